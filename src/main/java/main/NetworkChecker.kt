package main

/**
 * Reports whether the network location provider is on.
 */
interface NetworkChecker {
    fun checkNetworkProvider()
}
