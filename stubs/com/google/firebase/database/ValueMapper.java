// Part of the stand-in for Firebase Realtime Database: converts between the values apps write
// and read (Maps, Lists, boxed primitives, Strings, plain Java objects) and the tree's own
// representation, in which a node is either a leaf (Boolean, Long, Double, String) or a non-empty
// TreeMap of child key to node. Empty maps and nulls are never stored.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ValueMapper {
    private static final int MAX_DEPTH = 64;

    private ValueMapper() {
    }

    /** Child order: keys that are 32-bit integers first, numerically; then other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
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

    /** Throws if a key may not be used in a path: empty, or containing . # $ [ ] / or controls. */
    static void checkKey(String key) {
        if (key == null) throw new NullPointerException("key");
        if (key.isEmpty()) throw new IllegalArgumentException("Empty key in database path");
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                throw new IllegalArgumentException("Invalid database key '" + key
                        + "': keys may not contain '.', '#', '$', '[', ']', '/' or control characters");
            }
        }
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

    // ---------------------------------------------------------------- writing: app value -> tree

    static Object toTree(Object value) {
        return toTree(value, 0);
    }

    @SuppressWarnings("unchecked")
    private static Object toTree(Object v, int depth) {
        if (depth > MAX_DEPTH) throw new IllegalArgumentException("Value nests too deeply (a cycle?)");
        if (v == null) return null;
        if (v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character) return String.valueOf(v);
        if (v instanceof Number) return number((Number) v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Map) {
            TreeMap<String, Object> node = newNode();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be Strings, got " + e.getKey());
                }
                String key = (String) e.getKey();
                checkKey(key);
                Object child = toTree(e.getValue(), depth + 1);
                if (child != null) node.put(key, child);
            }
            return node.isEmpty() ? null : node;
        }
        if (v instanceof Collection) {
            TreeMap<String, Object> node = newNode();
            int i = 0;
            for (Object item : (Collection<Object>) v) {
                Object child = toTree(item, depth + 1);
                if (child != null) node.put(String.valueOf(i), child);
                i++;
            }
            return node.isEmpty() ? null : node;
        }
        if (v.getClass().isArray()) {
            throw new IllegalArgumentException("Arrays are not supported as database values; use a List");
        }
        return beanToTree(v, depth);
    }

    private static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        if (n instanceof BigInteger && ((BigInteger) n).bitLength() < 64) return n.longValue();
        return n.doubleValue();
    }

    /** A plain object is written as a map of its public fields and public getters (getX / isX). */
    private static Object beanToTree(Object bean, int depth) {
        Map<String, Object> props = new HashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
                f.setAccessible(true);
                props.put(f.getName(), f.get(bean));
            }
            for (Method m : bean.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.getDeclaringClass() == Object.class) continue;
                String name = m.getName();
                Class<?> ret = m.getReturnType();
                String prop;
                if (name.startsWith("get") && name.length() > 3 && ret != void.class) {
                    prop = decapitalize(name.substring(3));
                } else if (name.startsWith("is") && name.length() > 2
                        && (ret == boolean.class || ret == Boolean.class)) {
                    prop = decapitalize(name.substring(2));
                } else {
                    continue;
                }
                m.setAccessible(true);
                props.put(prop, m.invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read " + bean.getClass().getName(), e);
        }
        TreeMap<String, Object> node = newNode();
        for (Map.Entry<String, Object> e : props.entrySet()) {
            checkKey(e.getKey());
            Object child = toTree(e.getValue(), depth + 1);
            if (child != null) node.put(e.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---------------------------------------------------------------- reading: tree -> app value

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
        if (node.isEmpty()) return false;
        long max = -1;
        for (String key : node.keySet()) {
            Integer i = asInt(key);
            if (i == null || i < 0) return false;
            max = Math.max(max, i);
        }
        return 2L * node.size() > max + 1;
    }

    /** getValue(Class): converts a tree value to the requested type, numbers to the field type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object v, Type type) {
        Class<?> raw;
        Type[] args = null;
        if (type instanceof Class) {
            raw = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            args = ((ParameterizedType) type).getActualTypeArguments();
        } else if (type instanceof WildcardType) {
            return convert(v, ((WildcardType) type).getUpperBounds()[0]);
        } else {
            raw = Object.class;
        }
        if (v == null) return null;
        if (raw == Object.class) return toPublic(v);
        if (raw == String.class || raw == CharSequence.class) {
            if (v instanceof String) return v;
            throw mismatch(v, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (v instanceof Boolean) return v;
            throw mismatch(v, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(v instanceof Number)) throw mismatch(v, raw);
            Number n = (Number) v;
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Byte.class || raw == byte.class) return n.byteValue();
            if (raw == Number.class) return n;
            throw mismatch(v, raw);
        }
        if (raw.isEnum()) {
            if (v instanceof String) return Enum.valueOf((Class<? extends Enum>) raw, (String) v);
            throw mismatch(v, raw);
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(v instanceof TreeMap)) throw mismatch(v, raw);
            Type valueType = args != null && args.length == 2 ? args[1] : Object.class;
            Map<String, Object> map = (Map<String, Object>) newContainer(raw, HashMap.class);
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) v).entrySet()) {
                map.put(e.getKey(), convert(e.getValue(), valueType));
            }
            return map;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            if (!(v instanceof TreeMap)) throw mismatch(v, raw);
            Type itemType = args != null && args.length == 1 ? args[0] : Object.class;
            Class<?> fallback = Set.class.isAssignableFrom(raw) ? HashSet.class : ArrayList.class;
            Collection<Object> out = (Collection<Object>) newContainer(raw, fallback);
            TreeMap<String, Object> node = (TreeMap<String, Object>) v;
            if (isListLike(node) && !(out instanceof Set)) {
                for (Map.Entry<String, Object> e : node.entrySet()) {
                    int index = Integer.parseInt(e.getKey());
                    while (out.size() < index) out.add(null);
                    out.add(convert(e.getValue(), itemType));
                }
            } else {
                for (Object item : node.values()) out.add(convert(item, itemType));
            }
            return out;
        }
        if (raw.isArray()) throw new IllegalArgumentException("Arrays are not supported; use a List");
        return toBean(v, raw);
    }

    private static Object newContainer(Class<?> raw, Class<?> fallback) {
        Class<?> cls = raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? fallback : raw;
        return instantiate(cls);
    }

    private static Object instantiate(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(cls.getName() + " has no no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + cls.getName(), e);
        }
    }

    /** Fills a new instance from a map node through setters (setX) or public fields named like the keys. */
    @SuppressWarnings("unchecked")
    private static Object toBean(Object v, Class<?> cls) {
        if (!(v instanceof TreeMap)) throw mismatch(v, cls);
        Object bean = instantiate(cls);
        try {
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) v).entrySet()) {
                String key = e.getKey();
                Method setter = findSetter(cls, key);
                if (setter != null) {
                    Object arg = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (arg == null && setter.getParameterTypes()[0].isPrimitive()) continue;
                    setter.setAccessible(true);
                    setter.invoke(bean, arg);
                    continue;
                }
                Field field = findField(cls, key);
                if (field != null) {
                    Object arg = convert(e.getValue(), field.getGenericType());
                    if (arg == null && field.getType().isPrimitive()) continue;
                    field.setAccessible(true);
                    field.set(bean, arg);
                }
                // Keys with no matching property are ignored.
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not fill " + cls.getName(), e);
        }
        return bean;
    }

    private static Method findSetter(Class<?> cls, String key) {
        String exact = "set" + key;
        String withoutIs = key.length() > 2 && key.startsWith("is") ? "set" + key.substring(2) : null;
        Method loose = null;
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1) continue;
            if (m.getName().equalsIgnoreCase(exact)) return m;
            if (withoutIs != null && loose == null && m.getName().equalsIgnoreCase(withoutIs)) loose = m;
        }
        return loose;
    }

    private static Field findField(Class<?> cls, String key) {
        for (Field f : cls.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
            if (f.getName().equals(key)) return f;
        }
        return null;
    }

    private static IllegalArgumentException mismatch(Object v, Class<?> target) {
        return new IllegalArgumentException("Failed to convert a value of type "
                + v.getClass().getName() + " to " + target.getName());
    }
}
