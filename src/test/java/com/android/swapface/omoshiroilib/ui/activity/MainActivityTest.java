/*
 * Robolectric tests for MainActivity and EditActivity. MainActivity must unpack one thumbnail PNG
 * per FilterType into filesDir. Take opens the camera. A gallery pick with data opens EditActivity
 * with the path in "image_path". The Scanner shadow records each path handed to the media scanner,
 * which is how a saved filtered copy is found.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.filter.helper.FilterType;
import com.android.swapface.omoshiroilib.util.MediaStoreStandIn;
import com.fenriza.selfie.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class MainActivityTest {

    @Test
    public void opensUnpackingThumbnailsAndTakeOpensTheCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (FilterType filter : FilterType.values()) {
            // The Root locale keeps the lowercased enum name independent of the device language.
            assertTrue(new File(main.getFilesDir(), filter.name().toLowerCase(Locale.ROOT) + ".png").isFile());
        }
        main.findViewById(R.id.take).performClick();
        assertEquals(CameraPreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPickOpensEditWithThePictureAndCancelStays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // Neither a cancel nor an OK without data may start an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/p.png"))));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sdcard/p.png", edit.getStringExtra("image_path"));
    }

    @Test
    public void editShowsTheChosenFilterAndSavesItThroughThePhotoPage() throws Exception {
        MediaStoreStandIn.register();
        File photo = MediaStoreStandIn.add(new File(Environment.getExternalStorageDirectory(), "DCIM"), "p.png", false, 0);
        // MainActivity is built first so that the thumbnails it unpacks exist when the filter list
        // below shows them.
        Robolectric.buildActivity(MainActivity.class).setup();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("image_path", photo.getPath())).setup().get();
        ImageView photoView = edit.findViewById(R.id.photoView);
        // The file added here is expected to be 40 pixels wide.
        assertEquals(40, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());

        RecyclerView filters = edit.findViewById(R.id.filterView);
        TestSupport.waitUntil(() -> filters.getChildCount() == FilterType.values().length);
        assertTrue(((ImageView) filters.getChildAt(0).findViewById(R.id.imgThumb)).getDrawable() != null);
        filters.getChildAt(3).performClick();
        int pixel = ((BitmapDrawable) photoView.getDrawable()).getBitmap().getPixel(1, 1);
        // The test expects red 240 at pixel (1,1) of the source. The fourth filter inverts it, so
        // red must read 255 - 240 = 15.
        assertEquals(255 - 240, (pixel >> 16) & 0xff);

        MediaStoreStandIn.Scanner.scanned.clear();
        edit.findViewById(R.id.btnSave).performClick();
        String saved = MediaStoreStandIn.Scanner.scanned.get(0);
        // The filtered copy is saved beside the original, with the source name, the filter name
        // and a suffix, for example p_invert_.
        assertTrue(saved, saved.startsWith(photo.getParent() + "/p_invert_") && new File(saved).isFile());
    }
}
