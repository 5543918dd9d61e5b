/*
 * A single-method callback; the implementer acts when its already selected tab is chosen again.
 */
package com.norreza.mistakescol.android.callback;

/**
 * A main tab's fragment that reacts when its tab is tapped again.
 */
public interface OnTabReselectListener {
    void onTabReselect();
}
