// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a path in FirebaseDatabase's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    /**
     * No path validation, unlike Firebase, which throws on keys containing . # $ [ or ].
     */
    public DatabaseReference child(String path) {
        return new DatabaseReference(db, this.path + "/" + path);
    }

    /**
     * Keys are a dash plus a base-36 count, not Firebase's 20-character push ids.
     */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes at once and returns a finished task; Firebase's task finishes only when the server
     * confirms.
     */
    public Task<Void> setValue(Object value) {
        db.set(path, value);
        return Tasks.forResult(null);
    }

    // Optimistic, as on the server: the handler's value is written only if the location still holds
    // what the handler saw; else it runs again on the new value, up to 25 times.
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                for (int tries = 0; tries < 25; tries++) {
                    Object before = db.get(path);
                    MutableData data = new MutableData(before);
                    Transaction.Result result = handler.doTransaction(data);
                    if (!Objects.equals(before, db.get(path))) continue;
                    if (result.success) db.set(path, data.getValue());
                    handler.onComplete(null, result.success, new DataSnapshot(db.get(path)));
                    return;
                }
                handler.onComplete(new DatabaseError(), false, new DataSnapshot(db.get(path)));
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.add(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Object value = db.get(path);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.add(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.remove(path, listener);
    }
}
