/*
 * Stand-in for material-intro's slide type (com.heinrichreimersoftware.materialintro.slide): what
 * IntroActivity shows and on which colours.
 */
package com.heinrichreimersoftware.materialintro.slide;

import androidx.fragment.app.Fragment;

public interface Slide {
    Fragment getFragment();

    int getBackground();

    int getBackgroundDark();
}
