/*
 * Holds a list of items of type T together with a flag saying whether any of them are not yet
 * saved.
 */
package app.firebase

@Suppress("unused")
public data class FirebaseData<T>(
                                      val data: List<T>,
                                      val hasUnsavedData: Boolean
                                    ) {
  public companion object {
    @JvmStatic
    public fun <T> create(
                       data: List<T>,
                       hasUnsavedData: Boolean
                     ): FirebaseData<T> =
      FirebaseData(
        data =
          data,
        hasUnsavedData =
          hasUnsavedData
      )
  }
}
