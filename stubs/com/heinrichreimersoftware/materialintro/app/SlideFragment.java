/*
 * Stand-in for material-intro's slide fragment (com.heinrichreimersoftware.materialintro.app).
 */
package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
}
