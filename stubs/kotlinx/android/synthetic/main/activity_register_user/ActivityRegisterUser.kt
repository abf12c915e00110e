// Hand-written stand-in for the accessors that the kotlin-android-extensions plugin would
// generate for layout activity_register_user: one property per view id that
// login/RegisterUserActivity.kt uses, each looking the view up in the activity.
package kotlinx.android.synthetic.main.activity_register_user

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R

/**
 * These getters look the view up again with findViewById on each access. The plugin's accessors
 * store each view in a per-activity cache after the first lookup and return it from there.
 */
val Activity.activity_register_user_parent_layout: FrameLayout
    get() = findViewById(R.id.activity_register_user_parent_layout)

val Activity.txtwelcome: AppCompatTextView
    get() = findViewById(R.id.txtwelcome)

val Activity.register_user_title_text_view: AppCompatTextView
    get() = findViewById(R.id.register_user_title_text_view)

val Activity.register_name_edit_text: EditText
    get() = findViewById(R.id.register_name_edit_text)

val Activity.register_username_edit_text: EditText
    get() = findViewById(R.id.register_username_edit_text)

val Activity.register_email_id_edit_text: EditText
    get() = findViewById(R.id.register_email_id_edit_text)

val Activity.register_user_password_frame: FrameLayout
    get() = findViewById(R.id.register_user_password_frame)

val Activity.register_user_password_edit_text: EditText
    get() = findViewById(R.id.register_user_password_edit_text)

val Activity.register_user_show_hide_password_text_view: AppCompatImageView
    get() = findViewById(R.id.register_user_show_hide_password_text_view)

val Activity.register_user_button: AppCompatButton
    get() = findViewById(R.id.register_user_button)

val Activity.txtAlreadyUser: AppCompatTextView
    get() = findViewById(R.id.txtAlreadyUser)

val Activity.txtSignin: AppCompatTextView
    get() = findViewById(R.id.txtSignin)

val Activity.register_user_sliding_progress_indicator: FrameLayout
    get() = findViewById(R.id.register_user_sliding_progress_indicator)
