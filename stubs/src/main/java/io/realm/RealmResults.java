/*
 * Stand-in for Realm (io.realm.RealmResults): Realm's native library cannot load here. The result
 * of a query on the in-memory store, as a list of the stored objects taken when the query ran.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Accepts add, unlike Realm's RealmResults, which throws.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    /**
     * Ascending by the field's value, nulls first, as Realm sorts.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName) {
        RealmResults<E> sorted = new RealmResults<>(this);
        Comparator<Comparable> order = Comparator.nullsFirst(Comparator.naturalOrder());
        sorted.sort((a, b) -> order.compare((Comparable) Realm.fieldValue(a, fieldName), (Comparable) Realm.fieldValue(b, fieldName)));
        return sorted;
    }
}
