/*
 * Displays one photo and applies filters to it when the host posts a request. newInstance stores
 * the MediaFile in the arguments, onCreate reads it back and registers on the default EventBus
 * until onDestroy, and onViewCreated decodes the file once into photo. Each EventsBus post with a
 * matching path runs the filter over that decoded bitmap, then either shows the result or writes
 * it as a JPEG beside the original. Taps on the image go to the host when it implements
 * OnTouchMediaViewListener.
 */
package com.android.swapface.omoshiroilib.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.android.swapface.omoshiroilib.R
import com.android.swapface.omoshiroilib.filter.helper.FilterType
import com.android.swapface.omoshiroilib.util.MediaFile
import com.android.swapface.omoshiroilib.util.OnTouchMediaViewListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Shows a photo MediaFile, and acts on the EventsBus posts for its file: "FILTER" shows the photo
 * through the filter, "SAVE" writes it so as a new file beside the photo.
 */
class PhotoViewFragment : Fragment() {

    /**
     * action holds "FILTER" or "SAVE"; any other value does nothing, although onEvent still runs
     * the filter first.
     */
    class EventsBus(val action: String, val mediaFile: MediaFile, val filterType: FilterType)

    companion object {
        /**
         * onCreate needs the "media_file" argument, so create this fragment only through this
         * method.
         */
        fun newInstance(mediaFile: MediaFile): Fragment {
            return PhotoViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("media_file", mediaFile)
                }
            }
        }
    }

    private lateinit var mediaFile: MediaFile

    /**
     * Stays null until the view is created, and also stays null if decodeFile cannot read the
     * path; onEvent then ignores every post.
     */
    private var photo: Bitmap? = null

    private var onTouchMediaViewListener: OnTouchMediaViewListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaFile = arguments!!.getParcelable("media_file")!!
        // Registration lasts beyond the view's life, so posts can arrive while the view is gone;
        // view?. then skips the display, but a save still goes ahead.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        photo = BitmapFactory.decodeFile(mediaFile.path)
        val photoView = view.findViewById<ImageView>(R.id.photoView)
        photoView.setImageBitmap(photo)
        // A tap toggles the host's bars, as on a video page.
        photoView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP)
                onTouchMediaViewListener?.onTouchUpMediaView()
            // Returning true consumes the event, so the ImageView's own touch and click handling
            // never sees it.
            true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnTouchMediaViewListener) {
            onTouchMediaViewListener = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventsBus) {
        // Every page that is alive gets each post; only the page of that file acts on it.
        val source = photo
        if (event.mediaFile.path != mediaFile.path || source == null) return
        // Filtering always starts from the unfiltered decode, so successive choices never stack;
        // NONE hands back photo itself.
        val filtered = event.filterType.apply(source)
        when (event.action) {
            "FILTER" -> view?.findViewById<ImageView>(R.id.photoView)?.setImageBitmap(filtered)
            "SAVE" -> save(filtered, event.filterType)
        }
    }

    private fun save(bitmap: Bitmap, filterType: FilterType) {
        // For example, "pic" saved with SEPIA becomes pic_sepia_<millis>.jpg in the photo's
        // folder, and the millisecond stamp keeps repeated saves apart.
        val file = File(mediaFile.getFolderPath(), mediaFile.name + "_" +
                filterType.name.lowercase(Locale.ROOT) + "_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // Scanning makes the new JPEG show up in gallery apps without waiting for a later rescan.
        MediaScannerConnection.scanFile(requireContext(), arrayOf(file.absolutePath), null, null)
        Toast.makeText(requireContext(), "Saved to " + file.path, Toast.LENGTH_LONG).show()
    }
}
