/*
 * Builds a fresh HomeScreenCardManager and serves as the lazy initializer of its shared instance.
 */
package grid

object CardManagerFactory : () -> HomeScreenCardManager {
    override fun invoke(): HomeScreenCardManager = HomeScreenCardManager()
}
