/*
 * Stand-in for Realm's change listener (io.realm.RealmChangeListener).
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
