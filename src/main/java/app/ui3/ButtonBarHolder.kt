/*
 * List item that carries one ButtonBarView among other BaseItem entries.
 */
package app.ui3

class ButtonBarHolder(val buttonBar: ButtonBarView)
    : BaseItem()
