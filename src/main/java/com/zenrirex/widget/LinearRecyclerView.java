/*
 * Gives a RecyclerView a vertical LinearLayoutManager as soon as it is built.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView with its own vertical LinearLayoutManager. */
public class LinearRecyclerView extends RecyclerView {
    public LinearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any layout manager that the XML attributes named.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
