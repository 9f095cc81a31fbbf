/*
 * Provides static calls that query, insert and edit Assignment rows through the Realm from
 * EgendaRealm.getRealm, along with a static listener registry. Queries return rows sorted
 * ascending by due date and split by completion flag, optionally narrowed to one class.
 * editAssignment changes an assignment inside a write transaction and calls every registered
 * listener before committing.
 */
package studios.gr8bit.schoolmanager.models;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import studios.gr8bit.schoolmanager.utils.EgendaRealm;

public class AssignmentService {
    public static OrderedRealmCollection<Assignment> completedAssignments() {
        return EgendaRealm.getRealm().where(Assignment.class).equalTo("isCompleted", true).findAll().sort("dueDate");
    }

    public static OrderedRealmCollection<Assignment> shownRealmAssignments() {
        return EgendaRealm.getRealm().where(Assignment.class).equalTo("isCompleted", false).sort("dueDate").findAll();
    }

    /**
     * Filters through the classObj link, matching the class name exactly.
     */
    public static OrderedRealmCollection<Assignment> shownRealmAssignments(String className) {
        return EgendaRealm.getRealm().where(Assignment.class).equalTo("isCompleted", false).equalTo("classObj.className", className).sort("dueDate").findAll();
    }

    public static void addAssignment(Assignment assignment) {
        Realm realm = EgendaRealm.getRealm();
        realm.beginTransaction();

        // copyToRealm inserts a new row. An ID that already exists makes it fail, so the
        // assignment needs a fresh ID from its constructor.
        realm.copyToRealm(assignment);

        realm.commitTransaction();
        realm.close();
    }

    public static void editAssignment(final Assignment assignment, final Class classObj, final String assignmentType, final String assignmentShort, final Date dueDate, final String assignmentName, final String assignmentNotes) {
        final Realm realm = EgendaRealm.getRealm();
        // The setters run inside the transaction, which a managed assignment requires.
        // copyToRealmOrUpdate then writes by primary key, replacing the row with the same ID.
        realm.beginTransaction();

        assignment.setClassObj(classObj);
        assignment.setAssignmentType(assignmentType);
        assignment.setAssignmentShort(assignmentShort);
        // The same ranks as the constructor's: HW 1, P 2, Q 3, T 4, any other code 0.
        assignment.setPriorityLevel(Arrays.asList("HW", "P", "Q", "T").indexOf(assignmentShort) + 1);
        assignment.setDueDate(dueDate);
        assignment.setAssignmentName(assignmentName);
        assignment.setNotes(assignmentNotes);
        realm.copyToRealmOrUpdate(assignment);

        // Listeners run before commitTransaction, while the write transaction is still open.
        notifyAssignmentsUpdated();

        realm.commitTransaction();
    }


    /* ASSIGNMENT SERVICE LISTENER INTERFACE */
    public interface AssignmentServiceListener {
        void notifyAssignmentsUpdated();
    }

    /**
     * A set, so adding the same listener twice notifies it once. A listener stays until it is
     * removed.
     */
    static HashSet<AssignmentServiceListener> listeners = new HashSet<>();

    public static void addListener(AssignmentServiceListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(AssignmentServiceListener listener) {
        listeners.remove(listener);
    }

    public static void notifyAssignmentsUpdated() {
        // The loop iterates the set directly, so a callback must not add or remove listeners. The
        // call order is not fixed.
        for (AssignmentServiceListener listener : listeners) {
            listener.notifyAssignmentsUpdated();
        }
    }
}
