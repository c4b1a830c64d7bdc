/*
 * Sets up a fullscreen, portrait-locked start screen with two entry points: one button opens
 * CameraPreviewActivity and the other opens a single-image picker. Before wiring them, it passes
 * the packaged thumbnail zip path and the app's private files directory to FileUtils.upZipFile.
 * When the picker returns an image, its path is forwarded to EditActivity under the "image_path"
 * extra.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.util.FileUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.util.List;

public class MainActivity extends AppCompatActivity {


    private static final String TAG = "MainActivity";
    /**
     * Request codes checked in onActivityResult; the picker is started with REQUEST_GALLERY.
     */
    private static int REQUEST_CAMERA = 1;
    private static int REQUEST_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.content_main);
        FileUtils.upZipFile(this, "filter/thumbs/thumbs.zip", getFilesDir().getAbsolutePath());

        findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CameraPreviewActivity.class));
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection with the camera tile hidden, so only existing images can be
                // chosen. The result comes back to onActivityResult under REQUEST_GALLERY.
                ImagePicker.create(MainActivity.this) // Activity or Fragment
                        .single()
                        .showCamera(false)
                        .theme(R.style.ef_CustomToolbarTheme)
                        .start(REQUEST_GALLERY);


            }
        });
    }


    private void setLsnForImageView(int resourceId, View.OnClickListener clickListener) {
        findViewById(resourceId).setOnClickListener(clickListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // For the camera request code, the result's "data" extra is read as a Bitmap and
                // only its size is logged.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Log.d(TAG, "onActivityResult: " + bitmap.getWidth() + " " + bitmap.getHeight());
            } else if (requestCode == REQUEST_GALLERY) {
                List<Image> images = ImagePicker.getImages(data);
                // A missing or empty selection returns without opening the editor.
                if (images == null || images.isEmpty()) {
                    return;
                }
                // Only the first image is used, matching the single-selection mode.
                String tempImagePathCache = images.get(0).getPath();
                Intent i = new Intent(MainActivity.this, EditActivity.class);
                i.putExtra("image_path", tempImagePathCache);
                startActivity(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
