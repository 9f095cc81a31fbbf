/*
 * Reads every class from the default Realm in ascending position order and returns them as live
 * results, a plain list, or a list of names.
 */
package studios.gr8bit.schoolmanager.models;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ClassService {
    public static RealmResults<Class> classes(){
        final Realm realm = Realm.getDefaultInstance();
        return realm.where(Class.class).findAll().sort("position", Sort.ASCENDING);
    }

    public static List<Class> classList(){
        // The new list holds the same Realm objects in position order; only the container is new.
        RealmResults<Class> realmClasses = classes();

        List<Class> classes = new ArrayList<Class>();
        for(Class c : realmClasses) {
            classes.add(c);
        }
        return classes;
    }

    public static List<String> classNames(){
        RealmResults<Class> realmClasses = classes();

        List<String> classes = new ArrayList<String>();
        for(Class c : realmClasses) {
            classes.add(c.getClassName());
        }
        return classes;
    }

}
