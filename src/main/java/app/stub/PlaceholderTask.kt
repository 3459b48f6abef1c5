/*
 * Declares an empty task type that adds nothing to BaseObject.
 */
package app.stub

import app.base.BaseObject

class PlaceholderTask : BaseObject()
