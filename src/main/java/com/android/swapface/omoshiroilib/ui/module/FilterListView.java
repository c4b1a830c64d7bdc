/*
 * Sets itself up as a horizontal list backed by FilterAdapter, with itself as the adapter's
 * listener, and relays each tapped filter to the listener set from outside. init must run before
 * the list shows anything, because the constructor attaches no layout manager or adapter.
 */
package com.android.swapface.omoshiroilib.ui.module;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.android.swapface.omoshiroilib.filter.helper.FilterType;
import com.android.swapface.omoshiroilib.ui.adapter.FilterAdapter;

/**
 * A horizontal list of the filters; a tap reports the filter to the listener set here.
 */
public class FilterListView extends RecyclerView implements FilterAdapter.OnFilterChangeListener {
    private FilterAdapter.OnFilterChangeListener listener;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        setAdapter(new FilterAdapter(getContext(), this));
    }

    public void setOnFilterChangeListener(FilterAdapter.OnFilterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFilterChanged(FilterType filterType) {
        // A tap that comes before any listener is set is dropped.
        if (listener != null) {
            listener.onFilterChanged(filterType);
        }
    }
}
