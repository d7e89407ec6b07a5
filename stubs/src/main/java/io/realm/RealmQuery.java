/*
 * Stand-in for Realm (io.realm.RealmQuery): Realm's native library cannot load here. Filters the
 * objects of one table of the in-memory store; numbers compare by value, whatever their type.
 */
package io.realm;

import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> objects;
    private long limit = Long.MAX_VALUE;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        objects.removeIf(object -> !matches(Realm.fieldValue(object, fieldName), value));
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        // Accepted as given; Realm throws for a limit below 1.
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects.subList(0, (int) Math.min(limit, objects.size())));
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    private static boolean matches(Object fieldValue, Object value) {
        if (fieldValue instanceof Number && value instanceof Number) {
            return ((Number) fieldValue).doubleValue() == ((Number) value).doubleValue();
        }
        return Objects.equals(fieldValue, value);
    }
}
