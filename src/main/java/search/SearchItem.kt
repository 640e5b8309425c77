package search

/**
 * A photo search suggestion: the matched tag, name or text, the number of photos it matches (the
 * gallery repository passes it as mediaId), where it was found, and the row id it came from.
 */
class SearchItem(val name: String?, val mediaId: Int?, val location: ItemLocation?, val id: Long)
