package app.login

/**
 * What the OK button of an input error dialog on the supplier entry screen does, one value per
 * invalid field. The dialog closes and the field keeps its error, so the user corrects it there.
 */
enum class InputErrorAction : () -> Unit {
    TITLE_ERROR,
    DESCRIPTION_ERROR,
    URL_ERROR;

    override fun invoke() {
    }
}
