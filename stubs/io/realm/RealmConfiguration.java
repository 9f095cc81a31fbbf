/*
 * Stand-in for Realm's configuration type (io.realm.RealmConfiguration), which the settings screen
 * only declares.
 */
package io.realm;

public class RealmConfiguration {
}
