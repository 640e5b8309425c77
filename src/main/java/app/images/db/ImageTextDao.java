/*
 * Declares storage for image-text links: inserting a confidence record, blocking image and
 * suggestion searches over text, and a suspending lookup of images by text id.
 */
package app.images.db;

import java.util.List;

import kotlin.coroutines.Continuation;

import search.SearchItem;
import app.texts.TextConfidenceRecord;

public interface ImageTextDao {
    long insertImageText(TextConfidenceRecord textConfidenceRecord);

    List<Image> getImagesByText(String element);

    List<SearchItem> searchTextElements(String query, int limit);

    Object getImagesByTextId(long id, Continuation<? super List<Image>> continuation);
}
