/*
 * LiveData observer for the empty-state row: true puts WAIT_A_MOMENT in tvErrorTitle and false
 * restores NO_AGENTS, so the title follows whether a refresh is running.
 */
package com.elnedor.android.adapters

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.elnedor.android.R

class LoadingObserver<T>(
    private val view: View
) : Observer<Boolean> {
    override fun onChanged(isLoading: Boolean) {
        when (isLoading) {

            true -> {
                view.findViewById<TextView>(R.id.tvErrorTitle).text = view
                    .resources.getString(R.string.WAIT_A_MOMENT)
            }

            else -> {
                view.findViewById<TextView>(R.id.tvErrorTitle).text = view
                    .resources.getString(R.string.NO_AGENTS)
            }
        }
    }
}
