/*
 * Wraps a FastAdapter so the sticky-headers library can group its assignment rows by due date.
 * Every RecyclerView adapter call is forwarded to the wrapped adapter, and data observers are
 * registered on both. That way change notifications from the FastAdapter reach the RecyclerView.
 * getHeaderId sorts each row into one of seven buckets whose index is also the slot in HEADERS.
 * wrap must be called before the adapter is attached, because until then the forwarding methods
 * have no adapter to call.
 */
package studios.gr8bit.schoolmanager.utils.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import studios.gr8bit.schoolmanager.R;
import studios.gr8bit.schoolmanager.utils.DateUtil;
import studios.gr8bit.schoolmanager.utils.adapter_items.AssignmentItem;

public class StickyHeaderAdapter<Item extends IItem> extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {
	private FastAdapter<Item> mFastAdapter;
	/**
	 * Each index matches the id that getHeaderId returns, 0 to 6.
	 */
	public static final String[] HEADERS = new String[]{"Overdue", "Today", "Tomorrow", "This Week", "Next Week", "This Month", "Future Assignments"};


	@Override
	public long getHeaderId(int position) {
		// Casts the item, so every row must be an AssignmentItem. Checks run in order and the
		// first hit wins: earlier than today gives 0, equal to today or tomorrow gives 1 or 2, the
		// week, next week and month boundaries give 3 to 5, and anything later gives 6. Today and
		// Tomorrow use equals, so they match only a due date identical to the DateUtil value.
		AssignmentItem a = getAssignmentItem(position);
		if (a.getAssignment().getDueDate().before(DateUtil.INSTANCE.getToday())) {
			return 0;
		} else if (a.getAssignment().getDueDate().equals(DateUtil.INSTANCE.getToday())) {
			return 1;
		} else if (a.getAssignment().getDueDate().equals(DateUtil.INSTANCE.getTomorrow())) {
			return 2;
		} else if (a.getAssignment().getDueDate().before(DateUtil.INSTANCE.getThisWeek())) {
			return 3;
		} else if (a.getAssignment().getDueDate().before(DateUtil.INSTANCE.getNextWeek())) {
			return 4;
		} else if (a.getAssignment().getDueDate().before(DateUtil.INSTANCE.getCurrentMonth())) {
			return 5;
		} else {
			return 6;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.layout_assignment_header_item, parent, false);
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
		// the inflated header.
		return new RecyclerView.ViewHolder(v) {
		};
	}

	/**
	 * The header layout's root must be a TextView, since the view is cast directly and given the
	 * label for this row's bucket.
	 */
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TextView) holder.itemView).setText(HEADERS[(int) getHeaderId(position)]);
	}

	/**
	 * Stores the adapter to delegate to and returns this, so the call can be chained at
	 * construction.
	 */
	public StickyHeaderAdapter<Item> wrap(FastAdapter fastAdapter) {
		this.mFastAdapter = fastAdapter;
		return this;
	}

	/**
	 * Registers the observer on this adapter and on the wrapped FastAdapter.
	 */
	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
		if (mFastAdapter != null) {
			mFastAdapter.registerAdapterDataObserver(observer);
		}
	}

	/**
	 * Unregisters the observer from this adapter and from the wrapped FastAdapter.
	 */
	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
		if (mFastAdapter != null) {
			mFastAdapter.unregisterAdapterDataObserver(observer);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return mFastAdapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return mFastAdapter.getItemId(position);
	}

	public FastAdapter<Item> getFastAdapter() {
		return mFastAdapter;
	}

	public Item getItem(int position) {
		return mFastAdapter.getItem(position);
	}

	public AssignmentItem getAssignmentItem(int position) {
		return (AssignmentItem) mFastAdapter.getItem(position);
	}

	@Override
	public int getItemCount() {
		return mFastAdapter.getItemCount();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return mFastAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		mFastAdapter.onBindViewHolder(holder, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		mFastAdapter.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// The wrapper, which the RecyclerView asks, and the wrapped adapter both take the setting.
		// getItemId is forwarded too, so ids come from the FastAdapter.
		super.setHasStableIds(hasStableIds);
		mFastAdapter.setHasStableIds(hasStableIds);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		mFastAdapter.onViewRecycled(holder);
	}

	@Override
	public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
		return mFastAdapter.onFailedToRecycleView(holder);
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		mFastAdapter.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		mFastAdapter.onViewAttachedToWindow(holder);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		mFastAdapter.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		mFastAdapter.onDetachedFromRecyclerView(recyclerView);
	}

}
