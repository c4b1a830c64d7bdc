/*
 * Makes a FrameLayout act as a button: it is clickable from construction, and
 * setOnClickEffectButtonListener wraps the given listener in a View.OnClickListener.
 */
package com.android.swapface.omoshiroilib.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A clickable layout used as a button: a click reports to OnClickEffectButtonListener.
 */
public class EffectsLayout extends FrameLayout {

    public interface OnClickEffectButtonListener {
        void onClickEffectButton();
    }

    public EffectsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * This replaces any earlier click listener, so only the last one set is called.
     */
    public void setOnClickEffectButtonListener(final OnClickEffectButtonListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickEffectButton();
            }
        });
    }
}
