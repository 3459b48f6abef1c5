package app.ranges

import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * synthetic constructor
 */
public class SyntheticConstructorMarkerD(
                                          marker: DefaultConstructorMarker?
                                        )
