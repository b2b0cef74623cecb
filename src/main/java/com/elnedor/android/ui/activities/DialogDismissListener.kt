/*
 * Dialog button listener that dismisses the dialog whichever button was pressed; the companion
 * keeps one shared instance.
 */
package com.elnedor.android.ui.activities

import android.content.DialogInterface

class DialogDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance = DialogDismissListener()
    }
}
