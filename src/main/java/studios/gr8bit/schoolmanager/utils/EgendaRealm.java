/*
 * Hands out the default Realm instance through a single static accessor.
 */
package studios.gr8bit.schoolmanager.utils;

import io.realm.Realm;

public class EgendaRealm {
    public static Realm getRealm(){
        return Realm.getDefaultInstance();
    }
}
