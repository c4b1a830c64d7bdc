/*
 * Builds the camera screen from a preview view, a horizontal effect strip and two buttons that
 * open other activities. The strip's adapter depends on InitCategory.init, which calls back before
 * returning. If a stored catalogue parses, the strip gets EffectsAdapter over the parsed effects;
 * otherwise it gets EffectsOfflineAdapter over the folders found in Constants.APPDIR. Either
 * adapter, given this activity as its callback, reports a choice through onSelectEffect, which
 * passes the item on to the preview view.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.swapface.myapp.adapter.EffectsAdapter;
import com.android.swapface.myapp.adapter.EffectsOfflineAdapter;
import com.android.swapface.myapp.model.EffectModels;
import com.android.swapface.myapp.utils.InitCategory;
import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.flyu.hardcode.Constants;
import com.android.swapface.omoshiroilib.flyu.hardcode.HardCodeData;
import com.android.swapface.omoshiroilib.ui.module.CameraPreviewView;
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The camera screen: the preview, the strip of effects and the buttons to the album and the info
 * screen. The strip lists the catalogue when one is stored, else the effects already unpacked.
 */
public class CameraPreviewActivity extends AppCompatActivity implements EffectsAdapter.Callback, EffectsOfflineAdapter.Callback {
    private CameraPreviewView cameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        cameraPreview = findViewById(R.id.cameraPreview);
        final RecyclerView rvEffects = findViewById(R.id.rvEffects);
        rvEffects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // onSuccess reads getEffects() from this same instance, which init has already filled
        // before it calls back.
        final InitCategory initCategory = new InitCategory();
        initCategory.init(this, new InitCategory.InitCallback() {
            @Override
            public void onSuccess(String response) {
                rvEffects.setAdapter(new EffectsAdapter(CameraPreviewActivity.this, initCategory.getEffects(), CameraPreviewActivity.this));
            }

            @Override
            public void onFail() {
                // An empty or unparsable catalogue lands here; if APPDIR holds no folders, the
                // strip is simply empty.
                rvEffects.setAdapter(new EffectsOfflineAdapter(CameraPreviewActivity.this, listUnpackedEffects(), CameraPreviewActivity.this));
            }
        });
        ((EffectsLayout) findViewById(R.id.btnAlbum)).setOnClickEffectButtonListener(new EffectsLayout.OnClickEffectButtonListener() {
            @Override
            public void onClickEffectButton() {
                startActivity(new Intent(CameraPreviewActivity.this, AlbumActivity.class));
            }
        });
        ((EffectsLayout) findViewById(R.id.btnInfo)).setOnClickEffectButtonListener(new EffectsLayout.OnClickEffectButtonListener() {
            @Override
            public void onClickEffectButton() {
                startActivity(new Intent(CameraPreviewActivity.this, InfoActivity.class));
            }
        });
    }

    @Override
    public void onSelectEffect(HardCodeData.EffectItem effectItem) {
        // The preview view only uses the item's name and type, to relabel itself.
        cameraPreview.setEffect(effectItem);
    }

    /**
     * The effects unpacked in Constants.APPDIR, a folder each, with the preview that was cached
     * when the catalogue was last shown.
     */
    private ArrayList<EffectModels> listUnpackedEffects() {
        ArrayList<EffectModels> effects = new ArrayList<>();
        // listFiles gives null when APPDIR is missing or unreadable, hence the null check below.
        File[] folders = new File(Constants.APPDIR).listFiles();
        if (folders != null) {
            // listFiles has no set order, so sorting by path gives the strip a stable alphabetical
            // order.
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    // Type and link stay empty, and the preview path follows the AppCache naming:
                    // a folder "Cat" gives AppCache + "/Cat.png".
                    effects.add(new EffectModels(folder.getName(), "", Constants.AppCache + "/" + folder.getName() + ".png", ""));
                }
            }
        }
        return effects;
    }
}
