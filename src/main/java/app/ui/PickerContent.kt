package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Content that replaces the standard layout of an AlertDialogFragment.
 */
interface PickerContent {
    fun createView(inflater: LayoutInflater, parent: ViewGroup?): View
}
