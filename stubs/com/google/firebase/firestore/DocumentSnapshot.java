// Stand-in for Firestore's DocumentSnapshot (Firebase is not served on Maven Central): one
// document's fields, and toObject, which fills a class with a no-argument constructor through its
// setters (named by PropertyName where given), as the real mapper does.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one document's field map, null when the document does not exist; toObject builds an object
 * through its one-argument setters and converts each value with convert.
 */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data, boolean fromCache) {
        this.reference = reference;
        this.data = data;
        this.metadata = new SnapshotMetadata(fromCache);
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : (String) value;
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).longValue();
    }

    public Double getDouble(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).doubleValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        if (data == null) return null;
        return valueType.cast(toBean(data, valueType));
    }

    private static Object toBean(Map<?, ?> fields, Class<?> type) {
        Object bean;
        try {
            bean = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName()
                    + " does not define a no-argument constructor.", e);
        }
        Map<String, Method> setters = new HashMap<>();
        // Only setters are filled and fields without a setter are skipped silently, whereas
        // Firestore's mapper also sets public fields and logs unknown ones.
        for (Method method : type.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            PropertyName named = method.getAnnotation(PropertyName.class);
            String name = method.getName();
            if (named != null && name.startsWith("set")) {
                setters.put(named.value(), method);
            } else if (name.startsWith("set") && name.length() > 3) {
                String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                setters.putIfAbsent(property, method);
            }
        }
        for (Map.Entry<?, ?> entry : fields.entrySet()) {
            Method setter = setters.get(String.valueOf(entry.getKey()));
            if (setter == null) continue;
            Object value = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
            if (value == null && setter.getParameterTypes()[0].isPrimitive()) continue;
            try {
                setter.invoke(bean, value);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new RuntimeException("Could not deserialize field " + entry.getKey() + " of "
                        + type.getName(), e);
            }
        }
        return bean;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (List.class.isAssignableFrom(raw) && value instanceof List) {
                List<Object> out = new ArrayList<>();
                for (Object item : (List<?>) value) out.add(convert(item, parameterized.getActualTypeArguments()[0]));
                return out;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<Object, Object> out = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.put(e.getKey(), convert(e.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return out;
            }
            return convert(value, raw);
        }
        Class<?> target = (Class<?>) type;
        if (target == Object.class || target.isInstance(value)) return value;
        if (target == boolean.class && value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number number = (Number) value;
            // Numbers narrow with intValue and the like, so a long beyond the int range wraps
            // here, whereas Firestore's mapper throws.
            if (target == int.class || target == Integer.class) return number.intValue();
            if (target == long.class || target == Long.class) return number.longValue();
            if (target == float.class || target == Float.class) return number.floatValue();
            if (target == double.class || target == Double.class) return number.doubleValue();
            Object timestamp = timestamp(target, number.longValue(), 0);
            if (timestamp != null) return timestamp;
            // A number becomes a Date as seconds since the epoch (90 gives 90000 ms), and below a
            // String, whereas Firestore's mapper throws for both.
            if (target == Date.class) return new Date(number.longValue() * 1000L);
            if (target == String.class) return String.valueOf(value);
        }
        if (value instanceof String && target.isEnum()) {
            return Enum.valueOf((Class<Enum>) target, (String) value);
        }
        // A map with a numeric seconds entry becomes a class named Timestamp, which Firestore's
        // mapper does not do.
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Object seconds = map.get("seconds");
            Object nanos = map.get("nanoseconds");
            if (seconds instanceof Number) {
                Object timestamp = timestamp(target, ((Number) seconds).longValue(),
                        nanos instanceof Number ? ((Number) nanos).intValue() : 0);
                if (timestamp != null) return timestamp;
            }
            return toBean(map, target);
        }
        throw new RuntimeException("Could not deserialize a value of type " + value.getClass().getSimpleName()
                + " to " + target.getName());
    }

    /** A timestamp class (one with a (seconds, nanoseconds) constructor) built from its two parts, or null. */
    private static Object timestamp(Class<?> target, long seconds, int nanoseconds) {
        if (!target.getSimpleName().equals("Timestamp")) return null;
        try {
            Constructor<?> constructor = target.getConstructor(long.class, int.class);
            return constructor.newInstance(seconds, nanoseconds);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
