/*
 * Realm object for a school class, holding a name, a color int, a display position and its
 * assignments. The full constructor reads the default Realm to append the class after all existing
 * ones.
 */
package studios.gr8bit.schoolmanager.models;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class Class extends RealmObject {
    @PrimaryKey
    private int ID;
    private String className;
    private int color;
    private RealmList<Assignment> assignments;
    private int position;

    public Class() {}

    public Class(String className, int color) {
        Realm realm = Realm.getDefaultInstance();

        try {
            // On an empty table max gives null and intValue throws, so both values start at 0.
            // Otherwise positions 0 to 2 give 3, placing the class last.
            this.ID = realm.where(Class.class).max("ID").intValue() + 1;
            this.position = realm.where(Class.class).max("position").intValue() + 1;
        } catch (Exception e) {
            this.ID = 0;
            this.position = 0;
        }
        realm.close();

        this.className = className;
        this.color = color;
        this.assignments = new RealmList<>();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getClassName() {
        return className;
    }

    public void deleteAssignment(Assignment assignment) {
        // Removes only the link from this list and leaves the Assignment row in place. On a
        // managed class this needs a write transaction.
        assignments.remove(assignment);
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void addAssignments(Assignment assignment) {
        assignments.add(assignment);
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public RealmList<Assignment> getRealmAssignments() {
        return assignments;
    }

    public int getID() {
        return ID;
    }
}
