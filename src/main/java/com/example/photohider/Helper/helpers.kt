/*
 * Small UI helpers: one sets an action bar's title and Up button when a bar exists, the other
 * refreshes a RecyclerView from its list.
 */
package com.example.photohider.Helper

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView

class helpers {
    fun rename_bar(supportActionBar: ActionBar?,name:String) {
        if (supportActionBar != null) {
            supportActionBar.title = name
        }
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }

    }

    fun swap(datas:ArrayList<String>, ad: RecyclerView.Adapter<RecyclerView.ViewHolder>){
        val kept = ArrayList(datas)
        datas.clear()
        datas.addAll(kept)
        // With no ranges given, the adapter rebinds every visible row.
        ad.notifyDataSetChanged()

    }

}
