/*
 * Base fragment for invoice screens that hands PDF opening and file sharing to AppHelper and
 * supplies a navigator.
 */
package app.invoice2

import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.LogTarget
import app.ui3.Navigator
import app.util.AppHelper
import fragments.FragmentFactory
import java.io.File

open class BaseInvoiceFragment : M2GoBaseFragment(), LogTarget {

    companion object {
        var factory: FragmentFactory? = null
    }

    final override fun openPdf(imageUrl: String) {
        AppHelper.openPdfPath(this, imageUrl)
    }

    final override fun getNavigator(): Navigator {
        val ctx = BaseFragment.activityHost!!
        // The static factory is reused only while its context is the current host activity;
        // otherwise a new one replaces it for all instances.
        return factory?.takeIf { it.context === ctx } ?: FragmentFactory(ctx, 15).also {
            factory = it
        }
    }

    final override fun shareFile(file: File) {
        AppHelper.shareFilePdf(this, file)
    }
}
