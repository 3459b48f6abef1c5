package app.ui3

/**
 * The features of the app itself (not of the customer module).
 */
enum class AppFeature : FeatureKey
{
    developer_playground,
    update,
    CONTACT,
    SETTINGS;

    // Ids are 1000 plus the ordinal.
    override val id: Int
        get() = ordinal + offset

    companion object {
        const val offset = 1000
    }
}

typealias FeatureType = AppFeature
