package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's {@code DocumentReference} (not served; the code also names it by
 * its obfuscated name {@code firestore.e_2}): the id and path of a stored document.
 */
public class DocumentReference {
    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }
}
