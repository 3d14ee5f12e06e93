/*
 * Stand-in for the com.ebanx.swipebtn swipe button, which no registry here serves: a small working
 * replacement written from this app's calls.
 */
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
