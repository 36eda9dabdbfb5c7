// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable copy of the value found at
// one path of the in-process tree when the event was delivered.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // tree form: leaf or TreeMap, never shared with the live tree

    DataSnapshot(DatabaseReference ref, Object treeValue) {
        this.ref = ref;
        this.value = treeValue;
    }

    public boolean exists() {
        return value != null;
    }

    /** Boolean, Long, Double, String, Map<String, Object>, List<Object>, or null when absent. */
    public Object getValue() {
        return ValueMapper.toPublic(value);
    }

    /**
     * The value as valueType: a boxed type or String, or a class filled through its fields and
     * setters named like the keys (numbers converted to the property type); null when absent.
     */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(value, valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        String relative = DataTree.normalize(path);
        return new DataSnapshot(childRef, DataTree.childOf(value, relative));
    }

    /** The direct children in key order (integer keys numerically first, then the others). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(new DatabaseReference(DataTree.join(ref.path(), e.getKey())),
                        e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
