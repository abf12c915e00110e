// Hand-written stand-in for the accessors that the kotlin-android-extensions plugin would
// generate for layout activity_company_product__list: one property per view id that
// dashboard/CompanyProductListActivity.kt uses, each looking the view up in the activity.
package kotlinx.android.synthetic.main.activity_company_product__list

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.utils.MyView
import uz.jamshid.library.IGRefreshLayout

/**
 * Every accessor here calls findViewById on each read. The plugin's generated accessors look a
 * view up once, keep it in a per-activity cache, and return that cached view on later reads.
 */
val Activity.product_by_category_parent_layout: LinearLayout
    get() = findViewById(R.id.product_by_category_parent_layout)

val Activity.txtTitle: AppCompatTextView
    get() = findViewById(R.id.txtTitle)

val Activity.txtService: AppCompatTextView
    get() = findViewById(R.id.txtService)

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

val Activity.ad_category_progress_indicator: ProgressBar
    get() = findViewById(R.id.ad_category_progress_indicator)
