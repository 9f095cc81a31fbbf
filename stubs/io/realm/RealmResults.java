/*
 * Stand-in for Realm's results (io.realm.RealmResults): the objects that a query found, as a list.
 */
package io.realm;

import java.util.ArrayList;

/**
 * Unlike Realm's live results, this list never updates, and deleteAllFromRealm needs no write
 * transaction.
 */
public class RealmResults<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort order) {
        RealmResults<E> sorted = new RealmResults<>(realm);
        sorted.addAll(this);
        sorted.sort(order == Sort.ASCENDING ? RealmQuery.byField(field) : RealmQuery.byField(field).reversed());
        return sorted;
    }

    public boolean deleteAllFromRealm() {
        for (E object : this) {
            ((RealmObject) object).deleteFromRealm();
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
