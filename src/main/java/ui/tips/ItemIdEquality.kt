/*
 * Treats two tips items as the same row when their ids are equal.
 */
package ui.tips

val ItemIdEquality = { o: TipsItem, n: TipsItem -> o.id == n.id }
