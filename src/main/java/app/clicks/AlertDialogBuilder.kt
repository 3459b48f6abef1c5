package app.clicks

import android.view.View
import app.builder.DialogBuilder

/** The dialog builder under the name the login screens use. */
typealias AlertDialogBuilder = DialogBuilder

fun DialogBuilder.title(title: Any?) = setTitle(title)

fun DialogBuilder.text(text: Any?) = setMessage(text)

fun DialogBuilder.button(slot: Int, text: Any?, listener: View.OnClickListener?) = addButton(slot, text, listener)
