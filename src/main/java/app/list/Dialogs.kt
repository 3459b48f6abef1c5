/*
 * Builds and shows alert dialogs and short toasts from static helpers callable from Java. Each
 * dialog helper creates a DialogBuilder, attaches a fresh AlertDialogFragment, fills in the title,
 * description and buttons, and then shows the fragment under the given tag through the supplied
 * FragmentManager.
 */
package app.list

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import app.core.BaseApplication
import app.builder.DialogBuilder
import app.dialog.AlertDialogFragment
import app.example.ui.ViewHelpers
import de.daldetra.android.meinsws.master.R

object Dialogs
{
  @JvmStatic
  fun showTwoButtonDialog(
    context: Context,
    fragmentManager: FragmentManager,
    tag: String,
    text: Any,
    leftButtonText: Int,
    leftButtonClick: View.OnClickListener,
    rightButtonText: Int,
    rightButtonClick: View.OnClickListener,
  )
  {
    // The left button goes into slot 0 and the right button into slot 1. The title is always the
    // general hint string, so only the description varies between calls.
    val builder = DialogBuilder(22, false)
    builder.dialog = AlertDialogFragment()
    builder.setTitle(ViewHelpers.formatString(R.string.m2go_hint_general_title))
    builder.setDescription(text)
    builder.setButton(
      0,
      ViewHelpers.formatString(leftButtonText),
      leftButtonClick,
    )
    builder.setButton(
      1,
      ViewHelpers.formatString(rightButtonText),
      rightButtonClick,
    )
    (builder.dialog as AlertDialogFragment).showDialog(fragmentManager, tag)
  }
  
  // =========================== Publics ===========================
  
  @JvmStatic
  fun showDialog(
    context: Context,
    fragmentManager: FragmentManager,
    tag: String,
    title: Any,
    text: Any,
    buttonText: Int,
    buttonClick: View.OnClickListener
  ): AlertDialogFragment
  {
    // Only button slot 1 is filled, so this dialog has a single button. Title and text go straight
    // to the builder, and the shown fragment is returned to the caller.
    val builder = DialogBuilder(22, false)
    builder.dialog = AlertDialogFragment()
    
    builder.setTitle(title)
    builder.setDescription(text)
    builder.setButton(
      1,
      ViewHelpers.formatString(buttonText),
      buttonClick,
    )
    
    val dialog = builder.dialog as AlertDialogFragment
    dialog.showDialog(fragmentManager, tag)
    
    return dialog
  }
  
  // Uses the application context rather than a caller's context, and returns the toast after
  // show() has been called.
  @JvmStatic
  fun showToast(text: String): Toast =
    Toast.makeText(
      BaseApplication.appHolder.appContext,
      text,
      Toast.LENGTH_SHORT
    ).also {
      it.show()
    }
}
