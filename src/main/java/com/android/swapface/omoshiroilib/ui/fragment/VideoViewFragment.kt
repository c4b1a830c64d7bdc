/*
 * Plays one MediaFile, passed as a parcelable argument, inside a TextureView through IjkWrapper,
 * starting muted, with a volume toggle and a button that hands the file to another app.
 * onViewCreated initializes the wrapper, opens and prepares the path, and the texture listener
 * gives the player a Surface when one is available and clears it when the texture goes away.
 * onResume, onPause and onDestroy forward to the wrapper's resume, pause and destroy. A tap on the
 * video asks the host, when it implements OnTouchMediaViewListener, whether to slide the play and
 * volume controls out of view or back.
 */
package com.android.swapface.omoshiroilib.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.android.swapface.omoshiroilib.R
import com.android.swapface.omoshiroilib.util.IjkWrapper
import com.android.swapface.omoshiroilib.util.MediaFile
import com.android.swapface.omoshiroilib.util.OnTouchMediaViewListener
import java.io.File

class VideoViewFragment : Fragment(), TextureView.SurfaceTextureListener {

    companion object {
        /**
         * The "media_file" key must match the one onCreate reads; without these arguments onCreate
         * throws on the !! check.
         */
        fun newInstance(mediaFile: MediaFile): Fragment {
            return VideoViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("media_file", mediaFile)
                }
            }
        }
    }

    private lateinit var mediaFile: MediaFile

    private var onTouchMediaViewListener: OnTouchMediaViewListener? = null

    private var isMute: Boolean = true

    private val ijkWrapper: IjkWrapper = IjkWrapper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments!!.apply {
            mediaFile = getParcelable("media_file")!!
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ijkWrapper.init()
        requireView().findViewById<TextureView>(R.id.videoView).surfaceTextureListener = this
        ijkWrapper.openRemoteFile(mediaFile.path)
        ijkWrapper.prepare()
        requireView().findViewById<TextureView>(R.id.videoView).setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP && onTouchMediaViewListener != null)
                // A nonzero translationY on the play button means the controls are currently slid
                // away.
                if (requireView().findViewById<TextView>(R.id.play).translationY != 0f) {
                    if (onTouchMediaViewListener!!.onTouchUpMediaView()) {
                        requireView().findViewById<TextView>(R.id.play).animate().translationY(0f).setDuration(200).start()
                        requireView().findViewById<ImageButton>(R.id.volume).animate().translationY(0f).setDuration(200).start()
                    }
                } else if (onTouchMediaViewListener!!.onTouchDownMediaView()) {
                    // Each control moves up by its own height, so a 48 px button ends at
                    // translationY -48.
                    requireView().findViewById<TextView>(R.id.play).animate().translationY(-requireView().findViewById<TextView>(R.id.play).height.toFloat()).setDuration(200).start()
                    requireView().findViewById<ImageButton>(R.id.volume).animate().translationY(-requireView().findViewById<ImageButton>(R.id.volume).height.toFloat()).setDuration(200).start()
                }
            // Returning true consumes every event, including ACTION_DOWN, which keeps the
            // ACTION_UP that the check above needs coming to this view.
            true
        }

        initButtonVolume()
    }

    override fun onResume() {
        super.onResume()
        ijkWrapper.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        ijkWrapper.destroy()
    }

    override fun onPause() {
        super.onPause()
        ijkWrapper.pause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the host does not implement the interface, taps are still consumed but move
        // nothing.
        if (context is OnTouchMediaViewListener) {
            onTouchMediaViewListener = context
        }
    }

    private fun initButtonVolume() {
        initIconButtonVolume()
        requireView().findViewById<ImageButton>(R.id.volume).setOnClickListener {
            // The toggle sets both channels to 0.5 when unmuting and 0 when muting, then
            // initIconButtonVolume matches the icon.
            if (isMute) {
                isMute = false
                ijkWrapper.player.setVolume(0.5f, 0.5f)
            } else {
                isMute = true
                ijkWrapper.player.setVolume(0.0f, 0.0f)
            }
            initIconButtonVolume()
        }

        requireView().findViewById<TextView>(R.id.play).setOnClickListener {
            playVideoWithExternalPlayer()
        }
    }

    private fun initIconButtonVolume() {
        // Keeps the player volume and the icon in step with isMute; the first call at setup makes
        // playback start silent.
        if (isMute) {
            ijkWrapper.player.setVolume(0.0f, 0.0f)
            requireView().findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_off_grey_700_18dp)
        } else {
            ijkWrapper.player.setVolume(0.5f, 0.5f)
            requireView().findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_up_grey_700_18dp)
        }
    }

    private fun playVideoWithExternalPlayer() {
        // The authority is the package name plus ".provider"; getUriForFile throws if no provider
        // has that authority or its paths do not cover this file.
        val videoUri = FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", File(mediaFile.path))
        val myMedia = Intent(Intent.ACTION_VIEW)
        myMedia.setDataAndType(videoUri, "video/*")
        // The app that receives the intent needs this grant to read the content URI.
        myMedia.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context!!.startActivity(myMedia)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        ijkWrapper.setSurface(Surface(surface))
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        ijkWrapper.setSurface(null)
        // The player is cleared first, and returning true lets TextureView release the
        // SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) { }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }
}
