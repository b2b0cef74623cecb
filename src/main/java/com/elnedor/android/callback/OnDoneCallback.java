package com.elnedor.android.callback;

/**
 * Callback invoked once an operation has been done.
 */
public interface OnDoneCallback {
    /**
     * Called with no result. The implementation decides what completion means.
     */
    void onDone();
}
