package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

/** Stand-in for Cloud Firestore's {@code CollectionReference} (not served): adds documents in memory. */
public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Stores the data under a new generated id; the task is already complete with its reference. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        // Gives 20 hex characters, where Firestore auto-ids draw on letters of both cases and
        // digits.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        firestore.put(path, id, data);
        return Tasks.forResult(new DocumentReference(id));
    }
}
