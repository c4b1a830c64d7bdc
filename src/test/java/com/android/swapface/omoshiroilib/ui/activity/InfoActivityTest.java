/*
 * Robolectric tests for InfoActivity's buttons. They cover the version label, sharing the store
 * link, the order of fallbacks for rating, and the more-apps, feedback and cancel buttons. Each
 * one clicks a view and inspects the next activity started.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.R;
import com.appsflyer.adx.feedback.FeedbackActivity;
import com.appsflyer.adx.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.fenriza.selfie";
    /**
     * JUnit makes a new test instance per test method, so every test gets a freshly set-up
     * activity.
     */
    private final InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

    private Intent click(int id) {
        info.findViewById(id).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /**
     * Builds a resolvable handler, so the shadow package manager reports an activity for the given
     * intent.
     */
    private static ResolveInfo handler(String packageName, String name) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = name;
        return resolveInfo;
    }

    @Test
    public void showsVersionAndTellFriendsSharesTheStoreLink() {
        assertEquals("1.0", ((TextView) info.findViewById(R.id.tvVersionApp)).getText().toString());
        // The started intent carries the send intent under EXTRA_INTENT, the way a chooser does.
        Intent share = click(R.id.tellFriends).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Selfie Effects", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(info.getString(R.string.feed) + "\n" + WEB, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensThePlayStoreAppThenAnyMarketHandlerThenTheWeb() {
        // With activity checks on, starting an intent that nothing resolves fails. Only the web
        // URL has a handler here, so rating must end at the browser in a new task.
        shadowOf(info.getApplication()).checkActivities(true);
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), handler("browser", "Browser"));
        Intent web = click(R.id.rateApp);
        assertEquals(WEB, web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowOf(info.getApplication()).checkActivities(false);
        // With checks off, the market URI starts without needing a handler.
        assertEquals("market://details?id=com.fenriza.selfie", click(R.id.rateApp).getDataString());

        // Once the store package's launcher entry resolves, rating targets that package's URL
        // handler activity directly, with the market URI.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.android.vending"), handler("com.android.vending", "Store"));
        Intent store = click(R.id.rateApp);
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", store.getComponent().getClassName());
        assertEquals("market://details?id=com.fenriza.selfie", store.getDataString());
    }

    @Test
    public void moreAppsEmailAndCancel() {
        assertEquals(StoreActivity.class.getName(), click(R.id.moreApp).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(R.id.emailDev).getComponent().getClassName());
        info.findViewById(R.id.btnCancel).performClick();
        assertTrue(info.isFinishing());
    }
}
