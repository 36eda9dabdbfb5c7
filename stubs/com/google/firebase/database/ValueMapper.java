// Part of the stand-in for Firebase Realtime Database: converts between the values apps write
// and read (Maps, Lists, boxed primitives, Strings, plain Java objects) and the tree's own
// representation, in which a node is either a leaf (Boolean, Long, Double, String) or a non-empty
// TreeMap of child key to node. Empty maps and nulls are never stored. Plain objects go through
// gson (fields by name); on reading, a key with a matching public setter also goes through it.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private ValueMapper() {
    }

    /** Child order: keys that are 32-bit integers first, numerically; then other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) return null;
        return (int) v;
    }

    @SuppressWarnings("unchecked")
    static Object deepCopy(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> copy = newNode();
        for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) node).entrySet()) {
            copy.put(e.getKey(), deepCopy(e.getValue()));
        }
        return copy;
    }

    /** setValue(): an app value in tree form; a plain object becomes a map of its fields. */
    @SuppressWarnings("unchecked")
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (!(v instanceof Map || v instanceof Collection)) {
            // A plain object: gson turns its fields into maps, lists and leaves.
            return toTree(GSON.fromJson(GSON.toJsonTree(v), Object.class));
        }
        TreeMap<String, Object> node = newNode();
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) node.put(e.getKey(), child);
            }
        } else {
            int i = 0;
            for (Object item : (Collection<Object>) v) {
                Object child = toTree(item);
                if (child != null) node.put(String.valueOf(i), child);
                i++;
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** getValue(): maps become HashMaps, list-like maps become ArrayLists, leaves stay as they are. */
    @SuppressWarnings("unchecked")
    static Object toPublic(Object v) {
        if (!(v instanceof TreeMap)) return v;
        TreeMap<String, Object> node = (TreeMap<String, Object>) v;
        if (isListLike(node)) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> e : node.entrySet()) {
                int index = Integer.parseInt(e.getKey());
                while (list.size() < index) list.add(null);
                list.add(toPublic(e.getValue()));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : node.entrySet()) map.put(e.getKey(), toPublic(e.getValue()));
        return map;
    }

    /** True when every key is an index >= 0 and more than half of the slots 0..max are filled. */
    private static boolean isListLike(Map<String, Object> node) {
        long max = -1;
        for (String key : node.keySet()) {
            Integer i = asInt(key);
            if (i == null || i < 0) return false;
            max = Math.max(max, i);
        }
        return 2L * node.size() > max + 1;
    }

    /**
     * getValue(Class): the tree value as type, through gson (fields by name). For a map node, each
     * key that names a public setter (setKey, any case) then also goes through that setter, which
     * covers properties with a setter but no field of that name.
     */
    static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        JsonElement json = GSON.toJsonTree(toPublic(v));
        T value = GSON.fromJson(json, type);
        if (!json.isJsonObject()) return value;
        for (Method m : type.getMethods()) {
            if (m.getParameterTypes().length != 1) continue;
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (!m.getName().equalsIgnoreCase("set" + e.getKey())) continue;
                Object arg = GSON.fromJson(e.getValue(), m.getGenericParameterTypes()[0]);
                try {
                    m.invoke(value, arg);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalArgumentException("Could not call " + m, ex);
                }
            }
        }
        return value;
    }
}
