/*
 * Describes one input field in a row: its spec, gravity and optional side margins.
 */
package app.ui3

import ui.form.FieldSpec

data class InputFieldRowItem(val builder: FieldSpec, val gravity: Int, val marginLeft: Int? = null, val marginRight: Int? = null)
