// Stand-in for Realm's io.realm.RealmQuery.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Filters the live rows of one class by field equality, in insertion order.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        conditions.add(new Object[]{field, value});
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.add(new Object[]{field, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return Realm.rows.stream().filter(row -> row.getClass() == clazz && conditions.stream()
                .allMatch(c -> Objects.equals(Realm.get(row, (String) c[0]), c[1])))
                .map(clazz::cast).collect(Collectors.toCollection(RealmResults::new));
    }

    /**
     * Null when no row matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The largest non-null value of the field, or null when there is none.
     */
    public Number max(String field) {
        return findAll().stream().map(row -> (Number) Realm.get(row, field)).filter(Objects::nonNull)
                .max(Comparator.comparingDouble(Number::doubleValue)).orElse(null);
    }
}
