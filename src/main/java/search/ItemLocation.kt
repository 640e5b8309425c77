/*
 * Tells whether a search match came from an image's name, tag or text.
 */
package search

/**
 * Where a photo search suggestion was found.
 */
enum class ItemLocation {
    IMAGE_NAME,
    IMAGE_TAG,
    IMAGE_TEXT
}
