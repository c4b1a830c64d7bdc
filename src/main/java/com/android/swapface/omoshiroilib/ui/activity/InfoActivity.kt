/*
 * Backs an about screen that shows the installed version name and wires five buttons: share a
 * store link, rate the app, open a themed screen of other apps, open a feedback screen, and close.
 * Sharing and rating both build this app's store address from its package name. Rating tries the
 * installed store app first, then a generic market view, then the web page.
 */
package com.android.swapface.omoshiroilib.ui.activity

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import com.android.swapface.omoshiroilib.R
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout
import com.appsflyer.adx.feedback.FeedbackActivity
import com.appsflyer.adx.store.StoreActivity
import com.appsflyer.adx.store.StoreOptions
import kotlinx.android.synthetic.main.activity_info.*

class InfoActivity : AppCompatActivity() {
    // The package name is appended to either prefix. The market scheme opens a store app, and the
    // https form works in any browser.
    private val playStoreMarketUrl: String = "market://details?id="
    private val playStoreWebUrl: String = "https://play.google.com/store/apps/details?id="

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        initView()
        initListener()
    }

    private fun initListener() {
        tellFriends.setOnClickEffectButtonListener(EffectsLayout.OnClickEffectButtonListener {
            try
            {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name))
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.feed) + "\n" + playStoreWebUrl + packageName)
                startActivity(
                        Intent.createChooser(shareIntent, getString(R.string.share_via)))

            }
            catch(e: Exception)
            {
                // A failure to share is only logged, and the screen stays as it is.
                e.printStackTrace()
            }

        })

        rateApp.setOnClickEffectButtonListener(EffectsLayout.OnClickEffectButtonListener {
            goToPlayStore()
        })

        moreApp.setOnClickEffectButtonListener(EffectsLayout.OnClickEffectButtonListener {
            openStore()
        })

        emailDev.setOnClickEffectButtonListener(EffectsLayout.OnClickEffectButtonListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        })

        btnCancel.setOnClickEffectButtonListener(EffectsLayout.OnClickEffectButtonListener {
            onBackPressed()
        })

    }

    private fun initView() {
        // Flags 0 ask for no extra package details; only versionName is displayed.
        tvVersionApp.text = packageManager.getPackageInfo(packageName, 0)?.versionName
    }

    private fun openStore()
    {
        // The store screen takes this app's primary and accent colours plus a grey dark colour.
        val options = StoreOptions.Builder()
                .setTitle(getString(R.string.other_apps))
                .setColorAccent(ContextCompat.getColor(this, R.color.accent_material_light))
                .setColorPrimary(ContextCompat.getColor(this, R.color.colorPrimary))
                .setColorPrimaryDark(ContextCompat.getColor(this, android.R.color.darker_gray))
                .build()

        StoreActivity.launch(this, options)
    }


    private fun goToPlayStore() {
        try
        {
            // If the store app is installed, its launch intent is pointed at its URL-handling
            // activity with the market URI for this package. Otherwise a plain view intent on the
            // same URI is used.
            var intent = packageManager.getLaunchIntentForPackage("com.android.vending")
            if(intent != null)
            {
                intent.component = ComponentName(
                        "com.android.vending",
                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity")
                intent.data = Uri.parse(playStoreMarketUrl + packageName)
            }
            else
            {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreMarketUrl + packageName))
            }

            startActivity(intent)
        }
        catch(anfe: ActivityNotFoundException)
        {
            // When no activity can handle the market URI, the web listing is opened instead, in a
            // new task.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreWebUrl + packageName))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

    }
}
