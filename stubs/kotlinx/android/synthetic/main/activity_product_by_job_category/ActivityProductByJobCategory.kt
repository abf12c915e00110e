// Hand-written stand-in for the accessors that the kotlin-android-extensions plugin would
// generate for layout activity_product_by_job_category: one property per view id that
// dashboard/ProductByJobCategoryActivity.kt uses, each looking the view up in the activity.
package kotlinx.android.synthetic.main.activity_product_by_job_category

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.utils.MyView
import uz.jamshid.library.IGRefreshLayout

/**
 * Each property here runs findViewById every time it is read. The accessors the plugin generates
 * keep every view they find in a cache held by the activity and reuse it afterwards.
 */
val Activity.product_by_category_parent_layout: LinearLayout
    get() = findViewById(R.id.product_by_category_parent_layout)

val Activity.product_by_category_title_text_view: AppCompatEditText
    get() = findViewById(R.id.product_by_category_title_text_view)

val Activity.icn_search: AppCompatImageView
    get() = findViewById(R.id.icn_search)

val Activity.search_pull_to_refresh: IGRefreshLayout
    get() = findViewById(R.id.search_pull_to_refresh)

val Activity.product_by_category_recycler_view: RecyclerView
    get() = findViewById(R.id.product_by_category_recycler_view)

val Activity.no_my_products_frame: LinearLayout
    get() = findViewById(R.id.no_my_products_frame)

val Activity.no_my_products_added: AppCompatTextView
    get() = findViewById(R.id.no_my_products_added)

val Activity.no_product_by_category_frame: LinearLayout
    get() = findViewById(R.id.no_product_by_category_frame)

val Activity.no_product_by_category_added: AppCompatTextView
    get() = findViewById(R.id.no_product_by_category_added)

val Activity.product_pulltoRefreshLayout: RelativeLayout
    get() = findViewById(R.id.product_pulltoRefreshLayout)

val Activity.product_progressBar: MyView
    get() = findViewById(R.id.product_progressBar)
