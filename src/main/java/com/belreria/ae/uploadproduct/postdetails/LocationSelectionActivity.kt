/*
 * Prefills the address field from SessionState and starts the coordinates from SessionState when
 * the activity object is created. The coordinates change only through useCurrentLocation, either
 * from the button or again from onRequestPermissionsResult once the permission is granted. A
 * geocoded address arrives later from a worker thread and replaces the field text. Done writes the
 * address and both coordinates to SessionState together, and only when the trimmed address is not
 * empty.
 */
package com.belreria.ae.uploadproduct.postdetails

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import java.util.Locale

/**
 * Location picker of the ad form. It is started without extras. The address is typed or taken
 * from the device's last known location; Done stores it with the coordinates in SessionState,
 * where UploadProductDetail reads them on resume. Back leaves SessionState unchanged.
 */
class LocationSelectionActivity : BylancerBuilderActivity(), View.OnClickListener {

    /**
     * Ties the permission request to its result in onRequestPermissionsResult.
     */
    private val MY_LOCATION_REQUEST = 7

    private lateinit var addressEditText: AppCompatEditText
    private lateinit var coordinatesTextView: AppCompatTextView

    // The pinned coordinates so far; "0" is the no-location marker UploadProductDetail checks.
    private var latitude = SessionState.getInstance().uploadedProductLatitude ?: "0"
    /**
     * Typing an address by hand leaves these as they were, so Done stores the new text with the
     * earlier coordinates, or "0" if there were none.
     */
    private var longitude = SessionState.getInstance().uploadedProductLongitude ?: "0"

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_location_selection
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString(getString(R.string.location))
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        addressEditText = findViewById(R.id.location_address_edit_text)
        coordinatesTextView = findViewById(R.id.location_coordinates_text_view)
        addressEditText.hint = LanguagePack.getString("Enter the location")
        // Shows the address saved by an earlier Done, so reopening the picker edits that address.
        addressEditText.setText(SessionState.getInstance().locationAddress)
        val currentButton = findViewById<AppCompatButton>(R.id.location_current_button)
        currentButton.text = LanguagePack.getString("Use my current location")
        currentButton.setOnClickListener(this)
        val doneButton = findViewById<AppCompatButton>(R.id.location_done_button)
        doneButton.text = LanguagePack.getString("Done")
        doneButton.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
            R.id.location_current_button -> useCurrentLocation()
            R.id.location_done_button -> {
                val address = addressEditText.text.toString().trim()
                // A blank or whitespace-only address stops here, and SessionState keeps its old
                // values.
                if (address.isEmpty()) {
                    Toast.makeText(this, LanguagePack.getString("Please enter the location"), Toast.LENGTH_SHORT).show()
                    return
                }
                SessionState.getInstance().uploadedProductLatitude = latitude
                SessionState.getInstance().uploadedProductLongitude = longitude
                SessionState.getInstance().locationAddress = address
                finish()
            }
        }
    }

    /**
     * Takes the last known GPS (else network) location, shows its coordinates and, when the
     * Geocoder has an address for it, puts that address in the field.
     */
    private fun useCurrentLocation() {
        // Without the permission it asks for it and returns. A grant comes back through
        // onRequestPermissionsResult, which calls this method again; a denial does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_LOCATION_REQUEST)
            return
        }
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var location: Location? = null
        // GPS is tried first. The network provider is used only when GPS is missing on the device
        // or has no cached fix.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (location == null && locationManager.getAllProviders().contains(provider)) {
                location = locationManager.getLastKnownLocation(provider)
            }
        }
        // Neither provider has a last fix, so the earlier coordinates and the field stay
        // unchanged.
        if (location == null) {
            Toast.makeText(this, LanguagePack.getString("Location not available"), Toast.LENGTH_SHORT).show()
            return
        }
        // Stored as Double.toString text; for example, 25.2 becomes "25.2".
        latitude = location.latitude.toString()
        longitude = location.longitude.toString()
        coordinatesTextView.text = LanguagePack.getString("Latitude") + ": " + latitude + ", " +
                LanguagePack.getString("Longitude") + ": " + longitude
        val lat = location.latitude
        val lon = location.longitude
        // The Geocoder may block on the network, so it runs off the main thread.
        Thread {
            try {
                // Asks for at most one match. A null or empty list falls through to a null line,
                // and only the first address line is used.
                val line = Geocoder(this, Locale.getDefault()).getFromLocation(lat, lon, 1)
                    ?.firstOrNull()?.getAddressLine(0)
                // If there is no address, whatever the user typed stays in the field.
                if (!line.isNullOrEmpty()) {
                    // View updates must run on the main thread, and the result replaces any text
                    // typed while the lookup ran.
                    runOnUiThread { addressEditText.setText(line) }
                }
            } catch (e: Exception) {
                // A failed lookup is only logged; the coordinates already shown and stored in the
                // fields stay.
                e.printStackTrace()
            }
        }.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The results can be empty when the request is cancelled, and index 0 is checked because
        // only one permission was asked for.
        if (requestCode == MY_LOCATION_REQUEST && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            useCurrentLocation()
        }
    }
}
