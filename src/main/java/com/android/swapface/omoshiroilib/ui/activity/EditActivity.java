/*
 * Opens the picture named by the "image_path" extra, adds a PhotoViewFragment for it on first
 * creation, and wires up the filter list and the save button. Neither of these talks to the
 * fragment directly: each posts an EventsBus carrying the same MediaFile, and the fragment matches
 * it by path. filterType remembers the last choice so that saving applies it.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.filter.helper.FilterType;
import com.android.swapface.omoshiroilib.ui.adapter.FilterAdapter;
import com.android.swapface.omoshiroilib.ui.fragment.PhotoViewFragment;
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout;
import com.android.swapface.omoshiroilib.ui.module.FilterListView;
import com.android.swapface.omoshiroilib.util.MediaFile;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Shows the picture at extra "image_path" with the filter list and a save button; the photo page
 * shows and saves the chosen filter.
 */
public class EditActivity extends AppCompatActivity implements FilterAdapter.OnFilterChangeListener {
    private MediaFile mediaFile;
    /**
     * Stays NONE until a filter is tapped, so saving first writes an unfiltered copy.
     */
    private FilterType filterType = FilterType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        File file = new File(getIntent().getStringExtra("image_path"));
        // The regex drops only the last extension, so "pic.jpg" becomes "pic" and "a.tar.gz"
        // becomes "a.tar"; lastModified is turned from milliseconds into seconds.
        mediaFile = new MediaFile(file.getPath(), file.getName().replaceFirst("\\.[^.]*$", ""), file.lastModified() / 1000, false, 0, 0, file.length());
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PhotoViewFragment.Companion.newInstance(mediaFile))
                    .commit();
        }
        FilterListView filterView = findViewById(R.id.filterView);
        filterView.init();
        filterView.setOnFilterChangeListener(this);
        ((EffectsLayout) findViewById(R.id.btnSave)).setOnClickEffectButtonListener(new EffectsLayout.OnClickEffectButtonListener() {
            @Override
            public void onClickEffectButton() {
                EventBus.getDefault().post(new PhotoViewFragment.EventsBus("SAVE", mediaFile, filterType));
            }
        });
    }

    @Override
    public void onFilterChanged(FilterType filterType) {
        this.filterType = filterType;
        EventBus.getDefault().post(new PhotoViewFragment.EventsBus("FILTER", mediaFile, filterType));
    }
}
