package com.android.swapface.omoshiroilib.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.flyu.hardcode.HardCodeData;

import java.io.IOException;

/**
 * Stand-in for the camera and its face-effect renderer, a device and a GL renderer that are not
 * rebuilt here: the platform camera's preview on a SurfaceView, and a label that names the active
 * effect where the renderer would draw it.
 */
public class CameraPreviewView extends FrameLayout implements SurfaceHolder.Callback {
    private final TextView label;
    private Camera camera;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText("No effect");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setEffect(HardCodeData.EffectItem effect) {
        label.setText("Effect: " + effect.name + " (" + effect.type + ")");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // No camera, or no permission for it: the preview stays black.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
