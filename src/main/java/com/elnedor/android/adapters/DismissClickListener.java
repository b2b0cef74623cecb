/*
 * Closes the dialog it was built with on any click; PhotosAdapter uses it for the cancel button of
 * its delete dialog.
 */
package com.elnedor.android.adapters;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {

    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
