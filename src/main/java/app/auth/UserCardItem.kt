/*
 * Card entry whose fields are all var except imageUrl, which is fixed.
 */
package app.auth

data class UserCardItem(var id: Int, var title: String, var description: String?, var openUrl: String, var icon: Int?, val imageUrl: String?, var imageIds: List<Any>?)
