/*
 * Backs the filter list with one row per FilterType constant, in declaration order. Each bind sets
 * the constant's lowercase name as the label, loads a thumbnail file named after it from the app's
 * files directory, and installs a click listener that forwards that row's filter to the listener
 * given at construction.
 */
package com.android.swapface.omoshiroilib.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.filter.helper.FilterType;

import java.io.File;
import java.util.Locale;

/**
 * One row per filter: its name and the thumbnail <name>.png that MainActivity unpacked into
 * filesDir, where it exists. A tap reports the filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface OnFilterChangeListener {
        void onFilterChanged(FilterType filterType);
    }

    private final Context context;
    private final OnFilterChangeListener listener;
    /**
     * values() fixes the row order and count, so positions map straight to constants: row 0 is
     * GRAYSCALE and row 1 is NONE.
     */
    private final FilterType[] filters = FilterType.values();

    public FilterAdapter(Context context, OnFilterChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.row_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        final FilterType filter = filters[position];
        // Locale.ROOT keeps the name locale-independent; under a Turkish locale INVERT would
        // otherwise not become "invert", and "invert.png" would not be found.
        String name = filter.name().toLowerCase(Locale.ROOT);
        holder.tvFilterName.setText(name);
        // decodeFile gives null for a missing thumbnail, which clears the recycled image.
        holder.imgThumb.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir(), name + ".png").getPath()));
        // The listener is set on every bind, so a recycled row reports its current filter and not
        // the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterChanged(filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private TextView tvFilterName;

        FilterHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            tvFilterName = view.findViewById(R.id.tvFilterName);
        }
    }
}
