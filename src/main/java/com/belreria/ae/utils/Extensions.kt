package com.belreria.ae.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asksira.bsimagepicker.BSImagePicker
import com.belreria.ae.premium.PremiumAdItem
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.notificationmessage.AddTokenStatus
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The asset that holds the texts of every language (a JSON list of LanguagePackModel).
 */
private const val LANGUAGE_PACK_ASSET = "language_pack.json"

/**
 * Authority of the app's FileProvider, which the image picker uses for camera pictures.
 */
private const val FILE_PROVIDER_AUTHORITY = "com.belreria.ae.provider"

/**
 * The premium options an ad can be given, and the config fields that hold their prices.
 */
private val PREMIUM_OPTIONS = listOf(
    Triple("featured", "Featured", "featured_fee"),
    Triple("urgent", "Urgent", "urgent_fee"),
    Triple("highlight", "Highlight", "highlight_fee")
)

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * A price with thousands separators and at most two decimals, for example "1250000" gives
 * "1,250,000". Text that is not a number throws NumberFormatException.
 */
fun convertCurrencyFormat(price: String): String {
    return DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(price.trim().toDouble())
}

@JvmName("convertCurrencyFormatOf")
fun String.convertCurrencyFormat(): String {
    return convertCurrencyFormat(this)
}

fun checkIfNumber(text: String): Boolean {
    return text.trim().toDoubleOrNull() != null
}

/**
 * The language JSON from the assets, or null when it can't be read.
 */
fun getJsonDataFromAsset(context: Context): String? {
    return try {
        context.assets.open(LANGUAGE_PACK_ASSET).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }
}

/**
 * The lower-case ISO code of the country the device is in: the mobile network's, else the
 * device locale's.
 */
fun getCurrentCountry(context: Context): String {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    val networkCountry = telephonyManager?.networkCountryIso
    val country = if (networkCountry.isNullOrEmpty()) Locale.getDefault().country else networkCountry
    return country.lowercase(Locale.ENGLISH)
}

/**
 * Registers the device's push token (saved under DEVICE_ID) for the signed-in user, and marks it
 * sent once the server accepted it. Guests have no user to register it for.
 */
fun sendTokenToServer(context: Context) {
    val session = SessionState.getInstance()
    if (session.userId.isEmpty()) {
        return
    }
    val preferences = context.getSharedPreferences(SessionState.PREFERENCES_NAME, Context.MODE_PRIVATE)
    val token = preferences.getString(AppConstants.Companion.PREFERENCES.DEVICE_ID.toString(), session.token) ?: ""
    val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    val appContext = context.applicationContext
    RetrofitController.addDeviceToken(session.userId, session.userName, deviceId, token,
        object : Callback<AddTokenStatus> {
            override fun onResponse(call: Call<AddTokenStatus>, response: Response<AddTokenStatus>) {
                if (response.isSuccessful && response.body()?.status == "success") {
                    session.isTokenSent = true
                    session.saveBooleanToPreferences(appContext, AppConstants.Companion.PREFERENCES.IS_TOKEN_SENT.toString(), true)
                }
            }

            override fun onFailure(call: Call<AddTokenStatus>, t: Throwable) {
            }
        })
}

/**
 * Tells the user that a newer version is out and offers its store page.
 */
fun showAppUpgradeAlert(activity: Activity) {
    if (activity.isFinishing) {
        return
    }
    AlertDialog.Builder(activity)
        .setTitle(LanguagePack.getString("Update available"))
        .setMessage(LanguagePack.getString("A new version of the app is available. Please update to get the latest features."))
        .setPositiveButton(LanguagePack.getString("Update")) { dialog, _ ->
            dialog.dismiss()
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
        .setNegativeButton(LanguagePack.getString("Later")) { dialog, _ -> dialog.dismiss() }
        .show()
}

/**
 * The premium options on offer with their prices, from the last app config the server sent. An
 * option the config gives no price for is not offered.
 */
fun getPremiumAdItemsList(context: Context): ArrayList<PremiumAdItem> {
    val items = ArrayList<PremiumAdItem>()
    val appConfig = context.getSharedPreferences(SessionState.PREFERENCES_NAME, Context.MODE_PRIVATE)
        .getString(SessionState.APP_CONFIG_KEY, null) ?: return items
    val config = Gson().fromJson(appConfig, JsonObject::class.java) ?: return items
    for ((type, title, feeField) in PREMIUM_OPTIONS) {
        val fee = config.get(feeField)
        val price = if (fee == null || fee.isJsonNull) null else fee.asString.toDoubleOrNull()
        if (price != null) {
            items.add(PremiumAdItem(type, LanguagePack.getString(title), price))
        }
    }
    return items
}

/**
 * The picker for one image; the chosen image comes back to the host's
 * BSImagePicker.OnSingleImageSelectedListener with this tag.
 */
fun getSingleImagePickerDialog(tag: String): BSImagePicker {
    return BSImagePicker.Builder(FILE_PROVIDER_AUTHORITY)
        .setTag(tag)
        .build()
}

/**
 * Reports the last visible item to lazyProductLoading whenever the list scrolls.
 */
@JvmName("initScrollListenerOf")
fun RecyclerView.initScrollListener(lazyProductLoading: LazyProductLoading) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            lazyProductLoading.onProductLoadRequired(layoutManager.findLastVisibleItemPosition())
        }
    })
}

fun initScrollListener(recyclerView: RecyclerView, lazyProductLoading: LazyProductLoading) {
    recyclerView.initScrollListener(lazyProductLoading)
}

/**
 * Whether the device's location (GPS or network) is switched on.
 */
fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}
