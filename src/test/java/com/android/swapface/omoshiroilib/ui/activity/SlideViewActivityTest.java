/*
 * Robolectric tests for SlideViewActivity. It pages through the list passed as "media_files",
 * starting at "position". The tests cover tapping to toggle the bars, sharing through FileProvider
 * content URIs, delete with confirmation, the details dialog, applying and saving filters, and
 * video playback through IjkWrapper with volume control and lifecycle changes. addMedia gives each
 * test one photo and one video on fresh external storage.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.ui.fragment.PhotoViewFragment;
import com.android.swapface.omoshiroilib.ui.fragment.VideoViewFragment;
import com.android.swapface.omoshiroilib.util.FileUtils;
import com.android.swapface.omoshiroilib.util.IjkWrapper;
import com.android.swapface.omoshiroilib.util.MediaFile;
import com.android.swapface.omoshiroilib.util.MediaStoreStandIn;
import com.fenriza.selfie.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class SlideViewActivityTest {
    private File photo;
    private File video;
    private ActivityController<SlideViewActivity> controller;
    private SlideViewActivity slide;

    @Before
    public void addMedia() throws Exception {
        MediaStoreStandIn.register();
        // scanned is static and shared by all tests, so it is cleared before each one.
        MediaStoreStandIn.Scanner.scanned.clear();
        // FileProvider keeps the roots it first saw; each test has its own external storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Read as seconds since the epoch, 1500000000 falls in 2017, the year the details dialog
        // must show.
        photo = MediaStoreStandIn.add(new File(Environment.getExternalStorageDirectory(), "DCIM"), "a.png", false, 1500000000);
        video = MediaStoreStandIn.add(FileUtils.getFileOnSDCard("/Omoshiroi/Videos/"), "v.mp4", true, 1500000100);
        // Registers the video's path with the shadow player: a duration of 1000 and no preparation
        // delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The photo is always page 0 and the video page 1, both listed as 40 by 30. position picks the
     * opening page.
     */
    private void open(int position) {
        ArrayList<MediaFile> files = new ArrayList<>();
        files.add(new MediaFile(photo.getPath(), "a", 1500000000, false, 40, 30, photo.length()));
        files.add(new MediaFile(video.getPath(), "v", 1500000100, true, 40, 30, video.length()));
        Intent intent = new Intent().putParcelableArrayListExtra("media_files", files).putExtra("position", position);
        controller = Robolectric.buildActivity(SlideViewActivity.class, intent).setup();
        slide = controller.get();
    }

    private View view(int id) {
        return slide.findViewById(id);
    }

    /**
     * Returns the first fragment of the given type in the activity, and fails the test if there is
     * none.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : slide.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Bitmap shownPhoto() {
        ImageView photoView = page(PhotoViewFragment.class).getView().findViewById(R.id.photoView);
        return ((BitmapDrawable) photoView.getDrawable()).getBitmap();
    }

    @Test
    public void pagesSwipeThroughTheFilesAndATapTogglesTheBars() throws Exception {
        open(0);
        assertEquals(40, shownPhoto().getWidth());
        assertEquals(View.VISIBLE, view(R.id.btnFilter).getVisibility());

        View photoView = page(PhotoViewFragment.class).getView().findViewById(R.id.photoView);
        // A lone ACTION_UP at (5,5) counts as a tap. The first tap moves the top bar up and the
        // bottom tool down; the second tap brings them back.
        photoView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.waitUntil(() -> view(R.id.btnInfo).getTranslationY() < 0 && view(R.id.tool).getTranslationY() > 0);
        photoView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.waitUntil(() -> view(R.id.btnInfo).getTranslationY() == 0);

        ((ViewPager) view(R.id.viewPager)).setCurrentItem(1);
        // The filter button applies only to photos, so it must hide on the video page.
        TestSupport.waitUntil(() -> view(R.id.btnFilter).getVisibility() == View.GONE);
        assertTrue(page(VideoViewFragment.class).getView().findViewById(R.id.videoView).isShown());
    }

    @Test
    public void shareSendsAReadableContentUriOfTheCurrentFile() {
        open(1);
        view(R.id.btnShare).performClick();
        Intent share = shadowOf(slide).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.fenriza.selfie.provider", uri.getAuthority());
        // The file is exposed through the app's provider, not as a file path, and the receiver
        // gets read permission for it.
        assertTrue(uri.getPath().endsWith("/Videos/v.mp4"));
        assertEquals("video/*", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteAsksFirstThenRemovesFileRowAndPageAndTheLastDeleteCloses() throws Exception {
        open(0);
        view(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        // The negative button must leave the file in place.
        assertTrue(photo.exists());

        view(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed delete removes the file, its media row and its page, leaving one of each,
        // and sets RESULT_OK, which the album uses to reload.
        TestSupport.waitUntil(() -> shadowOf(slide).getResultCode() == Activity.RESULT_OK);
        assertFalse(photo.exists());
        assertEquals(1, MediaStoreStandIn.rows());
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getAdapter().getCount());

        view(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the last remaining page closes the activity.
        TestSupport.waitUntil(slide::isFinishing);
    }

    @Test
    public void detailsShowTheCurrentFileAndCancelCloses() {
        open(0);
        view(R.id.btnInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The position is shown as 1-based, out of the list size.
        assertEquals("1 of 2 items: ", ((TextView) dialog.findViewById(R.id.tvPos)).getText().toString());
        assertEquals("Width: 40", ((TextView) dialog.findViewById(R.id.tvWidth)).getText().toString());
        assertEquals("Height: 30", ((TextView) dialog.findViewById(R.id.tvHeight)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvTime)).getText().toString().contains("2017"));
        // The type is taken from the file extension.
        assertEquals("Type: png", ((TextView) dialog.findViewById(R.id.tvType)).getText().toString());
        assertEquals("Name: a", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Path: " + photo.getPath(), ((TextView) dialog.findViewById(R.id.tvPath)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterListShowsAndSavesTheChosenFilterAndBackClosesItFirst() throws Exception {
        open(0);
        view(R.id.btnFilter).performClick();
        assertEquals(View.GONE, view(R.id.bottomBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnSave).getVisibility());
        view(R.id.btnSave).performClick();
        // Saving before any filter is chosen writes a copy named with "none".
        assertTrue(MediaStoreStandIn.Scanner.scanned.get(0).contains("/a_none_"));

        RecyclerView filters = (RecyclerView) view(R.id.filterView);
        TestSupport.waitUntil(() -> filters.getChildCount() > 0);
        filters.getChildAt(0).performClick();
        int pixel = shownPhoto().getPixel(1, 1);
        assertEquals(pixel & 0xff, (pixel >> 8) & 0xff);
        // The first filter is expected to be grayscale: green equals blue, and red no longer reads
        // the source's 240.
        assertNotEquals(240, (pixel >> 16) & 0xff);

        view(R.id.btnSave).performClick();
        String saved = MediaStoreStandIn.Scanner.scanned.get(1);
        // The second save is the second scanned path, named after the chosen filter.
        assertTrue(saved, saved.startsWith(photo.getParent() + "/a_grayscale_") && new File(saved).isFile());

        // Back first closes the filter list and restores the bottom bar; only a second back
        // finishes the activity.
        slide.onBackPressed();
        assertEquals(View.GONE, view(R.id.filterView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottomBar).getVisibility());
        assertFalse(slide.isFinishing());
        slide.onBackPressed();
        assertTrue(slide.isFinishing());
    }

    @Test
    public void videoStartsMutedTogglesVolumeAndPlaysOutside() throws Exception {
        open(1);
        VideoViewFragment page = page(VideoViewFragment.class);
        // Reads the fragment's private ijkWrapper by reflection to reach its MediaPlayer.
        MediaPlayer player = ((IjkWrapper) ReflectionHelpers.getField(page, "ijkWrapper")).getPlayer();
        ImageView volume = page.getView().findViewById(R.id.volume);
        // Playback starts by itself once the player is prepared.
        TestSupport.waitUntil(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        // Video starts muted.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        Rect volumeRect = new Rect(), infoRect = new Rect();
        // The volume button must be visible and must not sit under the info button.
        assertTrue(volume.getGlobalVisibleRect(volumeRect) && view(R.id.btnInfo).getGlobalVisibleRect(infoRect) && !Rect.intersects(volumeRect, infoRect));
        assertEquals(R.drawable.ic_volume_off_grey_700_18dp, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        // Each tap toggles the volume between 0.5 and 0 and swaps the icon to match.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(R.drawable.ic_volume_up_grey_700_18dp, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        assertEquals(0f, shadowOf(player).getRightVolume(), 0);

        page.getView().findViewById(R.id.play).performClick();
        Intent play = shadowOf(slide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Play opens the video in an outside viewer through the same provider.
        assertEquals("com.fenriza.selfie.provider", play.getData().getAuthority());

        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        controller.pause().stop().destroy();
        // Destroying the activity releases the player, which puts it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
