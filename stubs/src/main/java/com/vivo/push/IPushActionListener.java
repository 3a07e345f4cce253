/*
 * Stand-in for the push SDK (com.vivo.push): told the result of turning push on or off
 * (0 success, 1 already in that state, other values an error code).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
