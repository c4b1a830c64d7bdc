/*
 * Robolectric tests for AlbumActivity. Each test starts from five media files that addMedia puts
 * into several folders, each with an ordering value. A test opens the activity, waits until the
 * grid has laid out the expected number of rows, and then checks what is shown. The checks cover
 * the folder spinner, newest-first order, video badges, filtering by folder, the empty state,
 * opening SlideViewActivity at the tapped file, and reloading on resume or on return.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.util.FileUtils;
import com.android.swapface.omoshiroilib.util.MediaFile;
import com.android.swapface.omoshiroilib.util.MediaStoreStandIn;
import com.fenriza.selfie.TestSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private final File sdcard = Environment.getExternalStorageDirectory();
    private ActivityController<AlbumActivity> controller;
    private AlbumActivity album;
    private RecyclerView grid;

    @Before
    public void addMedia() throws Exception {
        MediaStoreStandIn.register();
        // The fourth argument orders the grid, highest first: b 300, v 200, a 100, c 50. other.mp4
        // at 400 is newest, yet it is not expected anywhere, because only videos in the app's own
        // Videos folder are expected.
        MediaStoreStandIn.add(new File(sdcard, "DCIM"), "a.png", false, 100);
        MediaStoreStandIn.add(new File(sdcard, "DCIM/sub"), "c.png", false, 50);
        MediaStoreStandIn.add(new File(sdcard, "Pictures"), "b.png", false, 300);
        MediaStoreStandIn.add(FileUtils.getFileOnSDCard("/Omoshiroi/Videos/"), "v.mp4", true, 200);
        MediaStoreStandIn.add(new File(sdcard, "Movies"), "other.mp4", true, 400);
    }

    private void open() {
        controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        album = controller.get();
        grid = album.findViewById(R.id.rvAlbum);
    }

    /**
     * Waits on both the adapter count and the laid-out children, so that getChildAt in the callers
     * returns real rows.
     */
    private void waitForGrid(int count) throws Exception {
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
    }

    private String name(int position) {
        // Reads the activity's private mediaFiles list by reflection, so the order checked is the
        // data order behind the grid.
        return ((MediaFile) ((List<?>) org.robolectric.util.ReflectionHelpers.getField(album, "mediaFiles")).get(position)).getName();
    }

    @Test
    public void loaderTurnsUntilFoldersArriveThenAllMediaShowNewestFirst() throws Exception {
        // Work scheduled on the new-thread scheduler while this handler is set is held on
        // folderScan until triggerActions. This keeps the loader visible long enough to assert it.
        TestScheduler folderScan = new TestScheduler();
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> folderScan);
        open();
        View loading = album.findViewById(R.id.rotateLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Resets the handler before triggering, so anything scheduled afterwards runs on real
        // threads again.
        RxJavaPlugins.reset();
        folderScan.triggerActions();
        waitForGrid(4);
        assertEquals(View.GONE, loading.getVisibility());

        Spinner folders = album.findViewById(R.id.spFolder);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getCount(); i++) {
            names.add(folders.getItemAtPosition(i).toString());
        }
        // Folders come after "All Photos" in the order of their newest file: Pictures 300, Videos
        // 200, DCIM 100, sub 50.
        assertEquals(Arrays.asList("All Photos", "Pictures", "Videos", "DCIM", "sub"), names);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("b", "v", "a", "c"), Arrays.asList(name(0), name(1), name(2), name(3)));
        // Row 1 holds the video v, so its play badge shows; row 0 holds the photo b, so its badge
        // is hidden.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.playVideo).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.playVideo).getVisibility());
    }

    @Test
    public void choosingAFolderShowsOnlyItsOwnFiles() throws Exception {
        open();
        waitForGrid(4);
        ((Spinner) album.findViewById(R.id.spFolder)).setSelection(3);
        waitForGrid(1);
        assertEquals("a", name(0));
    }

    @Test
    public void withoutMediaTheSpinnerHidesAndTheToastSaysSo() throws Exception {
        // Registering again before the activity opens leaves the test with no media, and the empty
        // state is expected.
        MediaStoreStandIn.register();
        open();
        TestSupport.waitUntil(() -> album.findViewById(R.id.rotateLoading).getVisibility() == View.GONE);
        assertEquals(View.GONE, album.findViewById(R.id.spFolder).getVisibility());
        assertEquals("No images or videos available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensSlideViewAtTheFileAndComingBackReloads() throws Exception {
        open();
        waitForGrid(4);
        grid.getChildAt(1).findViewById(R.id.thumb).performClick();
        Intent slide = shadowOf(album).getNextStartedActivity();
        assertEquals(SlideViewActivity.class.getName(), slide.getComponent().getClassName());
        // The tapped grid position is passed with the full list, so the slide view can open at v.
        assertEquals(1, slide.getIntExtra("position", -1));
        assertEquals("v", slide.<MediaFile>getParcelableArrayListExtra("media_files").get(1).getName());

        // A file with ordering 500 is added while the album is open. Pausing and resuming must
        // reload, which puts new first among five files.
        MediaStoreStandIn.add(new File(sdcard, "DCIM"), "new.png", false, 500);
        controller.pause().resume();
        waitForGrid(5);
        assertEquals("new", name(0));

        // A RESULT_OK return from the slide view, as a delete produces, must show the loader again
        // while the album reloads.
        shadowOf(album).receiveResult(slide, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, album.findViewById(R.id.rotateLoading).getVisibility());
        TestSupport.waitUntil(() -> album.findViewById(R.id.rotateLoading).getVisibility() == View.GONE);
    }
}
