/*
 * Stand-in for material-intro's FragmentSlide (com.heinrichreimersoftware.materialintro.slide): a
 * slide that shows a given fragment, or a layout.
 */
package com.heinrichreimersoftware.materialintro.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

/**
 * Holds a fragment and two colour resources set through its builder, which IntroActivity reads
 * when it shows the slide; a builder given no fragment yields a null one.
 */
public class FragmentSlide implements Slide {
    private final Fragment fragment;
    private final int background;
    private final int backgroundDark;

    private FragmentSlide(Builder builder) {
        fragment = builder.fragment;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getBackground() {
        return background;
    }

    @Override
    public int getBackgroundDark() {
        return backgroundDark;
    }

    /** Shows the layout named in its arguments. */
    public static class LayoutFragment extends SlideFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout id is read from the arguments, which a recreated fragment keeps.
            return inflater.inflate(requireArguments().getInt("layout"), container, false);
        }
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder fragment(int layoutRes) {
            Bundle arguments = new Bundle();
            arguments.putInt("layout", layoutRes);
            fragment = new LayoutFragment();
            fragment.setArguments(arguments);
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(this);
        }
    }
}
