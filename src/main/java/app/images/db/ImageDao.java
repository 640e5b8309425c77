/*
 * Declares image-row storage: a blocking read of all rows, and suspending insert and delete that
 * report their result through a continuation.
 */
package app.images.db;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ImageDao {
    List<Image> getAll();
    Object delete(Image image, Continuation<? super Integer> continuation);
    Object insert(Image image, Continuation<? super Long> continuation);

}
