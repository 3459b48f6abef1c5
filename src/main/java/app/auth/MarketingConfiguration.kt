package app.auth

data class MarketingConfiguration(
    val mail: MarketingChannelConfiguration,
    val phone: MarketingChannelConfiguration,
    val msg: MarketingChannelConfiguration,
    val letter: MarketingChannelConfiguration,
) {

    companion object {
        /**
         * Fallback that sets every channel to MarketingChannelConfiguration.DEFAULT, so all four
         * share that one instance.
         */
        val default = MarketingConfiguration(
            MarketingChannelConfiguration.DEFAULT,
            MarketingChannelConfiguration.DEFAULT,
            MarketingChannelConfiguration.DEFAULT,
            MarketingChannelConfiguration.DEFAULT,
        )
    }
}
