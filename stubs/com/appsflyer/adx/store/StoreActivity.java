// Stand-in for the ad SDK's "more apps" store screen (com.appsflyer.adx): a plain screen that shows
// the title in the given colours.
package com.appsflyer.adx.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class StoreActivity extends Activity {
    private static final String EXTRA_OPTIONS = "store_options";

    public static void launch(Context context, StoreOptions options) {
        context.startActivity(new Intent(context, StoreActivity.class).putExtra(EXTRA_OPTIONS, options));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreOptions options = (StoreOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        TextView title = new TextView(this);
        title.setText(options.title);
        title.setTextColor(options.colorAccent);
        title.setBackgroundColor(options.colorPrimary);
        getWindow().setStatusBarColor(options.colorPrimaryDark);
        setContentView(title);
    }
}
