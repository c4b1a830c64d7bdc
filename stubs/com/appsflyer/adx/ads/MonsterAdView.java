// Stand-in for the ad SDK's banner view (com.appsflyer.adx): ads are not rebuilt, this is a plain
// grey box where the banner would be.
package com.appsflyer.adx.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MonsterAdView extends View {
    public MonsterAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
    }
}
