// Stand-in for Realm's io.realm.RealmResults.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A plain list of the live objects that a query found.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    /**
     * A copy sorted ascending by the field, nulls first.
     */
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String field) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        sorted.sort(Comparator.comparing(row -> (Comparable<Object>) Realm.get(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        return sorted;
    }
}
