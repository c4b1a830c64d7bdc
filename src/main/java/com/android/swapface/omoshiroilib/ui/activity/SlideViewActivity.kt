/*
 * Shows the media files passed in the intent in a swipeable pager, with one photo or video
 * fragment per file and a bottom bar of share, delete, info, cancel and filter actions. onCreate
 * reads the extras, builds the filter list, sets up the pager at the start position and then wires
 * the buttons. Filter picks and saves are not applied here; they are posted on the default
 * EventBus with the current file and filter type. A delete runs on a background thread, then drops
 * the file from the list the pager shares, sets RESULT_OK and rescans the path.
 */
package com.android.swapface.omoshiroilib.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View

import com.android.swapface.omoshiroilib.R
import com.android.swapface.omoshiroilib.debug.removeit.GlobalConfig
import com.android.swapface.omoshiroilib.filter.helper.FilterType
import com.android.swapface.omoshiroilib.ui.adapter.FilterAdapter
import com.android.swapface.omoshiroilib.ui.dialog.DetailDialog
import com.android.swapface.omoshiroilib.ui.fragment.PhotoViewFragment
import com.android.swapface.omoshiroilib.ui.fragment.VideoViewFragment
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout
import com.android.swapface.omoshiroilib.util.AnimationUtils
import com.android.swapface.omoshiroilib.util.DeleteFilesObservable
import com.android.swapface.omoshiroilib.util.MediaFile
import com.android.swapface.omoshiroilib.util.OnTouchMediaViewListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_slide_view.*

import org.greenrobot.eventbus.EventBus

class SlideViewActivity : AppCompatActivity(), OnTouchMediaViewListener, FilterAdapter.OnFilterChangeListener {
    /**
     * Built in initViewPager around the same list object as mediaFiles, so removing an item from
     * that list changes what the pager shows once notified.
     */
    private lateinit var adapter: MediaFilePagerAdapter
    /**
     * Replaced by the intent's list in getExtras before the pager reads it.
     */
    var mediaFiles: MutableList<MediaFile> = mutableListOf()
    /**
     * Index of the first page shown. It defaults to 0 when the intent carries no position.
     */
    private var startPosition: Int = 0
    /**
     * True while the filter panel and save button replace the bottom bar. onBackPressed checks it
     * to close the panel instead of leaving.
     */
    private var activeSwitchFilter: Boolean = false
    private var builder: AlertDialog.Builder? = null
    /**
     * Holds the running delete subscriptions so onDestroy can drop them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Last non-null filter from onFilterChanged. Changing pages does not reset it, so a later save
     * reuses it.
     */
    private var filterType: FilterType? = null
    private val filterList = ArrayList<FilterType>()
    /**
     * Kept so cancelDialog can close the detail dialog on stop or destroy.
     */
    private var detailImageDialog: DetailDialog? = null

    companion object {
        const val EXTRA_MEDIA_FILE = "media_file"
        const val EXTRA_POSITION = "position"
        const val EXTRA_MEDIA_FILES = "media_files"
    }

    /**
     * getExtras must run before initViewPager, which indexes mediaFiles at startPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slide_view)
        getExtras()
        initData()
        initViewPager()
        initBottomBar()

    }

    private fun initFilter() {
        filterView.init()
        filterView.setOnFilterChangeListener(this)
    }

    /**
     * Copies FilterType.values() in order and adds an extra NONE right after the first entry. For
     * example, values A, B, C give A, NONE, B, C.
     */
    private fun initData() {
        for ((index, _) in FilterType.values().withIndex()) {
            filterList.add(FilterType.values()[index])
            if (index == 0) filterList.add(FilterType.NONE)
        }
    }

    private fun getExtras() {
        mediaFiles = intent.getParcelableArrayListExtra(EXTRA_MEDIA_FILES)
        startPosition = intent.getIntExtra(EXTRA_POSITION, 0)
    }

