/*
 * A Runnable whose run returns at once without doing anything.
 */
package com.torviria.core.utils;

class EmptyRunnable implements Runnable {
    @Override
    public void run() {
        // Do nothing.
    }
}
