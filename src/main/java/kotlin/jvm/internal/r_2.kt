package kotlin.jvm.internal

/**
 * Marks the class whose names an o_2 reports.
 */
interface r_2
