package callbacks

/** A one-argument callback of the PDF download chain (see broadcast/). */
interface Callback2 : (Any?) -> Any?
