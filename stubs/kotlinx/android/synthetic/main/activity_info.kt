// Stand-in for the Kotlin Android Extensions synthetic view properties of layout activity_info (the compiler plugin can't be loaded by this Maven build).
package kotlinx.android.synthetic.main.activity_info

import android.app.Activity
import android.widget.TextView
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout
import com.android.swapface.omoshiroilib.R

val Activity.tellFriends: EffectsLayout get() = findViewById<EffectsLayout>(R.id.tellFriends)!!
val Activity.rateApp: EffectsLayout get() = findViewById<EffectsLayout>(R.id.rateApp)!!
val Activity.moreApp: EffectsLayout get() = findViewById<EffectsLayout>(R.id.moreApp)!!
val Activity.emailDev: EffectsLayout get() = findViewById<EffectsLayout>(R.id.emailDev)!!
val Activity.btnCancel: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnCancel)!!
val Activity.tvVersionApp: TextView get() = findViewById<TextView>(R.id.tvVersionApp)!!
