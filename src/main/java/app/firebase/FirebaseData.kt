package app.firebase

@Suppress("unused")
public data class FirebaseData(
                                      val data: List<String>,
                                      val hasUnsavedData: Boolean
                                    ) {
  public companion object {
    @JvmStatic
    public fun create(
                       data: List<String>,
                       hasUnsavedData: Boolean
                     ): FirebaseData =
      FirebaseData(
        data =
          data,
        hasUnsavedData =
          hasUnsavedData
      )
  }
}
