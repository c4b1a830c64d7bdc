/*
 * Builds a title-less dialog from the dialog_detail layout that shows one MediaFile's position,
 * size, dimensions, time, type, name and path, each written after the label text the layout
 * already holds. Each showDialog call creates a new Dialog, fills its views through initData and
 * wires the Cancel button back to onClick. Because the dialog field is lateinit, isShowing and
 * cancel check that it is initialized first, so both are harmless before the first showDialog.
 */
package com.android.swapface.omoshiroilib.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.android.swapface.omoshiroilib.R
import com.android.swapface.omoshiroilib.util.MediaFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows a file's details in a dialog. Call setPosition before showDialog, because the position
 * line is read only once, when the dialog is built.
 */
class DetailDialog(var mContext: Context, var file: MediaFile) : View.OnClickListener {
    private var position: String = ""
    private lateinit var dialog: Dialog
    override fun onClick(v: View) {
        if (v.id == R.id.btnCancel) {
            cancel()
        }
    }

    fun showDialog() {
        dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_detail)
        // initData must run after setContentView, or findViewById finds no views and every line
        // stays as the layout's label.
        initData()
        dialog.findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)
        dialog.show()
    }

    fun isShowing(): Boolean {
        return if(::dialog.isInitialized)
            dialog.isShowing
        else false
    }

    fun cancel() {
        if(::dialog.isInitialized) dialog.cancel()
    }

    fun setPosition(position: Int, length: Int) {
        // The index is zero-based, so setPosition(0, 12) gives "1 of 12 items: ".
        this.position = "${position + 1} of $length items: "
    }

    // Appends each file detail to the label text already set in the layout
    @SuppressLint("SetTextI18n")
    private fun initData() {
        dialog.findViewById<TextView>(R.id.tvPos)?.apply {
            // This replaces the text rather than appending to it, and stays empty if setPosition
            // was never called.
            text = this@DetailDialog.position
        }
        dialog.findViewById<TextView>(R.id.tvFileSize)?.apply {
            // Bytes become KB rounded to two decimals: 1536 bytes gives 1.5f, times 100 is 150,
            // and 150 / 100f shows "1.5 KB".
            text = "$text ${Math.round(file.size / 1024f * 100) / 100f} KB"
        }
        dialog.findViewById<TextView>(R.id.tvWidth)?.apply {
            text = "$text ${file.width}"
        }
        dialog.findViewById<TextView>(R.id.tvHeight)?.apply {
            text = "$text ${file.height}"
        }
        dialog.findViewById<TextView>(R.id.tvTime)?.apply {
            text = "$text ${getDateTime(file.date)}"
        }
        dialog.findViewById<TextView>(R.id.tvType)?.apply {
            text = "$text ${file.getFileType()}"
        }
        dialog.findViewById<TextView>(R.id.tvTitle)?.apply {
            text = "$text ${file.name}"
        }
        dialog.findViewById<TextView>(R.id.tvPath)?.apply {
            text = "$text ${file.path}"
        }
    }

    // time is in seconds
    private fun getDateTime(time: Long): String {
        try {
            val sdf = SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.getDefault())
            // Seconds are turned into the milliseconds Date expects, so 90 becomes 90000.
            val netDate = Date(time * 1000)
            return sdf.format(netDate)
        } catch (ex: Exception) {
            // If formatting throws, the current time is shown instead of the file's time.
            ex.printStackTrace()
            val sdf = SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.getDefault())
            return sdf.format(Date())
        }

    }
}
