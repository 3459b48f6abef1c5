package app.switches

/** A titled switch row: the simple switch view under the name the filter screens use. */
typealias SwitchRow = at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
