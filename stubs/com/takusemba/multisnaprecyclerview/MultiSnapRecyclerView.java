/* Stand-in for MultiSnapRecyclerView (com.takusemba.multisnaprecyclerview): the app only declares a field of this type; the library is not served, see README. */
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A plain RecyclerView: no snapping, since nothing in the app shows one. */
public class MultiSnapRecyclerView extends RecyclerView {
    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
