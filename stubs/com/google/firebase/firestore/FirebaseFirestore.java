package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's {@code FirebaseFirestore} (not served): one in-memory database
 * whose collections keep the documents added to them. Tests read them with
 * {@link #storedDocuments(String)} and empty the database with {@link #clearAll()}.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * Any path is accepted here, while Firestore's collection rejects a null path or one that
     * names a document.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized void put(String collectionPath, String id, Map<String, Object> data) {
        collections.computeIfAbsent(collectionPath, k -> new LinkedHashMap<>()).put(id, new LinkedHashMap<>(data));
    }

    /** The documents of a collection, oldest first (copies). */
    public synchronized List<Map<String, Object>> storedDocuments(String collectionPath) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs != null) for (Map<String, Object> d : docs.values()) out.add(new LinkedHashMap<>(d));
        return out;
    }

    /** Empties every collection. */
    public static synchronized void clearAll() {
        if (instance != null) instance.collections.clear();
    }
}
