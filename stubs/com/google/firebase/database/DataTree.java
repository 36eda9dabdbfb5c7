// Part of the stand-in for Firebase Realtime Database: the one process-wide tree of values,
// addressed by slash paths. Its starting content is read once from a JSON file (system property
// firebase.database.file, default stubs/firebase-database.json relative to the working
// directory); writes stay in memory. It also holds the value-listener registrations and
// notifies them, on the main looper, when data at or around their path changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

final class DataTree {
    static final String FILE_PROPERTY = "firebase.database.file";
    static final String DEFAULT_FILE = "stubs/firebase-database.json";
    private static final String TAG = "FirebaseDatabaseStub";

    /** Guards the tree, the registrations and the instance. */
    static final Object LOCK = new Object();
    private static DataTree instance;

    private Object root;
    private final List<ValueRegistration> registrations = new ArrayList<>();

    private DataTree(Object root) {
        this.root = root;
    }

    static DataTree get() {
        synchronized (LOCK) {
            if (instance == null) instance = new DataTree(load());
            return instance;
        }
    }

    /** Drops the tree and all listeners; the next use reloads the JSON file. */
    static void reset() {
        synchronized (LOCK) {
            if (instance != null) {
                for (ValueRegistration r : instance.registrations) r.active = false;
            }
            instance = null;
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ------------------------------------------------------------------ paths

    /** Joins the non-empty segments of a slash path (leading/trailing/double slashes are dropped). */
    static String normalize(String path) {
        if (path == null) throw new NullPointerException("path");
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }

    static String join(String parent, String child) {
        if (child.isEmpty()) return parent;
        return parent.isEmpty() ? child : parent + "/" + child;
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    // ------------------------------------------------------------------ reading and writing

    /** A private deep copy of the node at path, or null when nothing is stored there. */
    Object copyAt(String path) {
        synchronized (LOCK) {
            return ValueMapper.deepCopy(childOf(root, path));
        }
    }

    @SuppressWarnings("unchecked")
    static Object childOf(Object node, String path) {
        if (path.isEmpty()) return node;
        for (String seg : path.split("/")) {
            if (!(node instanceof TreeMap)) return null;
            node = ((TreeMap<String, Object>) node).get(seg);
        }
        return node;
    }

    /** Replaces the node at path (null removes it) and notifies listeners whose data may have changed. */
    void set(String path, Object treeValue) {
        synchronized (LOCK) {
            String[] segs = path.isEmpty() ? new String[0] : path.split("/");
            root = withValue(root, segs, 0, treeValue);
            for (final ValueRegistration r : registrations) {
                if (r.active && related(r.ref.path(), path)) post(r::check);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object withValue(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) return value;
        TreeMap<String, Object> map = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : ValueMapper.newNode();
        Object child = withValue(map.get(segs[i]), segs, i + 1, value);
        if (child == null) map.remove(segs[i]);
        else map.put(segs[i], child);
        return map.isEmpty() ? null : map;
    }

    // ------------------------------------------------------------------ listeners

    void addValueListener(DatabaseReference ref, ValueEventListener listener) {
        ValueRegistration r = new ValueRegistration(this, ref, listener);
        synchronized (LOCK) {
            registrations.add(r);
        }
        post(r::check);
    }

    void removeValueListener(DatabaseReference ref, ValueEventListener listener) {
        synchronized (LOCK) {
            Iterator<ValueRegistration> it = registrations.iterator();
            while (it.hasNext()) {
                ValueRegistration r = it.next();
                if (r.listener == listener && r.ref.equals(ref)) {
                    r.active = false;
                    it.remove();
                }
            }
        }
    }

    /** One addValueEventListener call: delivers the current value first, then each later change. */
    static final class ValueRegistration {
        final DataTree tree;
        final DatabaseReference ref;
        final ValueEventListener listener;
        boolean active = true;
        boolean sent;
        Object last;

        ValueRegistration(DataTree tree, DatabaseReference ref, ValueEventListener listener) {
            this.tree = tree;
            this.ref = ref;
            this.listener = listener;
        }

        /** Runs on the main looper; calls the listener unless the value equals the one last delivered. */
        void check() {
            Object value;
            synchronized (LOCK) {
                if (!active) return;
                value = tree.copyAt(ref.path());
                if (sent && (value == null ? last == null : value.equals(last))) return;
                sent = true;
                last = value;
            }
            listener.onDataChange(new DataSnapshot(ref, value));
        }
    }

    // ------------------------------------------------------------------ push ids

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime = -1;
    private static final int[] lastRandom = new int[12];

    /**
     * A 20-character key: 8 characters of millisecond time then 12 random ones, all from an
     * alphabet in ASCII order, so keys sort in creation order. Keys made in the same millisecond
     * get the previous random part plus one.
     */
    static synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    // ------------------------------------------------------------------ loading

    private static Object load() {
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        if (!file.isFile()) {
            Log.w(TAG, "No starting data at " + file.getAbsolutePath() + "; the database starts empty");
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Object json = new JSONTokener(text).nextValue();
            Log.d(TAG, "Loaded starting data from " + file.getAbsolutePath());
            return fromJson(json);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read database file " + file.getAbsolutePath(), e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            TreeMap<String, Object> node = ValueMapper.newNode();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child = fromJson(obj.get(key));
                if (child != null) node.put(key, child);
            }
            return node.isEmpty() ? null : node;
        }
        if (json instanceof JSONArray) {
            JSONArray arr = (JSONArray) json;
            TreeMap<String, Object> node = ValueMapper.newNode();
            for (int i = 0; i < arr.length(); i++) {
                Object child = fromJson(arr.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return ((Number) json).doubleValue();
        if (json instanceof Boolean || json instanceof String) return json;
        throw new JSONException("Unsupported JSON value " + json);
    }
}
