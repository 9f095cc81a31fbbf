package studios.gr8bit.schoolmanager.utils.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Creates behavior for the FloatingActionButton that follows the SnackBar
 */

public class FloatingActionButtonBehaviorCompleted extends CoordinatorLayout.Behavior<FloatingActionButton> {

    /**
     * Instantiates a new Fab behavior.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FloatingActionButtonBehaviorCompleted(Context context, AttributeSet attrs) {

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
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // We're only moving the FloatingActionButton for snackbars
        return (dependency instanceof Snackbar.SnackbarLayout);
    }

    /**
     * Lifts the button by the visible height of the snackbar. With height 144 and translationY 40
     * during its slide, the button moves to -104; min keeps it from ever dropping below its
     * resting place.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Move the FloatingActionButton when the snackbar height changes
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Always true, since the translation is reapplied on each snackbar change.
        return true;
    }

    /**
     * A snackbar swiped away is removed without sliding out, so the lift is undone here.
     */
    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        child.setTranslationY(0);
    }
}
