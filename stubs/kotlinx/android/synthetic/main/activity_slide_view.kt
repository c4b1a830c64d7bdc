// Stand-in for the Kotlin Android Extensions synthetic view properties of layout activity_slide_view (the compiler plugin can't be loaded by this Maven build).
package kotlinx.android.synthetic.main.activity_slide_view

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout
import com.android.swapface.omoshiroilib.ui.module.FilterListView
import com.android.swapface.omoshiroilib.R

/**
 * Each getter repeats findViewById per read and throws on a missing view; real synthetic
 * properties cache views and return null.
 */
val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
val Activity.filterView: FilterListView get() = findViewById<FilterListView>(R.id.filterView)!!
val Activity.tool: LinearLayout get() = findViewById<LinearLayout>(R.id.tool)!!
val Activity.bottomBar: LinearLayout get() = findViewById<LinearLayout>(R.id.bottomBar)!!
val Activity.btnFilter: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnFilter)!!
val Activity.btnShare: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnShare)!!
val Activity.btnDelete: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnDelete)!!
val Activity.btnInfo: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnInfo)!!
val Activity.btnCancel: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnCancel)!!
val Activity.btnSave: EffectsLayout get() = findViewById<EffectsLayout>(R.id.btnSave)!!
