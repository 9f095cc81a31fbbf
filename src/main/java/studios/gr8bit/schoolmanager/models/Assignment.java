/*
 * Models one piece of schoolwork as a Realm object linked to its Class, with a due date, a type
 * code, a priority rank taken from that code, a completion state and notes. The full constructor
 * opens the default Realm to pick the next ID and closes it again, so a default Realm must be
 * configured first. The no-argument constructor leaves every field at its default.
 */
package studios.gr8bit.schoolmanager.models;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Assignment extends RealmObject implements Comparable<Assignment> {
    @PrimaryKey
    private int ID;
    private Class classObj;
    private String assignmentType;  //ex. Homework, Test, Project, etc.
    /**
     * Short type code. The constructor ranks assignments by it, and getShort maps full type names
     * to it.
     */
    private String assignmentShort;
    private Date dueDate;
    private String assignmentName;
    private int priorityLevel;
    private boolean isCompleted;
    private Date dateCompleted;
    private String notes;

    public Assignment() {}

    public Assignment(Class classObj, String assignmentType, String assignmentShort, Date dueDate, String assignmentName, String notes) {
        Realm realm = Realm.getDefaultInstance();

        try {
            // The next ID is one above the highest stored ID, so stored IDs 0 to 4 give 5. On an
            // empty table max returns null, intValue throws, and the catch starts at 0.
            this.ID = realm.where(Assignment.class).max("ID").intValue() + 1;
        } catch (Exception e) {
            this.ID = 0;
        }
        realm.close();

        this.classObj = classObj;
        this.assignmentType = assignmentType;
        this.assignmentShort = assignmentShort;
        this.dueDate = dueDate;
        this.assignmentName = assignmentName;
        // Newlines become <br/> tags, so "a\nb" is stored as "a<br/>b". A null notes throws
        // NullPointerException.
        this.notes = notes.replaceAll("\\n", "<br/>");
        this.isCompleted = false;

        // Codes outside these four leave priorityLevel at its int default of 0. A null code throws
        // NullPointerException.
        switch (assignmentShort) {
            case "HW":
                this.priorityLevel = 1;
                break;
            case "P":
                this.priorityLevel = 2;
                break;
            case "Q":
                this.priorityLevel = 3;
                break;
            case "T":
                this.priorityLevel = 4;
                break;
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public Class getClassObj() {
        return classObj;
    }

    public void setClassObj(Class classObj) {
        this.classObj = classObj;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public String getAssignmentShort() {
        return assignmentShort;
    }

    public void setAssignmentShort(String assignmentShort) {
        this.assignmentShort = assignmentShort;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getAssignmentName() {
        return assignmentName;
    }

    public void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Turns a full type name into its code. Any name not listed, such as "Lab", falls back to "HW"
     * and so gets homework rank.
     */
    public static String getShort(String str) {
        switch (str) {
            case "Test":
                return "T";
            case "Quiz":
                return "Q";
            case "Project":
                return "P";
            case "Homework":
                return "HW";
            default:
                return "HW";
        }
    }


    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        // This does the same newline conversion as the constructor, so notes read back already
        // hold <br/> tags.
        this.notes = notes.replaceAll("\\n", "<br/>");
    }


    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    @Override
    public int compareTo(Assignment other) {
        // The earlier due date sorts first. On the same date the lower priorityLevel wins, so
        // homework (1) precedes a test (4). After that, class names decide alphabetically. Both
        // assignments need a due date and a class.
        int dateComp = getDueDate().compareTo(other.getDueDate());
        if (dateComp == 0) {
            int priorComp = Integer.compare(getPriorityLevel(), other.getPriorityLevel());
            if (priorComp == 0) {
                return getClassObj().getClassName().compareTo(other.getClassObj().getClassName());
            }
            return priorComp;
        }
        return dateComp;
    }

    @Override
    public String toString() {
        return String.format("[Assignment = {ID: %d, name: %s}", getID(), getAssignmentName());
    }
}
