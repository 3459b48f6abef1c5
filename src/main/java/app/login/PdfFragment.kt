/*
 * Shows a PDF whose URL comes from the saved "ADB_URL" argument, and can confirm the terms for the
 * session's customer. A back press handler is installed on the activity host in onResume and
 * cleared in onPause, so it only applies while this screen is visible. acceptTerms shows progress,
 * sends the confirmation, maps the response and passes the result to LoginCallback on the
 * configured schedulers. The subscription is kept in the fragment's disposables.
 */
package app.login

import app.auth.ResponseMapper
import app.prefs.UiUtils
import android.os.Bundle
import android.view.View
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.auth.SwitchFunction
import app.userdata.BaseUserDataFragment
import io.reactivex.Single
import kotlin.jvm.internal.loadPdf
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import com.github.barteksc.pdfviewer.PDFView
import de.daldetra.android.meinsws.master.R

class PdfFragment : BaseUserDataFragment() {

	override fun getLayoutRes(): Int = R.layout.fragment_pdf

	/** Set when the screen is built as the terms screen of the login. */
	var accepted = false

	fun acceptTerms() {
		showProgress(R.string.m2go_login_r007_1_progress_title, R.string.m2go_login_r007_1_progress_text)
		getDisposables().add(UiUtils.applySchedulers(SIVClient.confirmTerms((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.value?.customer?.customerNumber.orEmpty()).map(SwitchFunction(2, ResponseMapper.confirmTerms)))
			.subscribe(FunctionBridge(LoginCallback(this, 0), 0)))
	}

	override fun onPause() {
		super.onPause()
		BaseFragment.activityHost?.backPressHandler = null
	}


	override fun onResume() {
		super.onResume()
		BaseFragment.activityHost?.backPressHandler = ActivityHelper(this, 1)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Loading needs a saved arguments bundle, an "ADB_URL" string and a PDFView in the layout.
		// If the view is missing, `return` leaves onViewCreated without loading.
		savedArguments?.let { bundle ->
			bundle.getString("ADB_URL")?.let { loadPdf(view.findViewById<PDFView>(R.id.pdfView) ?: return, it, getDisposables(), context, { url -> ResultMapper2.SESSION_RESET(url) as Single<*> }, CameraListener(this, 0), ProgressBarHider(0, view)) }
		}
	}

}
