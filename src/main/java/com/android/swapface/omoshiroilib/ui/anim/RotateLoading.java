/*
 * Draws a 270-degree arc in the accent colour and spins it with the rotate animation. The view
 * starts hidden; start shows it and plays the animation, and stop clears the animation and hides
 * the view again.
 */
package com.android.swapface.omoshiroilib.ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.android.swapface.omoshiroilib.R;

/**
 * A loading spinner: an arc that turns while started and hides when stopped.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        setVisibility(GONE);
    }

    public void start() {
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
    }

    public void stop() {
        clearAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke reaches 4 px beyond the arc on each side, so the 8 px inset keeps it from
        // being clipped; a 100x100 view gets the box 8..92.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}
