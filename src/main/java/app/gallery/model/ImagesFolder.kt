/*
 * A list item for an image folder, holding its id and name plus a count and cover URI that can be
 * set later.
 */
package app.gallery.model

import android.net.Uri
import media.ListItem

class ImagesFolder(val id: String, val name: String) : ListItem {
    var count: Int = 0
    var coverUri: Uri? = null
    val folderId get() = id
    val folderName get() = name

    /**
     * Only id is compared; name, count and coverUri are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is ImagesFolder && this.id == other.id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImagesFolder(id=$id, name=$name)"
    }
}
