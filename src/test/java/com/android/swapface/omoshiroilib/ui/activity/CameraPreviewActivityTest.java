/*
 * Robolectric tests for CameraPreviewActivity's effect strip. The catalogue JSON is saved in prefs
 * under "cf_category", and TestSupport.startServer serves files from stubs/server. The tests cover
 * caching previews in Constants.AppCache, downloading and unzipping effects into Constants.APPDIR,
 * toasts for failures, listing unpacked folders when there is no catalogue, and the album and info
 * buttons. clearAppFolders deletes the folder holding APPDIR, so every test starts with no effects
 * on disk.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.flyu.hardcode.Constants;
import com.android.swapface.omoshiroilib.ui.module.CameraPreviewView;
import com.android.swapface.omoshiroilib.util.FileUtils;
import com.appsflyer.adx.utils.Prefs;
import com.fenriza.selfie.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraPreviewActivity camera;

    @Before
    public void clearAppFolders() {
        FileUtils.deleteTree(new File(Constants.APPDIR).getParentFile());
    }

    /**
     * A non-null catalogue is written before the activity is built, so the activity reads it
     * during creation. Passing null leaves the pref unset. The method returns once every adapter
     * row is laid out as a child.
     */
    private RecyclerView open(String catalogue) throws Exception {
        if (catalogue != null) {
            new Prefs(app).setString("cf_category", catalogue);
        }
        camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        RecyclerView strip = camera.findViewById(R.id.rvEffects);
        TestSupport.waitUntil(() -> strip.getChildCount() == strip.getAdapter().getItemCount());
        return strip;
    }

    /**
     * Reads the same bytes the server sends, so the catalogue's relative links resolve against
     * that server.
     */
    private static String served(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server", path)), UTF_8);
    }

    private String activeEffect() {
        // The preview view's second child is the label naming the selected effect and its type.
        return ((TextView) ((CameraPreviewView) camera.findViewById(R.id.cameraPreview)).getChildAt(1)).getText().toString();
    }

    @Test
    public void previewsDownloadOnceIntoCacheAndAreReadFromItAfterwards() throws Exception {
        new File(Constants.AppCache).mkdirs();
        // Glasses.png is seeded with "cached" before launch, and the final check requires those
        // bytes to be unchanged, so an existing cache file must not be fetched again. Cat.png, by
        // contrast, must be downloaded byte for byte.
        Files.write(Paths.get(Constants.AppCache, "Glasses.png"), "cached".getBytes(UTF_8));
        try (AutoCloseable server = TestSupport.startServer()) {
            open(served("category.json"));
            File cat = new File(Constants.AppCache, "Cat.png");
            TestSupport.waitUntil(cat::exists);
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/previews/cat.png")), Files.readAllBytes(cat.toPath()));
        }
        assertEquals("cached", new String(Files.readAllBytes(Paths.get(Constants.AppCache, "Glasses.png")), UTF_8));
    }

    @Test
    public void previewLoadsFromItsSourceWhenItsDownloadFails() throws Exception {
        new File(Constants.AppCache).getParentFile().mkdirs();
        // Puts a plain file where the cache folder belongs, so saving previews fails; each preview
        // must still reach its ImageView from the server.
        new File(Constants.AppCache).createNewFile();
        try (AutoCloseable server = TestSupport.startServer()) {
            RecyclerView strip = open(served("category.json"));
            ImageView preview = strip.getChildAt(0).findViewById(R.id.imgPreview);
            TestSupport.waitUntil(() -> preview.getDrawable() != null);
        }
    }

    @Test
    public void tapsDownloadAndUnpackEachEffectThenATapSelectsIt() throws Exception {
        try (AutoCloseable server = TestSupport.startServer()) {
            RecyclerView strip = open(served("category.json"));
            View row = strip.getChildAt(0);
            row.performClick();
            // Two taps start two downloads at once; the first row's spinner must show immediately.
            strip.getChildAt(1).performClick();
            assertEquals(View.VISIBLE, row.findViewById(R.id.pbLoading).getVisibility());
            TestSupport.waitUntil(() -> new File(Constants.APPDIR, "Glasses/effect.json").isFile() && row.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        }
        assertTrue(new File(Constants.APPDIR, "Cat/effect.json").isFile());
        // After unpacking, the effect folder holds effect.json and the downloaded zip is removed.
        assertFalse(new File(Constants.APPDIR, "Cat.zip").exists());
        // Rows are looked up again through strip(), because the adapter may have rebound them
        // after the downloads.
        assertEquals(View.GONE, strip(0).findViewById(R.id.imgDownload).getVisibility());

        strip(0).performClick();
        // The label is the effect's title followed by its type in parentheses.
        assertEquals("Effect: Cat (mask)", activeEffect());
    }

    @Test
    public void aRowRecycledForAnotherEffectMidDownloadKeepsThatEffectsIcon() throws Exception {
        try (AutoCloseable server = TestSupport.startServer()) {
            RecyclerView strip = open(served("category.json"));
            View row = strip.getChildAt(0);
            row.performClick();
            ((RecyclerView.Adapter) strip.getAdapter()).bindViewHolder(strip.getChildViewHolder(row), 1);
            TestSupport.waitUntil(() -> new File(Constants.APPDIR, "Cat").exists() && !new File(Constants.APPDIR, "Cat.zip").exists());
            assertEquals(View.VISIBLE, row.findViewById(R.id.imgDownload).getVisibility());
        }
    }

    private View strip(int position) {
        return ((RecyclerView) camera.findViewById(R.id.rvEffects)).getChildAt(position);
    }

    @Test
    public void withoutNetworkATapOnlySaysSo() throws Exception {
        RecyclerView strip = open(served("category.json"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is removed only after the strip has loaded, so previews still had the
        // network and only the tap sees none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        strip.getChildAt(0).performClick();
        assertEquals("No connect to internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void failedDownloadsSayDownloadFailAndEndTheSpinner() throws Exception {
        // A zip the server doesn't have, and a title that would land outside APPDIR.
        String catalogue = "[{\"title\":\"Owl\",\"type\":\"mask\",\"preview\":\"previews/cat.png\",\"link\":\"effects/owl.zip\"},"
                + "{\"title\":\"../Cat\",\"type\":\"mask\",\"preview\":\"previews/cat.png\",\"link\":\"effects/cat.zip\"}]";
        try (AutoCloseable server = TestSupport.startServer()) {
            RecyclerView strip = open(catalogue);
            // Both downloads must fail: Owl's zip is missing on the server, and "../Cat" would
            // resolve outside APPDIR. The toasts are reset before each tap, so the assertion sees
            // only that tap's toast.
            for (int i = 0; i < 2; i++) {
                View row = strip.getChildAt(i);
                ShadowToast.reset();
                row.performClick();
                TestSupport.waitUntil(() -> row.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
                assertEquals("Download fail please try again", ShadowToast.getTextOfLatestToast());
            }
        }
        assertFalse(new File(Constants.APPDIR, "Owl").exists());
        // A failed download must leave no folder or zip behind, including outside APPDIR.
        assertFalse(new File(Constants.APPDIR, "../Cat.zip").exists());
    }

    @Test
    public void withoutCatalogueTheUnpackedEffectsAreListedAndSelectable() throws Exception {
        // With no catalogue pref, only folders already in APPDIR are listed. Owl has no type, so
        // its label ends in "()".
        new File(Constants.APPDIR, "Owl").mkdirs();
        RecyclerView strip = open(null);
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.getChildAt(0).performClick();
        assertEquals("Effect: Owl ()", activeEffect());
    }

    @Test
    public void albumAndInfoButtonsOpenTheirScreens() throws Exception {
        open(null);
        camera.findViewById(R.id.btnAlbum).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        camera.findViewById(R.id.btnInfo).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
