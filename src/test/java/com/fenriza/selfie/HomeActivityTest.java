/*
 * Drives HomeActivity under Robolectric and checks what it starts next. With all three permissions
 * granted it opens CameraPreviewActivity, whether the catalogue server is absent or answers with
 * an error, and in both cases leaves "cf_category" unset. With some permissions missing it
 * requests only those and hands over to CheckPermissionActivity. deliver() feeds permission
 * results back by hand, so the retry rules can be walked through step by step.
 */
package com.fenriza.selfie;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.swapface.omoshiroilib.ui.activity.CameraPreviewActivity;
import com.android.swapface.omoshiroilib.ui.activity.CheckPermissionActivity;
import com.appsflyer.adx.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Granted permissions and Prefs both live on this application object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity launch() throws Exception {
        // setup() takes the activity through create, start and resume. waitUntil then runs the
        // main looper until home finishes, and fails after about ten seconds.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitUntil(home::isFinishing);
        return home;
    }

    private String nextActivity(HomeActivity home) {
        // Each call takes the oldest started intent and removes it from the shadow's queue. When
        // none is left this returns null, and the chain throws.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean openedCamera(HomeActivity home) {
        boolean camera = false;
        // Drains every started intent, and camera ends true if any of them targets
        // CameraPreviewActivity: a queue of [CheckPermissionActivity, CameraPreviewActivity] gives
        // true. Because the queue is emptied, a later call sees only newer starts.
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            camera |= intent.getComponent() != null && intent.getComponent().getClassName().equals(CameraPreviewActivity.class.getName());
        }
        return camera;
    }

    @Test
    public void serverDownStillOpensCameraAndStoresNoCatalogue() throws Exception {
        // No server runs in this test, so the request to the catalogue URL cannot get an answer.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        assertEquals(CameraPreviewActivity.class.getName(), nextActivity(launch()));
        assertNull(new Prefs(app).getString("cf_category", null));
    }

    @Test
    public void errorAnswerIsNotStoredAsCatalogue() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // The request path is looked up under src, where the test expects no such file, so the
        // server answers 404. The server is closed before the Prefs check.
        try (AutoCloseable server = TestSupport.startServer(new File("src"))) {
            assertEquals(CameraPreviewActivity.class.getName(), nextActivity(launch()));
        }
        assertNull(new Prefs(app).getString("cf_category", null));
    }

    @Test
    public void missingPermissionsAloneAreRequestedAndCheckScreenTakesOver() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        HomeActivity home = launch();
        // CAMERA is already granted and is left out. The other two must come in exactly this order
        // for assertArrayEquals to pass.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals(CheckPermissionActivity.class.getName(), nextActivity(home));
    }

    /** Answers the last request as the platform does, which first ends the pending request. */
    private static void deliver(HomeActivity home, int[] results) {
        // Clears Activity's private flag for a request in flight, so a requestPermissions call
        // made from inside the result handler counts as a new request.
        ReflectionHelpers.setField(Activity.class, home, "mHasCurrentPermissionsRequest", false);
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Replays the last request's code and permission list with the given results. The results
        // need not match the list's length, which lets the test send an empty array.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void deniedOrEmptyResultAsksAgainUnlessDeniedForGoodAndOnlyAllGrantedOpensCamera() throws Exception {
        HomeActivity home = launch();
        PermissionsRequest first = shadowOf(home).getLastRequestedPermission();

        // While a rationale is due for storage, a denial is not final, so home is expected to ask
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // Storage is denied here, so the test expects a new and distinct request for the same
        // permission list.
        deliver(home, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        PermissionsRequest second = shadowOf(home).getLastRequestedPermission();
        assertNotSame(first, second);
        assertArrayEquals(first.requestedPermissions, second.requestedPermissions);
        // An empty result array, as when a request is cancelled, must also lead to a fresh
        // request.
        deliver(home, new int[0]);
        PermissionsRequest third = shadowOf(home).getLastRequestedPermission();
        assertNotSame(second, third);
        // No rationale after a denial means the permission is denied for good, so the next denial
        // must not ask again and the last request stays third.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        deliver(home, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(third, shadowOf(home).getLastRequestedPermission());
        // This also drains the started intents, so the final check sees only what the last
        // delivery starts.
        assertFalse(openedCamera(home));

        // One GRANTED entry answers a request for three permissions; every entry present is
        // granted, and the test expects that to open the camera.
        deliver(home, new int[]{PERMISSION_GRANTED});
        assertTrue(openedCamera(home));
    }
}
