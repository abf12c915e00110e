package com.belreria.ae.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belreria.ae.appconfig.AppConfigDetail;
import com.belreria.ae.utils.AppConstants.Companion.PREFERENCES;
import com.belreria.ae.webservices.productadditionalinfo.ApplyAdditionalInfo;

import java.util.ArrayList;

/**
 * The state of the running app: the signed-in user, the chosen language, the server's config
 * values, the list filters and the ad being posted. The values that must outlive the process are
 * written to the app's preferences by the screens (saveValuesToPreferences /
 * saveBooleanToPreferences) and read back by readValuesFromPreferences.
 */
public class SessionState {

    /**
     * The app's preferences file.
     */
    public static final String PREFERENCES_NAME = "com.belreria.ae";

    /**
     * Key under which AppConfigDetail.saveAppConfigData keeps the config JSON.
     */
    public static final String APP_CONFIG_KEY = "app_config";

    /**
     * Key under which LanguagePack.saveLanguageData keeps the language JSON.
     */
    public static final String LANGUAGE_DATA_KEY = "language_data";

    public static SessionState instance = new SessionState();

    public static SessionState getInstance() {
        return instance;
    }

    // user ("" = guest)
    private String userId = "";
    private String userName = "";
    private String email = "";
    private String displayName = "";
    private String fbId = "";
    private String profilePicUrl = "";
    private String token = "";
    private boolean login = false;
    private boolean loginFirstTime = true;
    private boolean tokenSent = false;
    private boolean plan = false;

    // server config, set by AppConfigDetail.initialize
    private String appName;
    private String appVersionFromServer;
    private boolean googleBannerSupported = false;

    // language
    private String selectedLanguage = "";
    private String selectedLanguageCode = "";
    private String selectedLanguageDirection = "";

    // location and list filters
    private String selectedCountryCode = "";
    private String selectedStateCode = "";
    private String selectedCityId = "";
    private String selectedOrder = "";
    private String selectedMostView = "";

    // continue browsing
    private String continueBrowsingText = "";
    private String continueBrowsingCategoryId = "";
    private String continueBrowsingSubCategoryId = "";
    private String continueBrowsingImage = "";

    // the ad being posted ("0" = no location)
    private String uploadedProductAdditionalInfo = "";
    private ArrayList<ApplyAdditionalInfo> uploadedProductAdditionalInfoList = new ArrayList<>();
    private String uploadedProductLatitude = "0";
    private String uploadedProductLongitude = "0";
    private String locationAddress = "";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String key(PREFERENCES preference) {
        return preference.toString();
    }

    /**
     * Loads what the screens saved: the user, the login flags, the device token, the language,
     * continue browsing, and the last app config and language pack.
     */
    public void readValuesFromPreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        userId = preferences.getString(key(PREFERENCES.USER_ID), "");
        userName = preferences.getString(key(PREFERENCES.USERNAME), "");
        email = preferences.getString(key(PREFERENCES.EMAIL), "");
        displayName = preferences.getString(key(PREFERENCES.DISPLAY_NAME), "");
        fbId = preferences.getString(key(PREFERENCES.FB_ID), "");
        profilePicUrl = preferences.getString(key(PREFERENCES.PROFILE_PIC), "");
        token = preferences.getString(key(PREFERENCES.DEVICE_ID), "");
        login = preferences.getBoolean(key(PREFERENCES.LOGIN_STATUS), false);
        loginFirstTime = preferences.getBoolean(key(PREFERENCES.IS_FIRST_TIME_LOGIN), true);
        tokenSent = preferences.getBoolean(key(PREFERENCES.IS_TOKEN_SENT), false);
        selectedLanguage = preferences.getString(key(PREFERENCES.SELECTED_LANGUAGE), "");
        selectedLanguageCode = preferences.getString(key(PREFERENCES.SELECTED_LANGUAGE_CODE), "");
        selectedLanguageDirection = preferences.getString(key(PREFERENCES.SELECTED_LANGUAGE_DIRECTION), "");
        continueBrowsingText = preferences.getString(key(PREFERENCES.CONTINUE_BROWSING_TEXT), "");
        continueBrowsingCategoryId = preferences.getString(key(PREFERENCES.CONTINUE_BROWSING_CATEGORY_ID), "");
        continueBrowsingSubCategoryId = preferences.getString(key(PREFERENCES.CONTINUE_BROWSING_SUB_CATEGORY_ID), "");
        continueBrowsingImage = preferences.getString(key(PREFERENCES.CONTINUE_BROWSING_IMAGE), "");

