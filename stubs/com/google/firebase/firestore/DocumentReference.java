package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Cloud Firestore's {@code DocumentReference} (not served; the code also names it by
 * its obfuscated name {@code firestore.e_2}): the id and path of a stored document.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    /** The stored data of this document, or null (stand-in reading aid for tests). */
    public Map<String, Object> storedData() {
        return firestore.get(collectionPath, id);
    }
}
