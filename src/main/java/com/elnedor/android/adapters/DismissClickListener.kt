package com.elnedor.android.adapters

import android.app.Dialog
import android.view.View

/**
 * Only closes the given dialog, with no other action.
 */
internal class DismissClickListener(val dialog: Dialog) : View.OnClickListener {


    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
