package app.contracts2

/** The contract card screens (annual-price dialog, expanding cards) under the name their click actions use. */
typealias ContractDetailFragment2 = ContractCardFragment
