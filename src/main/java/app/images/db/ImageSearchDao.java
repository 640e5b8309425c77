/*
 * Declares image search: blocking calls that link an image to a tag, count images and suggest
 * matching tag or image names, and suspending calls that return images by tag name, image name,
 * tag id or image id.
 */
package app.images.db;

import java.util.List;

import kotlin.coroutines.Continuation;

import search.SearchItem;

public interface ImageSearchDao {
    long insertImageTag(ImageTag imageTag);

    long countImages();

    List<SearchItem> searchTagNames(String query, int limit);

    List<SearchItem> searchImageNames(String query, int limit);

    Object getImagesByTagName(String tagName, Continuation<? super List<Image>> continuation);

    Object searchImagesByName(String name, Continuation<? super List<Image>> continuation);

    Object getImagesByTagId(long id, Continuation<? super List<Image>> continuation);

    Object getImagesById(long id, Continuation<? super List<Image>> continuation);
}
