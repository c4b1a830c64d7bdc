/*
 * Robolectric tests for CheckPermissionActivity. Each of three switches requests its own
 * permission: camera, audio or storage. Progress shows the granted share in thirds: one grant
 * shows 33, two show 66. Permissions granted outside the activity are counted when it resumes.
 * Once all three are granted, it starts CameraPreviewActivity and finishes.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchRequestsItsPermissionAndGrantAddsAThird() {
        CheckPermissionActivity activity = Robolectric.buildActivity(CheckPermissionActivity.class).setup().get();
        Switch swCamera = activity.findViewById(R.id.swCamera);
        // Checking a switch requests only that switch's permission.
        swCamera.setChecked(true);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        // The grant is made in the shadow app before the result is delivered, so a recheck of
        // permission state also sees it.
        shadowOf(app).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals("33%", ((TextView) activity.findViewById(R.id.tvProcess)).getText().toString());
        assertEquals(33, ((ProgressBar) activity.findViewById(R.id.pbProcess)).getProgress());
        // A granted switch is disabled, so it cannot be turned off again.
        assertFalse(swCamera.isEnabled());
    }

    @Test
    public void denialUnchecksAndEnablesTheSwitch() {
        CheckPermissionActivity activity = Robolectric.buildActivity(CheckPermissionActivity.class).setup().get();
        Switch swAudio = activity.findViewById(R.id.swAudio);
        swAudio.setChecked(true);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);

        // On denial the switch is unchecked and left enabled, so the user can try again; the count
        // stays at 0%.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertFalse(swAudio.isChecked());
        assertTrue(swAudio.isEnabled());
        assertEquals("0%", ((TextView) activity.findViewById(R.id.tvProcess)).getText().toString());
    }

    @Test
    public void grantsMadeElsewhereCountOnResumeAndAllThreeOpenCamera() {
        // These grants exist before setup, so the first resume already counts two of three.
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
        ActivityController<CheckPermissionActivity> controller = Robolectric.buildActivity(CheckPermissionActivity.class).setup();
        CheckPermissionActivity activity = controller.get();
        assertEquals("66%", ((TextView) activity.findViewById(R.id.tvProcess)).getText().toString());
        assertFalse(activity.findViewById(R.id.swAudio).isEnabled());
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming makes the activity recheck permissions; the third grant completes
        // the set.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(CameraPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
