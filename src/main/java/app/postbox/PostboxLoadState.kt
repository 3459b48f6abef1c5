package app.postbox

/** What the postbox list currently shows: nothing yet, the messages, or the online agreement card. */
enum class PostboxLoadState {
    None,
    Messages,
    OnlineAgreement
}
