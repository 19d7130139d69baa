// Stand-in for Firebase Realtime Database's FirebaseDatabase (not served): one in-memory tree, seeded from seed.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final List<Object[]> listens = new CopyOnWriteArrayList<>(); // {path, listener, last value queued}
    private Object root;
    private long lastPush;

    private FirebaseDatabase() {
        try {
            root = normalize(new JSONObject(new Scanner(getClass().getResourceAsStream("seed.json"), "UTF-8").useDelimiter("\\A").next()));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized String pushKey() {
        return "-" + Long.toString(lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000), 36);
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String s : path.split("/")) if (!s.isEmpty()) node = children(node).get(s);
        return copy(node);
    }

    synchronized void set(String path, Object value) {
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, normalize(value));
        for (Object[] l : listens) deliver(l);
    }

    synchronized void add(String path, Object listener) {
        Object[] l = {path, listener, new Object()}; // a last value equal to nothing: the first delivery
        listens.add(l);
        deliver(l);
    }

    synchronized void remove(String path, Object listener) {
        for (Object[] l : listens) if (l[0].equals(path) && l[1] == listener) listens.remove(l);
    }

    private void deliver(final Object[] l) {
        final Object now = get((String) l[0]), was = l[2];
        if (Objects.equals(now, was)) return;
        l[2] = now;
        post(new Runnable() {
            @Override
            public void run() {
                if (!listens.contains(l)) return;
                if (l[1] instanceof ValueEventListener) {
                    ((ValueEventListener) l[1]).onDataChange(new DataSnapshot(now));
                    return;
                }
                // Child listeners only ever get onChildAdded, and only for keys that are new since
                // the last delivery; Firebase also raises changed, removed and moved events.
                String previous = null;
                for (Map.Entry<String, Object> e : children(now).entrySet()) {
                    if (!children(was).containsKey(e.getKey()))
                        ((ChildEventListener) l[1]).onChildAdded(new DataSnapshot(e.getValue()), previous);
                    previous = e.getKey();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    // Writes v at s[i..] below node, returns the new node; maps left empty disappear.
    private static Object put(Object node, String[] s, int i, Object v) {
        if (i == s.length) return v;
        Map<String, Object> m = node instanceof Map ? children(node) : new LinkedHashMap<String, Object>();
        Object c = put(m.get(s[i]), s, i + 1, v);
        if (c == null) m.remove(s[i]);
        else m.put(s[i], c);
        return m.isEmpty() ? null : m;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children(node).entrySet()) m.put(e.getKey(), copy(e.getValue()));
        return m;
    }

    // JSON-like values only: numbers become Long (Double if fractional), lists index-keyed maps.
    private static Object normalize(Object v) {
        // Plain Java objects throw here, whereas Firebase stores their public fields and getters.
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            return n.doubleValue() == n.longValue() ? (Object) n.longValue() : (Object) n.doubleValue();
        }
        Map<Object, Object> m = new LinkedHashMap<>();
        if (v instanceof Map) m.putAll((Map<?, ?>) v);
        else if (v instanceof List) for (Object o : (List<?>) v) m.put(m.size(), o);
        else if (v instanceof JSONObject) for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, ((JSONObject) v).opt(k));
        }
        else throw new DatabaseException("Cannot store " + v.getClass().getName() + ": only String, Number, Boolean, Map, List, null");
        Object node = null;
        for (Map.Entry<Object, Object> e : m.entrySet()) node = put(node, new String[] {"" + e.getKey()}, 0, normalize(e.getValue()));
        return node;
    }
}
