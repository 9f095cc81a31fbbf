/*
 * Stand-in for material-intro's IntroActivity (com.heinrichreimersoftware.materialintro), which
 * no registry here serves: one slide at a time on its background colour, with Back and Next
 * buttons. Before it moves it asks the navigation policy; when the policy refuses, it tells the
 * blocked listeners instead. Next on the last slide finishes the activity. Only the members that
 * the app calls are here.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its own layout, a slide container above Back and Next, and swaps each slide's fragment
 * into that container. Unlike the library, which pages its slides in a swipeable view pager, this
 * stub changes slides only through the buttons, the back key or calls to nextSlide and
 * previousSlide. The position is a plain field, so a recreated activity starts again on the first
 * slide.
 */
public class IntroActivity extends AppCompatActivity {
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACKWARD = -1;

    private final List<Slide> slides = new ArrayList<>();
    private final List<OnNavigationBlockedListener> blockedListeners = new ArrayList<>();
    private NavigationPolicy navigationPolicy;
    private int position;
    private LinearLayout root;
    private FrameLayout container;
    private Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(v -> previousSlide());
        Button next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(v -> nextSlide());
        buttons.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after a subclass's onCreate, so the slides it added there are in place for the
        // first showing.
        showSlide();
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** This stand-in draws no skip button, so there is nothing to turn off. */
    public void setSkipEnabled(boolean skipEnabled) {
    }

    public boolean addSlide(Slide slide) {
        return slides.add(slide);
    }

    public Slide setSlide(int location, Slide slide) {
        return slides.set(location, slide);
    }

    /** Shows the current slide again, so a slide set in its place appears. */
    public void notifyDataSetChanged() {
        showSlide();
    }

    public void setNavigationPolicy(NavigationPolicy navigationPolicy) {
        this.navigationPolicy = navigationPolicy;
    }

    public void addOnNavigationBlockedListener(OnNavigationBlockedListener listener) {
        blockedListeners.add(listener);
    }

    public void nextSlide() {
        if (navigationPolicy != null && !navigationPolicy.canGoForward(position)) {
            blocked(DIRECTION_FORWARD);
        } else if (position == slides.size() - 1) {
            finish();
        } else {
            position++;
            showSlide();
        }
    }

    public void previousSlide() {
        if (position == 0) {
            return;
        }
        if (navigationPolicy != null && !navigationPolicy.canGoBackward(position)) {
            blocked(DIRECTION_BACKWARD);
        } else {
            position--;
            showSlide();
        }
    }

    @Override
    public void onBackPressed() {
        if (position > 0) {
            previousSlide();
        } else {
            super.onBackPressed();
        }
    }

    private void blocked(int direction) {
        for (OnNavigationBlockedListener listener : blockedListeners) {
            listener.onNavigationBlocked(position, direction);
        }
    }

    private void showSlide() {
        if (slides.isEmpty() || isFinishing()) {
            return;
        }
        Slide slide = slides.get(position);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.getBackgroundDark()));
        back.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide.getFragment()).commitNow();
    }
}
