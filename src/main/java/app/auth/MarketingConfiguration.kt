package app.auth

data class MarketingConfiguration(
    val mail: MarketingConfigurationItem,
    val phone: MarketingConfigurationItem,
    val msg: MarketingConfigurationItem,
    val letter: MarketingConfigurationItem,
) {

    companion object {
        /**
         * Fallback that sets every channel to MarketingConfigurationItem.DEFAULT, so all four
         * share that one instance.
         */
        val default = MarketingConfiguration(
            MarketingConfigurationItem.DEFAULT,
            MarketingConfigurationItem.DEFAULT,
            MarketingConfigurationItem.DEFAULT,
            MarketingConfigurationItem.DEFAULT,
        )
    }
}
