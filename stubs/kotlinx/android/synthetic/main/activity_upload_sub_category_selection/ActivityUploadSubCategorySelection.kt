// Hand-written stand-in for the accessors that the kotlin-android-extensions plugin would
// generate for layout activity_upload_sub_category_selection: one property per view id that
// uploadproduct/subcategoryselection/UploadSubInSubCategorySelectionActivity.kt uses, each
// looking the view up in the activity.
package kotlinx.android.synthetic.main.activity_upload_sub_category_selection

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R

val Activity.sub_category_selection_title_text_view: AppCompatTextView
    get() = findViewById(R.id.sub_category_selection_title_text_view)

val Activity.sub_category_selection_sub_title_text_view: AppCompatTextView
    get() = findViewById(R.id.sub_category_selection_sub_title_text_view)

val Activity.sub_category_selection_recycler_view: RecyclerView
    get() = findViewById(R.id.sub_category_selection_recycler_view)