        String appConfig = preferences.getString(APP_CONFIG_KEY, null);
        if (appConfig != null) {
            AppConfigDetail.initialize(appConfig);
        }
        String languageData = preferences.getString(LANGUAGE_DATA_KEY, null);
        if (languageData != null) {
            LanguagePack.getInstance().setLanguageData(languageData);
        }
    }

    /**
     * Keeps the user that a log-in or a sign-up returned, in the session and the preferences. The
     * account has no Facebook id, and a missing picture is kept as "".
     */
    public void saveSignedInUser(Context context, String userId, String displayName, String userName, String email,
                                 String profilePicture) {
        this.displayName = displayName;
        this.userName = userName;
        this.email = email;
        this.userId = userId;
        fbId = "";
        profilePicUrl = profilePicture == null ? "" : profilePicture;
        saveValuesToPreferences(context, key(PREFERENCES.PROFILE_PIC), profilePicUrl);
        saveValuesToPreferences(context, key(PREFERENCES.USERNAME), userName);
        saveValuesToPreferences(context, key(PREFERENCES.EMAIL), email);
        saveValuesToPreferences(context, key(PREFERENCES.DISPLAY_NAME), displayName);
        saveValuesToPreferences(context, key(PREFERENCES.USER_ID), userId);
        saveValuesToPreferences(context, key(PREFERENCES.FB_ID), "");
    }

    /**
     * Logs the user out: the session's user, the saved keys of the sign-in and the user's
     * plan-limit block are cleared.
     */
    public void clearSignedInUser(Context context) {
        Utility.planFlag = false;
        Utility.planMessage = "";
        userId = "";
        userName = "";
        email = "";
        displayName = "";
        fbId = "";
        profilePicUrl = "";
        login = false;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (PREFERENCES preference : new PREFERENCES[] {PREFERENCES.USER_ID, PREFERENCES.USERNAME, PREFERENCES.EMAIL,
                PREFERENCES.DISPLAY_NAME, PREFERENCES.FB_ID, PREFERENCES.PROFILE_PIC, PREFERENCES.LOGIN_STATUS,
                PREFERENCES.IS_TOKEN_SENT}) {
            editor.remove(key(preference));
        }
        editor.apply();
    }

    /**
     * Keeps the chosen language in the session and the preferences; a null value is kept as "".
     */
    public void saveLanguage(Context context, String language, String code, String direction) {
        selectedLanguage = language == null ? "" : language;
        selectedLanguageCode = code == null ? "" : code;
        selectedLanguageDirection = direction == null ? "" : direction;
        saveValuesToPreferences(context, key(PREFERENCES.SELECTED_LANGUAGE), selectedLanguage);
        saveValuesToPreferences(context, key(PREFERENCES.SELECTED_LANGUAGE_CODE), selectedLanguageCode);
        saveValuesToPreferences(context, key(PREFERENCES.SELECTED_LANGUAGE_DIRECTION), selectedLanguageDirection);
    }

    public void saveValuesToPreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void saveBooleanToPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Signed in: the login flag is set and there is a user id.
     */
    public boolean isLoggedIn() {
        return login && userId != null && !userId.isEmpty();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isLoginFirstTime() {
        return loginFirstTime;
    }

    public void setLoginFirstTime(boolean loginFirstTime) {
        this.loginFirstTime = loginFirstTime;
    }

    public boolean isTokenSent() {
        return tokenSent;
    }

    public void setTokenSent(boolean tokenSent) {
        this.tokenSent = tokenSent;
    }

    public boolean getPlan() {
        return plan;
    }

    public void setPlan(boolean plan) {
        this.plan = plan;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionFromServer() {
        return appVersionFromServer;
    }

    public void setAppVersionFromServer(String appVersionFromServer) {
        this.appVersionFromServer = appVersionFromServer;
    }

    public boolean isGoogleBannerSupported() {
        return googleBannerSupported;
    }

    public void setGoogleBannerSupported(boolean googleBannerSupported) {
        this.googleBannerSupported = googleBannerSupported;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public String getSelectedLanguageCode() {
        return selectedLanguageCode;
    }

    public void setSelectedLanguageCode(String selectedLanguageCode) {
        this.selectedLanguageCode = selectedLanguageCode;
    }

    public String getSelectedLanguageDirection() {
        return selectedLanguageDirection;
    }

    public void setSelectedLanguageDirection(String selectedLanguageDirection) {
        this.selectedLanguageDirection = selectedLanguageDirection;
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }

    public void setSelectedCountryCode(String selectedCountryCode) {
        this.selectedCountryCode = selectedCountryCode;
    }

    public String getSelectedStateCode() {
        return selectedStateCode;
    }

    public void setSelectedStateCode(String selectedStateCode) {
        this.selectedStateCode = selectedStateCode;
    }

    public String getSelectedCityId() {
        return selectedCityId;
    }

    public void setSelectedCityId(String selectedCityId) {
        this.selectedCityId = selectedCityId;
    }

    public String getSelectedOrder() {
        return selectedOrder;
    }

    public void setSelectedOrder(String selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    public String getSelectedMostView() {
        return selectedMostView;
    }

    public void setSelectedMostView(String selectedMostView) {
        this.selectedMostView = selectedMostView;
    }

    public String getContinueBrowsingText() {
        return continueBrowsingText;
    }

    public void setContinueBrowsingText(String continueBrowsingText) {
        this.continueBrowsingText = continueBrowsingText;
    }

    public String getContinueBrowsingCategoryId() {
        return continueBrowsingCategoryId;
    }

    public void setContinueBrowsingCategoryId(String continueBrowsingCategoryId) {
        this.continueBrowsingCategoryId = continueBrowsingCategoryId;
    }

    public String getContinueBrowsingSubCategoryId() {
        return continueBrowsingSubCategoryId;
    }

    public void setContinueBrowsingSubCategoryId(String continueBrowsingSubCategoryId) {
        this.continueBrowsingSubCategoryId = continueBrowsingSubCategoryId;
    }

    public String getContinueBrowsingImage() {
        return continueBrowsingImage;
    }

    public void setContinueBrowsingImage(String continueBrowsingImage) {
        this.continueBrowsingImage = continueBrowsingImage;
    }

    public String getUploadedProductAdditionalInfo() {
        return uploadedProductAdditionalInfo;
    }

    public void setUploadedProductAdditionalInfo(String uploadedProductAdditionalInfo) {
        this.uploadedProductAdditionalInfo = uploadedProductAdditionalInfo;
    }

    public ArrayList<ApplyAdditionalInfo> getUploadedProductAdditionalInfoList() {
        return uploadedProductAdditionalInfoList;
    }

    public void setUploadedProductAdditionalInfoList(ArrayList<ApplyAdditionalInfo> uploadedProductAdditionalInfoList) {
        this.uploadedProductAdditionalInfoList = uploadedProductAdditionalInfoList;
    }

    public String getUploadedProductLatitude() {
        return uploadedProductLatitude;
    }

    public void setUploadedProductLatitude(String uploadedProductLatitude) {
        this.uploadedProductLatitude = uploadedProductLatitude;
    }

    public String getUploadedProductLongitude() {
        return uploadedProductLongitude;
    }

    public void setUploadedProductLongitude(String uploadedProductLongitude) {
        this.uploadedProductLongitude = uploadedProductLongitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }
}
