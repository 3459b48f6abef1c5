package app.factories

import app.core.BaseApplication

/** The running application, for callers that reach it outside a component. */
fun getApplicationBase(): BaseApplication = BaseApplication.appHolder.getAppInstance()