    /**
     * The page listener is added after currentItem is set, so it does not run for the start page.
     * The filter button is therefore set up for that page here.
     */
    private fun initViewPager() {
        adapter = MediaFilePagerAdapter(supportFragmentManager, mediaFiles)
        viewPager.adapter = adapter
        viewPager.currentItem = startPosition
        // An out-of-range startPosition throws here, because the index is not clamped.
        if (mediaFiles[startPosition].isVideo) {
            btnFilter.visibility = View.GONE
        } else {
            btnFilter.visibility = View.VISIBLE
            initFilter()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Runs for each newly selected page. It registers the bottom bar listeners again,
            // replacing the earlier ones, and shows the filter button only for photos.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                invalidateOptionsMenu()
                initBottomBar()
                // Only the visibility is reset; any translation left by the touch handlers stays.
                tool.visibility = View.VISIBLE
                if (mediaFiles[position].isVideo) {//VideoView
                    btnFilter.visibility = View.GONE
                } else {
                    btnFilter.visibility = View.VISIBLE
                    initFilter()
                }
            }
        })
    }

    /**
     * Sets click handlers on the six buttons. It is called once from onCreate and again on every
     * page selection.
     */
    private fun initBottomBar() {
        btnShare.setOnClickEffectButtonListener(object : EffectsLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                share()
            }
        })
        btnDelete.setOnClickEffectButtonListener(object : EffectsLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                delete()
            }
        })
        btnInfo.setOnClickEffectButtonListener(object : EffectsLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                showDetailFile()
            }
        })
        btnCancel.setOnClickEffectButtonListener(object : EffectsLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                onBackPressed()
            }
        })
        btnFilter.setOnClickEffectButtonListener(object : EffectsLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                // Hides the bottom bar and fades in the save button and filter panel. Setting this
                // flag lets back undo the change.
                activeSwitchFilter = true
                bottomBar.visibility = View.GONE
                AnimationUtils.displayAnim(btnSave, GlobalConfig.context, R.anim.fast_faded_in, View.VISIBLE)
                AnimationUtils.displayAnim(filterView, GlobalConfig.context, R.anim.fast_faded_in, View.VISIBLE)
            }
        })
        btnSave.setOnClickEffectButtonListener(object : EffectsLayout.OnClickEffectButtonListener {
            override fun onClickEffectButton() {
                // If no filter has been picked yet, the photo is saved with NONE.
                if (filterType == null)
                    filterType = FilterType.NONE
                // Sends the file at the pager's current index, which can differ from the page
                // shown when the filter was chosen.
                EventBus.getDefault().post(PhotoViewFragment.EventsBus("SAVE", mediaFiles[viewPager.currentItem], filterType!!))
            }
        })
    }

    /**
     * A null filter is ignored, so the previous choice and preview stay in place.
     */
    override fun onFilterChanged(filterType: FilterType?) {
        if (filterType != null) {
            this.filterType = filterType
            EventBus.getDefault().post(PhotoViewFragment.EventsBus("FILTER", mediaFiles[viewPager.currentItem], filterType))
        }
    }

    override fun onBackPressed() {
        // The filter panel is hidden at once, while the save button fades out and the bottom bar
        // fades back in. Otherwise back leaves as usual. The cancel button calls this too.
        if (activeSwitchFilter) {
            activeSwitchFilter = false
            filterView.visibility = View.GONE
            AnimationUtils.displayAnim(btnSave, GlobalConfig.context, R.anim.fast_faded_out, View.GONE)
            AnimationUtils.displayAnim(bottomBar, GlobalConfig.context, R.anim.fast_faded_in, View.VISIBLE)
        } else
            super.onBackPressed()
    }

    /**
     * Builds a new dialog each time and passes the current index and total count. An exception
     * from showing it is printed and not rethrown.
     */
    private fun showDetailFile() {
        detailImageDialog = DetailDialog(this@SlideViewActivity, getCurrentMediaFile())
        detailImageDialog?.setPosition(viewPager.currentItem, mediaFiles.size)
        try {
            detailImageDialog?.showDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the overlays over 200 ms. If the info button is already moved off zero, both bars
     * slide back and the method returns true. Otherwise the info button moves up by its own
     * height, the tool bar moves down by its height, and the method returns false.
     */
    override fun onTouchUpMediaView(): Boolean {
        return if (btnInfo.translationY != 0f) {
            btnInfo.animate().translationY(0f).setDuration(200).start()
            tool.animate().translationY(0f).setDuration(200).start()
            true
        } else {
            btnInfo.animate().translationY(-btnInfo.height.toFloat()).setDuration(200).start()
            tool.animate().translationY(tool.height.toFloat()).setDuration(200).start()
            false
        }
    }

    /**
     * Runs the same toggle as onTouchUpMediaView with the return values swapped. For example, with
     * the info button at 0 both bars slide out and the method returns true.
     */
    override fun onTouchDownMediaView(): Boolean {

        return if (btnInfo.translationY != 0f) {
            btnInfo.animate().translationY(0f).setDuration(200).start()
            tool.animate().translationY(0f).setDuration(200).start()
            false
        } else {
            btnInfo.animate().translationY(-btnInfo.height.toFloat()).setDuration(200).start()
            tool.animate().translationY(tool.height.toFloat()).setDuration(200).start()
            true
        }

    }

    /**
     * Nothing is deleted until the positive button is pressed. The negative button only cancels
     * the dialog.
     */
    private fun delete() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE ->
                    deleteCurrentMediaFile()
                DialogInterface.BUTTON_NEGATIVE ->
                    dialog.cancel()
            }
        }
        builder = AlertDialog.Builder(this)
        builder?.setMessage(getString(R.string.are_you_sure_want_to_delete))
        builder?.setPositiveButton(getString(R.string.delete), dialogClickListener)
        builder?.setNegativeButton(getString(R.string.cancel), dialogClickListener)
        builder?.show()
    }

    /**
     * Builds a content URI through the FileProvider whose authority is the package name plus
     * ".provider", and grants the receiving app read access. The MIME type is chosen from isVideo.
     */
    private fun share() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                this,
                this.packageName + ".provider",
                File(getCurrentMediaFile().path)))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = if (getCurrentMediaFile().isVideo) "video/*" else "image/*"
        startActivity(intent)
    }

    /**
     * Closes the detail dialog whenever the activity stops, not only when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        cancelDialog()
    }

    private fun deleteCurrentMediaFile() {
        // The path is captured before the async work starts, so the removal below targets the file
        // that was confirmed even if the user swipes meanwhile.
        val path = getCurrentMediaFile().path
        val paths = ArrayList<String>()
        paths.add(path)
        // The deletion runs on the io scheduler and its result arrives on the main thread. The
        // Boolean it emits is not checked, and an error is only printed, leaving the list and
        // pager unchanged.
        val disposable: Disposable = Observable.create(DeleteFilesObservable(this, paths)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> {
                    // The adapter holds this same list, so removing the item here and then
                    // notifying is enough to drop the page. The deleted path is removed, whichever
                    // page shows by now.
                    mediaFiles.removeAll { it.path == path }
                    viewPager.adapter!!.notifyDataSetChanged()
                    // The media store row is already gone, so the caller may reload at once, even
                    // if back comes before the scan below completes.
                    setResult(Activity.RESULT_OK)
                    // With the last file deleted no page is left to show or act on.
                    if (mediaFiles.isEmpty()) finish()
                    // rescan the deleted file so the media store drops it
                    val file = File(path)
                    MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), null,
                            object : MediaScannerConnection.OnScanCompletedListener {
                                override fun onScanCompleted(s: String?, uri: Uri?) {
                                    Log.i("ExternalStorage", "Scanned=$s")
                                    Log.i("ExternalStorage", "-> uri=$uri")
                                }
                            })
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })
        // Tracked so that clearing disposables in onDestroy disposes this delete.
        disposables.add(disposable)
    }

    /**
     * This throws on an empty list; deleting the last file finishes the activity.
     */
    fun getCurrentMediaFile(): MediaFile {
        // The index is the pager's current item, so this is the file on the selected page.
        return mediaFiles[viewPager.currentItem]
    }

    override fun onDestroy() {
        super.onDestroy()
        // A delete still running must not call back into this destroyed activity.
        disposables.clear()
        cancelDialog()
    }

    /**
     * Cancels the dialog only when it exists and is showing, so it is safe to call before any
     * dialog was opened.
     */
    private fun cancelDialog() {
        detailImageDialog?.apply {
            if (isShowing())
                cancel()
        }
    }

    /**
     * FragmentStatePagerAdapter creates a fresh fragment for each position on demand, a video
     * fragment or a photo fragment depending on isVideo.
     */
    class MediaFilePagerAdapter(fm: FragmentManager, private var list: List<MediaFile>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val item = list[position]
            return if (item.isVideo) {
                VideoViewFragment.newInstance(item)
            } else {
                PhotoViewFragment.newInstance(item)
            }
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * Swaps in another list and refreshes the pager. The pager then no longer shares the
         * activity's list.
         */
        fun resetList(list: List<MediaFile>) {
            this.list = list
            notifyDataSetChanged()
        }

        /**
         * Returning POSITION_NONE for every fragment makes notifyDataSetChanged rebuild all pages.
         * After a delete, the following files then shift into the freed positions.
         */
        override fun getItemPosition(any: Any): Int {
            return POSITION_NONE
        }
    }

}
