/*
 * Stand-in for Realm's list field type (io.realm.RealmList).
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
