package app.ui3

/**
 * The leading item that setupViews puts before all others: a focus-thief layout, bound like a
 * simple item, so that the first input does not take the focus.
 */
class CameraListener(cl: ContentLayout)
    : ClickListenerHolder(cl)
