/*
 * Shows completed assignments in a swipeable list fed by AssignmentListViewModel in its completed
 * mode. onViewCreated wires up the RecyclerView, the swipe helper, the delete-all button and item
 * clicks, then calls setupViewModel, which subscribes to the LiveData and requests the completed
 * list. A swipe takes the item out of the adapter at once. It marks the assignment uncompleted in
 * Realm only when the Snackbar closes without Undo. A hint text replaces the list whenever it is
 * empty.
 */
package studios.gr8bit.schoolmanager.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.afollestad.materialdialogs.MaterialDialog
import com.github.clans.fab.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeCallback

import io.realm.OrderedRealmCollection

import studios.gr8bit.schoolmanager.R
import studios.gr8bit.schoolmanager.models.Assignment
import studios.gr8bit.schoolmanager.models.AssignmentService
import studios.gr8bit.schoolmanager.utils.EgendaRealm
import studios.gr8bit.schoolmanager.utils.adapter_items.CompletedAssignmentItem

class CompletedAssignmentsFragment : Fragment(), SimpleSwipeCallback.ItemSwipeCallback {

    val fastAdapter = FastItemAdapter<CompletedAssignmentItem>()
    lateinit var viewModel: AssignmentListViewModel

    companion object {

        @JvmStatic
        fun newInstance(): CompletedAssignmentsFragment {
            return CompletedAssignmentsFragment()
        }
    }

    init {
        // This runs in init, before the adapter is set on the RecyclerView, because RecyclerView
        // rejects stable-id changes once observers are registered.
        fastAdapter.setHasStableIds(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_completed_assignments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retainInstance = true
        (activity as? MainActivity)?.supportActionBar?.title = "Completed"

        // Puts the screen straight into its loaded state, with the list shown, the progress bar
        // hidden and the dimmer transparent.
        requireView().findViewById<RecyclerView>(R.id.mainList).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.marker_progress).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.dimmer_layout).foreground.alpha = 0

        requireView().findViewById<RecyclerView>(R.id.mainList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mainList).adapter = fastAdapter

        // Both swipe directions are accepted, and each uses the done icon on a green background.
        val simpleSwipeCallback = SimpleSwipeCallback(
                this,
                resources.getDrawable(R.drawable.ic_action_done),
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                ContextCompat.getColor(context!!, R.color.md_green_500))

        simpleSwipeCallback.withBackgroundSwipeRight(ContextCompat.getColor(context!!, R.color.md_green_500))
                .withLeaveBehindSwipeRight(resources.getDrawable(R.drawable.ic_action_done))

        val touchHelper = ItemTouchHelper(simpleSwipeCallback)
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.mainList))


        // Turning off change animations makes updated rows rebind in place instead of
        // cross-fading.
        requireView().findViewById<RecyclerView>(R.id.mainList).itemAnimator = DefaultItemAnimator()
        val itemAnimator = requireView().findViewById<RecyclerView>(R.id.mainList).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            MaterialDialog.Builder(activity!!)
                    .title("Delete all completed assignments?")
                    .positiveText("Delete")
                    .cancelable(true)
                    .onPositive { _, _ ->
                        deleteAllCompletedAssignments()
                    }
                    .negativeColor(activity!!.resources.getColor(R.color.md_teal_500))
                    .positiveColor(activity!!.resources.getColor(R.color.md_red_500))
                    .show()
        }

        // The host must be an AssignmentListActivity, or the cast throws. Returning true marks the
        // click as consumed.
        fastAdapter.withOnClickListener { v, _, item, position ->
            (activity as AssignmentListActivity).openDetailsFragment(position, v, item.assignment)
            true
        }

        setupViewModel()
    }

    /**
     * Walks from the last position down to 0, so removing item i never shifts the indices still to
     * visit; with 3 items it removes 2, 1, 0. Each deletion gets its own transaction. The hint is
     * shown afterwards because the list is then empty.
     */
    internal fun deleteAllCompletedAssignments() {
        val realm = EgendaRealm.getRealm()
        for (i in fastAdapter.adapterItems.size - 1 downTo 0) {
            realm.beginTransaction()
            fastAdapter.getAdapterItem(i).assignment.deleteFromRealm()
            fastAdapter.remove(i)
            realm.commitTransaction()
        }
        realm.close()
        showHint()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(AssignmentListViewModel::class.java)
        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed. Each
        // emission replaces the adapter's whole list.
        viewModel.assignments.observe(viewLifecycleOwner, Observer<OrderedRealmCollection<Assignment>> {
            fastAdapter.setNewList(CompletedAssignmentItem.fromAssignmentsList(it))
            if (it.size == 0) {
                showHint()
            } else {
                hideHint()
            }
        })
        // This sets the view model's completed flag, so later service updates also reload the
        // completed list.
        viewModel.getCompletedAssignments()
    }

    private fun showHint() {
        requireView().findViewById<RecyclerView>(R.id.mainList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.background_text_hint).visibility = View.VISIBLE
    }

    private fun hideHint() {
        requireView().findViewById<RecyclerView>(R.id.mainList).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.background_text_hint).visibility = View.GONE
    }


     override fun itemSwiped(position: Int, direction: Int) {
        // The item is kept before removal so that Undo can put it back at the same position.
        val removed = fastAdapter.getAdapterItem(position)
        fastAdapter.remove(position)
        Snackbar.make(requireView().findViewById<View>(R.id.coordinator), "Uncompleted assignment", Snackbar.LENGTH_SHORT)
                .setAction("Undo", {
                    // Undo only restores the adapter row; Realm has not been changed yet.
                    fastAdapter.add(position, removed)
                })
                .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // Any dismissal other than pressing Undo, such as a timeout or a
                        // swipe-away, commits the change. It clears isCompleted and notifies the
                        // service, which makes this fragment's view model reload the completed
                        // list without the item.
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            val realm = EgendaRealm.getRealm()
                            realm.executeTransaction {
                                removed.assignment.isCompleted = false
                                AssignmentService.notifyAssignmentsUpdated()
                            }
                            realm.close()
                        }
                    }
                })
                .show()
    }

}
