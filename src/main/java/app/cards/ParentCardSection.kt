/*
 * Section whose title comes from a string resource id; it starts selectable and hidden, and it
 * keeps parentId as its source parent.
 */
package app.cards

import app.core.BaseApplication
import app.prefs.UiUtils
import app.ui3.FragmentId
import app.ui3.FragmentType

class ParentCardSection (title: Int, parentId: FragmentId) : CardSection (UiUtils.getDisplayString (BaseApplication.appHolder.getResourceString (title)))
{
	constructor (title: Int)
	: this (title, FragmentType.NOTHING)

	init
	{
		this.selectable = true
		this.sourceParentId = parentId
		this.hidden = true
	}
}
