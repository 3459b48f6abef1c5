package app.contracts2

import android.os.Bundle
import android.view.View
import app.contract.Contract
import app.list.FragmentId

/**
 * The buttons of a contract card in the contract list: kind 0 opens the contract's details, any
 * other kind starts the tariff change for it. Both screens find the contract by its number.
 */
class ContractClickListener(
    private val fragment: ContractsFragment,
    private val contract: Contract,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val arguments = Bundle().apply {
            putString("CONTRACT_NUMBER", contract.contractNumber)
        }
        fragment.navigate(
            if (kind == 0) FragmentId.FRAGMENT_M2GO_CONTRACTS_DETAIL else FragmentId.FRAGMENT_M2GO_CONTRACTS_EDIT,
            arguments,
        )
    }
}
