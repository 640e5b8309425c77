/*
 * Declares reading every stored text and inserting one text as a suspending call.
 */
package app.texts;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface TextDao {

    List<TextEntity> getTexts();

    // Returns the inserted ID
    Object insert(TextEntity text, Continuation<? super Long> continuation);
}
