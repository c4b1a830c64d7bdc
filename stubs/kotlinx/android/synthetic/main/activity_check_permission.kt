// Stand-in for the Kotlin Android Extensions synthetic view properties of layout activity_check_permission (the compiler plugin can't be loaded by this Maven build).
package kotlinx.android.synthetic.main.activity_check_permission

import android.app.Activity
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import com.android.swapface.omoshiroilib.R

val Activity.swCamera: Switch get() = findViewById<Switch>(R.id.swCamera)!!
val Activity.swAudio: Switch get() = findViewById<Switch>(R.id.swAudio)!!
val Activity.swWriteExtStorage: Switch get() = findViewById<Switch>(R.id.swWriteExtStorage)!!
val Activity.tvProcess: TextView get() = findViewById<TextView>(R.id.tvProcess)!!
val Activity.pbProcess: ProgressBar get() = findViewById<ProgressBar>(R.id.pbProcess)!!
