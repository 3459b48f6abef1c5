package app.login

/**
 * The terms screen of the login (AppHelper.createLoginAgbFragment builds it as a PdfFragment)
 * under the name its accept button uses.
 */
typealias M2GoUserLoginAgbFragment = PdfFragment
