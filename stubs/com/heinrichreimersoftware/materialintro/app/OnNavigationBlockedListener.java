/*
 * Stand-in for material-intro's blocked-navigation listener
 * (com.heinrichreimersoftware.materialintro.app).
 */
package com.heinrichreimersoftware.materialintro.app;

public interface OnNavigationBlockedListener {
    void onNavigationBlocked(int position, int direction);
}
