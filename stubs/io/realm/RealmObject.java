/*
 * Stand-in for Realm's model base class (io.realm.RealmObject): knows the store it was saved in.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm != null) {
            realm.table(getClass()).remove(this);
            realm = null;
        }
    }
}
