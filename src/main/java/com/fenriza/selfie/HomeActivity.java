/*
 * Startup screen that fetches a category string and stores it in prefs under "cf_category", then
 * runs InitCategory, and in either outcome checks camera, storage and audio permissions before
 * opening CameraPreviewActivity and finishing itself. Neither remote step can block start-up,
 * since both failure callbacks go on as success does. Before Android M no runtime check is made.
 * When a permission is missing, a request dialog is shown and control passes to
 * CheckPermissionActivity, which replaces this activity; onRequestPermissionsResult opens the
 * camera once every result is a grant.
 */
package com.fenriza.selfie;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.android.swapface.myapp.utils.InitCategory;
import com.android.swapface.myapp.utils.RequestUtils;
import com.android.swapface.omoshiroilib.ui.activity.CameraPreviewActivity;
import com.android.swapface.omoshiroilib.ui.activity.CheckPermissionActivity;
import com.appsflyer.adx.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * Tags the dialog started in checkAndRequestPermissions so its answer is handled here; any
     * other request code goes to the superclass.
     */
    private static final int REQUEST_PERMISSION = 233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.home_content);

        RequestUtils requestUtils = new RequestUtils();
        // A failed lookup stores nothing and still moves on, so the app starts even without a
        // saved category.
        requestUtils.RequestCategory(this, new RequestUtils.MyRequestCallback() {
            @Override
            public void onSuccess(String s) {
                Prefs prefs = new Prefs(getApplicationContext());
                prefs.setString("cf_category", s);
                goMain();
            }

            @Override
            public void onFail() {
                // The failure path posts goMain to the UI thread, while the success path calls it
                // directly from whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goMain();
                    }
                });
            }
        });
    }

    /**
     * Both InitCategory outcomes run the same permission branch, so its result only decides
     * whether the callback is a success or a failure, never whether the camera opens.
     */
    public void goMain(){
        InitCategory initCategory = new InitCategory();
        initCategory.init(this, new InitCategory.InitCallback() {
            @Override
            public void onSuccess(String response) {
                // Below API 23 permissions are granted at install time, so the camera screen opens
                // at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    init();
                } else {
                    // A false result means a request dialog was just shown; the flow then hands
                    // off to CheckPermissionActivity with CLEAR_TOP and finishes this activity.
                    if (checkAndRequestPermissions()) {
                        init();
                    } else {
                        Intent intent = new Intent(HomeActivity.this, CheckPermissionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFail() {
                // Same branch as onSuccess, so an InitCategory failure does not keep the user from
                // the camera.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    init();
                } else {
                    if (checkAndRequestPermissions()) {
                        init();
                    } else {
                        Intent intent = new Intent(HomeActivity.this, CheckPermissionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when all three permissions are granted; otherwise asks for just the
     * missing ones in a single dialog and returns false. Example: camera granted, storage and
     * audio denied gives a request for WRITE_EXTERNAL_STORAGE and RECORD_AUDIO.
     */
    private Boolean checkAndRequestPermissions() {
        // Manifest here is android.Manifest, because the explicit import shadows the same-package
        // Manifest class.
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int strg = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissions = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissions.add(Manifest.permission.CAMERA);
        }
        if (strg != PackageManager.PERMISSION_GRANTED) {
            listPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (audio != PackageManager.PERMISSION_GRANTED) {
            listPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!listPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissions.toArray(new String[0]), REQUEST_PERMISSION);
            return false;
        }

        return true;
    }

    /**
     * Calling finish removes this screen from the back stack, so Back from the camera does not
     * return here.
     */
    private void init(){
        Intent i = new Intent(HomeActivity.this, CameraPreviewActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // The camera opens only when every result is a grant. An empty array, as from a
                // cancelled request, counts as denied and asks again for whatever is still
                // missing; so does a denial that may still be asked about, but not one the system
                // answers at once by itself, which would ask without end.
                boolean granted = grantResults.length > 0;
                boolean askAgain = grantResults.length == 0;
                // Example: results GRANTED and DENIED, with rationale true for the second, leave
                // granted false and askAgain true, so only storage is requested again.
                for (int k = 0; k < grantResults.length; k++) {
                    granted &= grantResults[k] == PackageManager.PERMISSION_GRANTED;
                    askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[k]);
                }
                if (granted) {
                    init();
                } else if (askAgain) {
                    checkAndRequestPermissions();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
