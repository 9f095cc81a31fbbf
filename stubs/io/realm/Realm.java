/*
 * Stand-in for Realm (io.realm), whose native library is built for phones only and can't load
 * here. It keeps the objects in memory, one store per application, for the life of the process:
 * the stored objects are the instances handed in, so links between them stay live. Only the
 * members that the app calls are here. executeTransactionAsync runs the transaction at once, so
 * its onSuccess is called right after the commit. copyFromRealm copies an object's own fields into
 * a new unmanaged one; linked objects are shared, not copied.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private static Context application;
    private static Realm defaultInstance;

    final Map<java.lang.Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();

    /** A new application (each app process, each Robolectric test) starts on an empty store. */
    public static synchronized void init(Context context) {
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            defaultInstance = new Realm();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(java.lang.Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    public void beginTransaction() {
    }

    /** Each listener hears every commit. */
    public void commitTransaction() {
        for (RealmChangeListener<Realm> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransaction(transaction);
        onSuccess.onSuccess();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        table(object.getClass()).add(object);
        object.realm = this;
        return object;
    }

    /** Replaces the stored object whose @PrimaryKey field matches, or adds it. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<RealmObject> table = table(object.getClass());
        String keyField = primaryKey(object.getClass());
        Object key = RealmQuery.read(object, keyField);
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(RealmQuery.read(table.get(i), keyField), key)) {
                table.set(i, object);
                object.realm = this;
                return object;
            }
        }
        return copyToRealm(object);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    public void close() {
    }

    List<RealmObject> table(java.lang.Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    private static String primaryKey(java.lang.Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field.getName();
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no primary key");
    }
}
