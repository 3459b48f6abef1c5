package ebikes

import app.ui3.FragmentId

/**
 * The e-bike FAQ entries (see AppHelpers kind 9), as screens of their own.
 */
enum class FaqImages(
    override val tag: String? = null,
    override val faScreen: String? = null,
    override val faCategory: String? = null,
) : FragmentId {
    faq_ebikes1,
    faq_ebikes2,
    faq_ebikes3,
    faq_ebikes4,
    faq_ebikes5,
    faq_ebikes6;

    /**
     * Ids are 8100 plus ordinal, so faq_ebikes1 is 8100; the range follows MobilityFeature's.
     */
    override val id: Int
        get() = offset + ordinal

    companion object {
        const val offset: Int = 8100
    }
}
