package com.belreria.ae.utils

import com.belreria.ae.activities.CategoryPageFragment
import com.belreria.ae.activities.CoupanFragment
import com.belreria.ae.activities.RateFragment
import com.belreria.ae.webservices.ReviewListResponse.CoupanData
import com.belreria.ae.webservices.productlist.ProductsData

/**
 * Process-wide values shared between screens: the preference keys, and the objects one screen
 * hands to the next without putting them in an intent.
 */
class AppConstants {

    companion object {

        /**
         * Keys of the values kept in the app's preferences; each key is the constant's name
         * (toString()). SessionState.readValuesFromPreferences reads them back.
         */
        enum class PREFERENCES {
            USER_ID,
            USERNAME,
            EMAIL,
            DISPLAY_NAME,
            FB_ID,
            PROFILE_PIC,
            DEVICE_ID,
            LOGIN_STATUS,
            IS_FIRST_TIME_LOGIN,
            IS_TOKEN_SENT,
            SELECTED_LANGUAGE,
            SELECTED_LANGUAGE_CODE,
            SELECTED_LANGUAGE_DIRECTION,
            CONTINUE_BROWSING_TEXT,
            CONTINUE_BROWSING_CATEGORY_ID,
            CONTINUE_BROWSING_SUB_CATEGORY_ID,
            CONTINUE_BROWSING_IMAGE
        }

        /**
         * The coupon a list screen opened; the coupon detail screen reads it.
         */
        var details: CoupanData.Data? = null

        var coupanFragment: CoupanFragment? = null

        var rateFragment: RateFragment? = null

        private var currentCategoryPageFragment: CategoryPageFragment? = null

        /**
         * The ad being edited in the upload flow; a fresh ProductsData (id "0") means a new ad.
         */
        private var currentDataModel: ProductsData? = null

        fun setCategoryPageFragment(categoryPageFragment: CategoryPageFragment) {
            currentCategoryPageFragment = categoryPageFragment
        }

        fun getDataModel(): ProductsData? {
            return currentDataModel
        }

        fun setDataModel(dataModel: ProductsData?) {
            currentDataModel = dataModel
        }
    }
}
