// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/** Converts objects to the stored tree (null, String, Long, Double, Boolean, Map) and back. */
final class Mapper {
    private Mapper() {}

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /** Strings, numbers and booleans are stored as they are; any other object as its getter properties. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        Map<String, Object> out = new TreeMap<>();
        // Only getters are read, not public fields as in the real mapper, and a Map or List goes
        // through its getters like any bean rather than stored as entries or items.
        for (Method m : v.getClass().getMethods()) {
            String name = getterName(m);
            Object child = name == null ? null : toTree(invoke(m, v));
            if (child != null) out.put(name, child);
        }
        return out.isEmpty() ? null : out;
    }

    private static String getterName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.isBridge()
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return propertyName(n.substring(3));
        boolean bool = m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class;
        if (bool && n.startsWith("is") && n.length() > 2) return propertyName(n.substring(2));
        return null;
    }

    /** "FbIdInter" gives "fbIdInter", "URL" gives "url" (the leading capitals are lowered). */
    private static String propertyName(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Could not call " + m, e);
        }
    }

    /** Leaves become the asked type; a map becomes a bean through its no-argument constructor and setters. */
    static Object fromTree(Object node, Class<?> c) {
        if (node == null) return null;
        if (c == Object.class) return copy(node);
        boolean leaf = c.isPrimitive() || Number.class.isAssignableFrom(c) || c == String.class || c == Boolean.class;
        if (leaf == node instanceof Map) throw new DatabaseException("Can't convert " + node + " to " + c.getName());
        // Any leaf converts through its text, so a stored number can be read as a String and a
        // numeric string as a number, cross-type reads the real mapper rejects.
        if (leaf) return leaf(node.toString(), c);
        Object bean;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + c.getName() + " needs a no-argument constructor", e);
        }
        Map<String, Method> setters = new TreeMap<>();
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                setters.putIfAbsent(propertyName(n.substring(3)), m);
            }
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            Method setter = setters.get((String) e.getKey());
            // A key with no setter is skipped silently; the real mapper logs a warning.
            if (setter != null) invoke(setter, bean, fromTree(e.getValue(), setter.getParameterTypes()[0]));
        }
        return bean;
    }

    private static Object leaf(String s, Class<?> c) {
        try {
            if (c == String.class) return s;
            if (c == Boolean.class || c == boolean.class) return Boolean.valueOf(s);
            if (c == Long.class || c == long.class) return Long.valueOf(s);
            if (c == Integer.class || c == int.class) return Integer.valueOf(s);
            if (c == Double.class || c == double.class) return Double.valueOf(s);
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new DatabaseException("Can't convert " + s + " to " + c.getName());
    }
}
