/*
 * Postbox setup payload that adds no fields of its own to BasicData; unknown children are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Root

@Root(strict = false)
class GetPostboxSetupData : BasicData()
