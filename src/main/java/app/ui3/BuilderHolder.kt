/*
 * List item pairing a FieldSpec builder with an optional setup-fragment parent.
 */
package app.ui3

import ui.form.FieldSpec

class BuilderHolder(val parent: FirstTimeSetupFragment?, val builder: FieldSpec)
    : BaseItem()
