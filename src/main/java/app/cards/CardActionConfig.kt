package app.cards

import android.view.View
import androidx.annotation.IdRes

/**
 * visible is nullable, so a caller can leave it unset, which stays distinct from true or false.
 */
data class CardActionConfig(
    @IdRes val id: Int? = null,
    val text: Any,
    val onClickHandler: View.OnClickListener,
    val enabled: Boolean = true,
    val visible: Boolean? = null,
)
