/*
 * Holds one picker choice: an id, an image resource, and a selection flag that can be changed.
 */
package app.ui

data class ImagePickerItem(val id : String, val res : Int, var selected : Boolean)
