/*
 * Stand-in for material-intro's navigation policy (com.heinrichreimersoftware.materialintro.app).
 */
package com.heinrichreimersoftware.materialintro.app;

public interface NavigationPolicy {
    boolean canGoForward(int position);

    boolean canGoBackward(int position);
}
