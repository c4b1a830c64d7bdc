/*
 * Binds effects into the same row layout as the downloading list, but loads each preview straight
 * from its URL and never fetches or unpacks anything. The download marker shows when
 * APPDIR/<title> is missing, yet a click always builds an EffectItem and passes it to the
 * Callback, whatever the state of the folder.
 */
package com.android.swapface.myapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.swapface.myapp.model.EffectModels;
import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.flyu.hardcode.Constants;
import com.android.swapface.omoshiroilib.flyu.hardcode.HardCodeData;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class EffectsOfflineAdapter extends RecyclerView.Adapter<EffectsOfflineAdapter.ViewHolder> {
    boolean download;
    private ImageView imgPreview;

    public interface Callback {
        void onSelectEffect(HardCodeData.EffectItem effectItem);
    }

    Callback callback;
    ArrayList<EffectModels> themeData = new ArrayList<>();

    private Context context;

    public EffectsOfflineAdapter(Context context, ArrayList<EffectModels> themeData, Callback callback) {
        // Replaces the empty list created at the field, so the caller's list is the one displayed.
        this.themeData = themeData;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public EffectsOfflineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_adapter, parent, false);
        return new EffectsOfflineAdapter.ViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(EffectsOfflineAdapter.ViewHolder viewHolder, int position) {
        final EffectModels item = themeData.get(position);
        // No disk cache here; Glide loads the preview from its URL on every bind.
        Glide.with(context).load(item.getPreview()).into(viewHolder.imgPreview);
        download = false;
        File effectFolder = new File(Constants.APPDIR + "/" + item.getTitle());
        // Same installed test as the downloading list: the effect folder under APPDIR must exist.
        if (effectFolder.exists()) {
            download = true;
            viewHolder.imgDownload.setVisibility(View.GONE);
        } else {
            download = false;
            viewHolder.imgDownload.setVisibility(View.VISIBLE);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("#select effect");
                // The title fills three of the four EffectItem arguments and the type comes from
                // the model; the click does not check whether the folder exists.
                HardCodeData.EffectItem effectItem = new HardCodeData.EffectItem(item.getTitle(), item.getType(), item.getTitle(), item.getTitle());
                callback.onSelectEffect(effectItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return themeData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private ImageView imgPreview, imgDownload;

        public ViewHolder(ViewGroup itemView) {
            super(itemView);
            this.container = itemView;
            this.imgPreview = itemView.findViewById(R.id.imgPreview);
            this.imgDownload = itemView.findViewById(R.id.imgDownload);
        }
    }
}
