/*
 * Runs the full start with the catalogue served from stubs/server. HomeActivity must store the
 * served category.json exactly under "cf_category" and then start CameraPreviewActivity. That
 * screen must write two effect images into Constants.AppCache and list two effects. NATIVE
 * graphics mode lets saveScreen draw real pixels.
 */
package com.fenriza.selfie;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.flyu.hardcode.Constants;
import com.android.swapface.omoshiroilib.ui.activity.CameraPreviewActivity;
import com.appsflyer.adx.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start as a user meets it, with the catalogue served: it saves each screen it shows
 * under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchStoresCatalogueAndOpensCameraWithItsEffects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting all three permissions up front keeps home off the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        try (AutoCloseable server = TestSupport.startServer()) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Saved before the wait, so the picture shows home as it first appears.
            TestSupport.saveScreen(home, "1-home");
            TestSupport.waitUntil(home::isFinishing);
            // The expected value comes from the same file the server sends, so the stored string
            // must equal the served body decoded as UTF-8.
            String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/category.json")), UTF_8);
            assertEquals(catalogue, new Prefs(app).getString("cf_category", null));

            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(CameraPreviewActivity.class.getName(), next.getComponent().getClassName());
            // Built from the intent home actually started, so any extras home added reach the
            // camera screen.
            CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, next).setup().get();
            TestSupport.waitUntil(() -> new File(Constants.AppCache, "Cat.png").exists()
                    && new File(Constants.AppCache, "Glasses.png").exists());
            RecyclerView strip = camera.findViewById(R.id.rvEffects);
            // Two items, matching the two images waited for above.
            assertEquals(2, strip.getAdapter().getItemCount());
            // getChildAt(1) needs at least two laid-out rows. Before that it returns null and the
            // lambda throws, instead of waiting.
            TestSupport.waitUntil(() -> ((ImageView) strip.getChildAt(1).findViewById(R.id.imgPreview)).getDrawable() != null);
            TestSupport.saveScreen(camera, "2-camera");
        }
    }
}
