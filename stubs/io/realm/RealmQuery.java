/*
 * Stand-in for Realm's query (io.realm.RealmQuery): filters and sorts the stored objects of one
 * class by their fields, read by name; a name may follow links, as in "classObj.className".
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final java.lang.Class<E> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, java.lang.Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return where(field, v -> v != null && ((Date) v).compareTo(value) <= 0);
    }

    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    /** The largest value of a numeric field, or null when nothing is stored. */
    public Number max(String field) {
        Number max = null;
        for (E object : findAll()) {
            Number value = (Number) read(object, field);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // The results are a copy of what the store holds at this call; Realm's findAll returns
        // live results that follow later commits.
        RealmResults<E> results = new RealmResults<>(realm);
        for (RealmObject object : realm.table(type)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                matches &= condition.test(object);
            }
            if (matches) {
                results.add((E) object);
            }
        }
        return sortField == null ? results : results.sort(sortField);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        // A field name that the class lacks throws only when findAll reads it; Realm throws as
        // soon as the condition is added.
        conditions.add(object -> test.test(read(object, field)));
        return this;
    }

    static Comparator<Object> byField(String field) {
        return Comparator.comparing(object -> (Comparable<Object>) read(object, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    /** Reads a field path such as "classObj.ID"; a null link gives null. */
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = field(object.getClass(), name, object);
        }
        return object;
    }

    private static Object field(java.lang.Class<?> type, String name, Object object) {
        for (java.lang.Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getSimpleName());
    }
}
