package studios.gr8bit.schoolmanager.utils.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

/**
 * Creates behavior for the FloatingActionMenu that follows the SnackBar
 */

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    /**
     * Instantiates a new Fab speed dial behavior.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {

    }

    /**
     * Form the snackbar to the FAB
     *
     * @param parent     the parent
     * @param child      the child
     * @param dependency the dependency
     * @return false if the dependent view is not a Snackbar
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        // We're only moving the FloatingActionMenu for snackbars
        return (dependency instanceof Snackbar.SnackbarLayout);
    }

    /**
     * Lifts the menu by the part of the snackbar above the bottom edge. A 144px snackbar with
     * translationY 0 gives -144, so the menu sits just above it; while it slides out and its
     * translationY exceeds its height, min clamps to 0.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        // Move the FloatingActionMenu when the snackbar height changes
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells CoordinatorLayout the child's position changed on every snackbar
        // move.
        return true;
    }

    /**
     * A snackbar swiped away is removed without sliding out, so the lift is undone here.
     */
    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        child.setTranslationY(0);
    }
}
