/*
 * Stand-in for FragNav (com.ncapdevi.fragnav), which no registry here serves: one root fragment a
 * tab, added to the container once and then shown or hidden, so a tab keeps its state; the tab
 * shown is saved with the activity and shown first again. Only the members that MainActivity calls
 * are here.
 */
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragNavController {

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    private static final String TAG_PREFIX = "fragnav_tab_";
    private static final String KEY_CURRENT_TAB = "fragnav_current_tab";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Fragment[] roots;
    private final RootFragmentListener listener;
    private final FragNavTransactionOptions options;
    private int currentIndex = -1;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        listener = builder.rootFragmentListener;
        options = builder.transactionOptions;
        roots = new Fragment[builder.rootFragments != null ? builder.rootFragments.size() : builder.numberOfTabs];
        for (int i = 0; i < roots.length; i++) {
            // After a recreation the fragment manager already holds the tabs it restored.
            roots[i] = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (roots[i] == null && builder.rootFragments != null) {
                roots[i] = builder.rootFragments.get(i);
            }
        }
        switchTab(builder.savedInstanceState == null ? 0 : builder.savedInstanceState.getInt(KEY_CURRENT_TAB, 0));
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the shown tab's index is saved in this stub; FragNav also saves each tab's fragment
        // stack with the activity.
        outState.putInt(KEY_CURRENT_TAB, currentIndex);
    }

    /** Shows the root of the chosen tab, creating it once, and hides the tab shown before. */
    public void switchTab(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            transaction.setTransition(options.transition);
        }
        if (currentIndex >= 0 && roots[currentIndex] != null) {
            transaction.hide(roots[currentIndex]);
        }
        if (roots[index] == null) {
            roots[index] = listener.getRootFragment(index);
        }
        if (roots[index].isAdded()) {
            transaction.show(roots[index]);
        } else {
            transaction.add(containerId, roots[index], TAG_PREFIX + index);
        }
        currentIndex = index;
        transaction.commitNow();
    }

    public int getCurrentStackIndex() {
        return currentIndex;
    }

    public static class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private List<Fragment> rootFragments;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;
        private FragNavTransactionOptions transactionOptions;

        Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragments(List<Fragment> rootFragments) {
            this.rootFragments = rootFragments;
            return this;
        }

        public Builder rootFragmentListener(RootFragmentListener listener, int numberOfTabs) {
            this.rootFragmentListener = listener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public Builder defaultTransactionOptions(FragNavTransactionOptions options) {
            this.transactionOptions = options;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
