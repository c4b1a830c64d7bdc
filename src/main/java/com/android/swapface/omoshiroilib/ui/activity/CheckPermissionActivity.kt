/*
 * Runs a permission gate that has to be passed before the camera preview opens: it asks for
 * camera, audio recording and external-storage write access, each through its own switch. Below
 * Android M it opens the preview at once. Otherwise each onResume re-reads which permissions are
 * already granted, locks their switches and adds to a shared progress counter. Granted request
 * results add to the same counter. onCheck moves to CameraPreviewActivity once all three have been
 * counted and the system still reports them granted; until then it shows the percentage.
 */
package com.android.swapface.omoshiroilib.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import com.android.swapface.omoshiroilib.R
import kotlinx.android.synthetic.main.activity_check_permission.*

class CheckPermissionActivity : AppCompatActivity() {
    // Each granted permission adds this to progress, so the three permissions reach 33, 66 and 99.
    private var step : Int = 33
    // Running progress percentage; only rises, by step per granted permission.
    private var progress : Int = 0

    override
    fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initView, because initView reaches the switches through
        // the synthetic view references.
        setContentView(R.layout.activity_check_permission)
        initView()
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override
    // Runs on every return to the screen, so a permission granted elsewhere, such as in system
    // settings, is picked up and its switch is locked without the user touching it.
    fun onResume() {
        super.onResume()
        onCheckPermission()
    }

    private
    fun initView() {
        // Before API 23 permissions are granted at install time, so there is nothing to ask and
        // the screen is skipped; finish takes it off the back stack.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission()
        } else {
            startActivity(Intent(applicationContext, CameraPreviewActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private
    fun checkPermission() {
        // Only switching on sends a request; switching off does nothing. The answer comes back
        // through onRequestPermissionsResult, routed by the request code.
        swCamera.setOnCheckedChangeListener(
            { buttonView, isChecked ->
                if(isChecked) {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_PERMISSION_CAMERA
                    )
                }
            })

        swAudio.setOnCheckedChangeListener(
            { buttonView, isChecked ->
                if(isChecked) {
                    requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        REQUEST_PERMISSION_AUDIO
                    )
                }
            })

        swWriteExtStorage.setOnCheckedChangeListener(
            { buttonView, isChecked ->
                if(isChecked) {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_PERMISSION_WRITE_EXT_STORAGE
                    )
                }
            })
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun onCheckPermission(){
        // The not-checked guard stops a permission from being counted twice. A switch that has
        // already added its step stays checked, so later onResume calls skip it. Example: camera
        // granted earlier gives 0 + 33 = 33 on the first resume, and stays at 33 on the next
        // resume.
        if(!swCamera.isChecked && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            progress += step
            swCamera.isChecked = true
            // A disabled switch keeps a granted permission from being toggled off again.
            swCamera.isEnabled = false
        }
        if(!swAudio.isChecked && ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            progress += step
            swAudio.isChecked = true
            swAudio.isEnabled = false
        }
        if(!swWriteExtStorage.isChecked && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            progress += step
            swWriteExtStorage.isChecked = true
            swWriteExtStorage.isEnabled = false
        }
        onCheck()
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private
    fun onCheck() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passes only when all three steps have been added (33 × 3 = 99). With two permissions
            // granted, progress is 66, which fails > 66, so the else branch shows "66%". Before
            // navigating, the grants are checked again against the system.
            if(progress > 66) {
                if(ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(Intent(applicationContext, CameraPreviewActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }
            } else {
                tvProcess.text = "$progress%"
                pbProcess.progress = progress
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override
    fun onRequestPermissionsResult(
            requestCode : Int, permissions : Array<out String>, grantResults : IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is interrupted, changes nothing, and the
        // switch keeps whatever state the user left it in.
        if(grantResults.isNotEmpty()) {
            when(requestCode) {
                REQUEST_PERMISSION_CAMERA -> {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        progress += step
                        // The switch is left checked, so the later onCheckPermission pass skips it
                        // and does not add the step a second time.
                        swCamera.isEnabled = false
                        onCheck()
                    } else {
                        // On denial the switch is reset and enabled again, so switching it on
                        // sends a fresh request.
                        swCamera.isChecked = false
                        swCamera.isEnabled = true
                    }
                }
                REQUEST_PERMISSION_WRITE_EXT_STORAGE -> {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        progress += step
                        swWriteExtStorage.isEnabled = false
                        onCheck()
                    } else {
                        swWriteExtStorage.isChecked = false
                        swWriteExtStorage.isEnabled = true
                    }
                }

                REQUEST_PERMISSION_AUDIO -> {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        progress += step
                        swAudio.isEnabled = false
                        onCheck()
                    } else {
                        swAudio.isChecked = false
                        swAudio.isEnabled = true
                    }
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Each code is distinct so that a result is matched to its own switch and permission.
         */
        const val REQUEST_PERMISSION_CAMERA : Int = 201
        const val REQUEST_PERMISSION_WRITE_EXT_STORAGE : Int = 301
        const val REQUEST_PERMISSION_AUDIO : Int = 401
    }
}
