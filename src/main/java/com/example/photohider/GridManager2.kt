/*
 * Subclasses GridLayoutManager, passing the context and span count through unchanged and adding
 * nothing.
 */
package com.example.photohider

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class GridManager2(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
