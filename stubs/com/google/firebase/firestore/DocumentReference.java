/*
 * Only the id is kept, no path.
 */
package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's {@code DocumentReference} (not served): the id of a stored document. */
public class DocumentReference {
    private final String id;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
