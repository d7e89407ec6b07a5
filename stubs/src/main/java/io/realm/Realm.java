/*
 * Stand-in for Realm (io.realm.Realm): Realm's native library is built for Android devices only
 * and cannot load here, so this is a small in-memory object store with the members the app calls.
 * Each model class has one table of stored copies, keyed by the value of its @PrimaryKey field
 * (numbers by their long value; an object without a key gets a key of its own), in insertion
 * order. The tables are static: every instance and configuration shares them for the life of the
 * process. Writes apply at once; closing an instance whose transaction was never committed puts
 * the tables back as they were when it began.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Map<Class<?>, Map<Object, RealmObject>> STORE = new HashMap<>();
    static Context applicationContext;
    /**
     * The tables as they were when the open transaction began; null when none is open.
     */
    private Map<Class<?>, Map<Object, RealmObject>> snapshot;

    private Realm() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    /**
     * Deletes every stored object, as deleting the database file does.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        STORE.clear();
        return true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // The query holds the objects present now, unlike Realm's live results, which follow later
        // writes.
        List<E> objects = new ArrayList<>();
        for (RealmObject object : table(clazz).values()) {
            objects.add(clazz.cast(object));
        }
        return new RealmQuery<>(objects);
    }

    public void beginTransaction() {
        // Calling this while a transaction is open replaces the snapshot; Realm throws
        // IllegalStateException instead.
        snapshot = new HashMap<>();
        for (Map.Entry<Class<?>, Map<Object, RealmObject>> entry : STORE.entrySet()) {
            snapshot.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
        }
    }

    public void commitTransaction() {
        snapshot = null;
    }

    public boolean isInTransaction() {
        return snapshot != null;
    }

    @Override
    public void close() {
        if (snapshot != null) {
            STORE.clear();
            STORE.putAll(snapshot);
            snapshot = null;
        }
    }

    /**
     * Stores a copy, replacing the object with the same primary key, and returns the stored copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // No open transaction is required here, while Realm throws IllegalStateException for
        // writes outside one.
        E copy = copy(object);
        Field key = primaryKey(copy.getClass());
        // A class without @PrimaryKey gets a new key each call, where Realm throws
        // IllegalArgumentException.
        table(copy.getClass()).put(key == null ? new Object() : keyValue(read(key, copy)), copy);
        return copy;
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            copyToRealmOrUpdate(object);
        }
    }

    /**
     * A detached deep copy: changing it leaves the store as it is.
     */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return copy(realmObject);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copy(object));
        }
        return copies;
    }

    static void delete(RealmObject object) {
        if (!table(object.getClass()).values().removeIf(stored -> stored == object)) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Object keyValue(Object value) {
        return value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            try {
                return read(c.getDeclaredField(fieldName), object);
            } catch (NoSuchFieldException e) {
                // declared further up, if anywhere
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in " + object.getClass().getSimpleName());
    }

    private static Object read(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies every persisted (non-static, non-transient) field; nested Realm objects and lists are
     * copied too.
     */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E target = (E) constructor.newInstance();
            for (Class<?> c = source.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.set(target, copyValue(read(field, source)));
                    }
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return copy(value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        return value;
    }
}
