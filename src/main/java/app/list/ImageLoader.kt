package app.list

/**
 * What the provider factory builds for the application's image loader lazy, handed out by
 * getImageLoader(). No caller reads anything from it yet, so it has no members.
 */
class ImageLoader
