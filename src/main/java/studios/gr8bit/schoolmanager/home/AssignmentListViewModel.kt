/*
 * Tracks which assignment list the screen shows: all assignments, one class's assignments, or the
 * completed ones. It posts that list through LiveData. It registers with AssignmentService when
 * created and unregisters in onCleared. When the service reports a change, it reloads whichever
 * list was last requested.
 */
package studios.gr8bit.schoolmanager.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.realm.OrderedRealmCollection

import studios.gr8bit.schoolmanager.models.Assignment
import studios.gr8bit.schoolmanager.models.AssignmentService

class AssignmentListViewModel : ViewModel(),
    AssignmentService.AssignmentServiceListener {

    var shownAssignments: MutableLiveData<OrderedRealmCollection<Assignment>> =
        MutableLiveData()
    val assignments: MutableLiveData<OrderedRealmCollection<Assignment>>
        get() = shownAssignments

    /**
     * An empty string means no class filter; notifyAssignmentsUpdated uses this to choose between
     * the unfiltered and class-filtered reload.
     */
    var className: String = ""
    /**
     * True while the completed list is the one shown, so updates keep reloading it.
     */
    var completed: Boolean = false

    init {
        AssignmentService.addListener(this)
    }

    override fun onCleared() {
        AssignmentService.removeListener(this)
    }

    fun getAllAssignments() {
        completed = false
        className = ""
        shownAssignments.postValue(AssignmentService.shownRealmAssignments())
    }

    fun getAllAssignmentsForClass(className: String) {
        completed = false
        this.className = className
        shownAssignments.postValue(AssignmentService.shownRealmAssignments(className))
    }

    fun getCompletedAssignments() {
        completed = true
        shownAssignments.postValue(AssignmentService.completedAssignments())
    }

    /**
     * The completed flag wins over className, which getCompletedAssignments leaves unchanged.
     */
    override fun notifyAssignmentsUpdated() {
        if (completed)
            getCompletedAssignments()
        else
            if (className == "")
                getAllAssignments()
            else
                getAllAssignmentsForClass(className)
    }


}
