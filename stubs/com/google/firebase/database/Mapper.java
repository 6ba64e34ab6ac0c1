// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Converts objects to the stored tree (null, String, Long, Double, Boolean, Map) and back. */
final class Mapper {
    /** Child order as in Firebase: integer keys first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = asIndex(a), y = asIndex(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private Mapper() {}

    private static Long asIndex(String s) {
        try {
            long n = Long.parseLong(s);
            return String.valueOf(n).equals(s) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float || v instanceof BigDecimal) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(out, String.valueOf(e.getKey()), toTree(e.getValue()));
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) v) put(out, String.valueOf(i++), toTree(o));
        } else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) put(out, String.valueOf(i), toTree(Array.get(v, i)));
        } else {
            for (Method m : v.getClass().getMethods()) {
                String name = getterName(m);
                if (name != null) put(out, name, toTree(invoke(m, v)));
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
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

    static Object fromTree(Object node, Type type) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        if (node == null) return null;
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (c == Object.class) return copy(node);
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == String.class || c == Boolean.class) {
            if (node instanceof Map) throw new DatabaseException("Can't convert a map to " + c.getName());
            if (c == String.class) return node.toString();
            if (c == Boolean.class || c == boolean.class) return Boolean.valueOf(node.toString());
            BigDecimal n;
            try {
                n = new BigDecimal(node.toString());
            } catch (NumberFormatException e) {
                throw new DatabaseException("Can't convert " + node + " to " + c.getName());
            }
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Byte.class || c == byte.class) return n.byteValue();
            throw new DatabaseException("Unsupported type " + c.getName());
        }
        if (c.isEnum()) return enumValue(c, node.toString());
        if (!(node instanceof Map)) throw new DatabaseException("Can't convert " + node + " to " + c.getName());
        Map<?, ?> map = (Map<?, ?>) node;
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), fromTree(e.getValue(), typeArg(type, 1)));
            return out;
        }
        if (c.isAssignableFrom(ArrayList.class)) {
            List<Object> out = new ArrayList<>();
            for (Object v : map.values()) out.add(fromTree(v, typeArg(type, 0)));
            return out;
        }
        Object bean;
        try {
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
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
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Method setter = setters.get((String) e.getKey());
            if (setter != null) invoke(setter, bean, fromTree(e.getValue(), setter.getGenericParameterTypes()[0]));
        }
        return bean;
    }

    private static Type typeArg(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        try {
            return Enum.valueOf((Class) c, name);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("No " + c.getName() + " named " + name);
        }
    }
}
