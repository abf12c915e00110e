/*
 * Declares the endpoints the app calls; Retrofit builds the implementation from these annotations.
 * Each method returns a Call that sends nothing until the caller executes or enqueues it, and a
 * Call runs only once unless it is cloned. Most calls carry a lang field, but
 * fetchAppConfiguration sends langCode instead and deleteUser sends no language at all. Several
 * paths share a reply type, such as UpdateProfile, UserLoginStatus and lists of ProductsData, so
 * one parsing path can serve more than one call.
 */
package com.belreria.ae.webservices

import com.belreria.ae.appconfig.AppConfigModel
import com.belreria.ae.dashboard.CompanyCategoryItemModel
import com.belreria.ae.dashboard.CompanyProductDetailModel
import com.belreria.ae.dashboard.CompanyProfileDetailModel
import com.belreria.ae.dashboard.DashboardDetailModel
import com.belreria.ae.dashboard.DeleteUserModel
import com.belreria.ae.dashboard.FavoriteResponse
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductListData
import com.belreria.ae.webservices.ReviewListResponse.CoupanData
import com.belreria.ae.webservices.ReviewListResponse.REviewData
import com.belreria.ae.webservices.article.Article
import com.belreria.ae.webservices.article.ArticleViewStatus
import com.belreria.ae.webservices.categoryCount.category_count_reponse
import com.belreria.ae.webservices.chat.ChatMessageModel
import com.belreria.ae.webservices.chat.ChatSentStatus
import com.belreria.ae.webservices.chat.GroupChatModel
import com.belreria.ae.webservices.languagepack.LanguagePackModel
import com.belreria.ae.webservices.login.UserLoginStatus
import com.belreria.ae.webservices.makeanoffer.MakeAnOfferStatus
import com.belreria.ae.webservices.medialist.MediaData
import com.belreria.ae.webservices.medialist.MediaDataResponse
import com.belreria.ae.webservices.membership.CurrentUserMembershipPlan
import com.belreria.ae.webservices.membership.MembershipPlanList
import com.belreria.ae.webservices.notificationmessage.AddTokenStatus
import com.belreria.ae.webservices.notificationmessage.ContactFormEmailStatus
import com.belreria.ae.webservices.notificationmessage.FavoritePostStatus
import com.belreria.ae.webservices.notificationmessage.NotificationCounter
import com.belreria.ae.webservices.notificationmessage.NotificationDataStatus
import com.belreria.ae.webservices.productadditionalinfo.AdditionalInfoList
import com.belreria.ae.webservices.productlist.ManageSoldResponse
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.productlist.SliderAdvertiserResponse
import com.belreria.ae.webservices.registration.UserForgetPasswordStatus
import com.belreria.ae.webservices.registration.UserRegistrationStatus
import com.belreria.ae.webservices.settings.CityListModel
import com.belreria.ae.webservices.settings.CountryListModel
import com.belreria.ae.webservices.settings.ProductUploadProductModel
import com.belreria.ae.webservices.settings.StateListModel
import com.belreria.ae.webservices.settings.UpdateProfile
import com.belreria.ae.webservices.transaction.TransactionResponseModel
import com.belreria.ae.webservices.transaction.TransactionVendorModel
import com.belreria.ae.webservices.uploadproduct.PostedProductResponseModel
import com.belreria.ae.webservices.uploadproduct.UploadProductModel
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The server's API. Each call is a POST to the method's name under the base URL: form fields for
 * the plain calls; for the uploads, the file as a multipart part and the other values in the
 * query string.
 */
interface WebServiceApiInterface {

    /**
     * Posts the six values as form fields named by the annotations and reads the reply as
     * UserRegistrationStatus, the same type emailRegisterUser returns.
     */
    @FormUrlEncoded
    @POST("registerUser")
    fun registerUser(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("fbLogin") fbLogin: String,
        @Field("lang") lang: String
    ): Call<UserRegistrationStatus>

    /**
     * Differs from registerUser only in its path and in leaving out fbLogin.
     */
    @FormUrlEncoded
    @POST("emailRegisterUser")
    fun emailRegisterUser(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("lang") lang: String
    ): Call<UserRegistrationStatus>

    /**
     * Sends the old password, the new one and its confirmation as separate fields; the reply
     * shares the UpdateProfile type with setLanguage and the saveUser...ProfileDetails calls.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    fun updatePassword(
        @Field("username") username: String,
        @Field("oldpassword") oldpassword: String,
        @Field("newpassword") newpassword: String,
        @Field("confirm_password") confirm_password: String,
        @Field("lang") lang: String
    ): Call<UpdateProfile>

    /**
     * The email and username logins post to different paths but both read UserLoginStatus, so the
     * path must match the identifier sent: an email goes here, a username to
     * loginUserUsingUsername.
     */
    @FormUrlEncoded
    @POST("loginUserUsingEmail")
    fun loginUserUsingEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("lang") lang: String
    ): Call<UserLoginStatus>

    /**
     * Username counterpart of loginUserUsingEmail, with the same reply type.
     */
    @FormUrlEncoded
    @POST("loginUserUsingUsername")
    fun loginUserUsingUsername(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("lang") lang: String
    ): Call<UserLoginStatus>

    /**
     * Posts a contact message; ContactFormEmailStatus is also the reply type of addtoReview.
     */
    @FormUrlEncoded
    @POST("contactFormEmail")
    fun contactFormEmail(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("subject") subject: String,
        @Field("message") message: String,
        @Field("lang") lang: String
    ): Call<ContactFormEmailStatus>

    /**
     * Only the email and lang are sent, and the reply is a UserForgetPasswordStatus.
     */
    @FormUrlEncoded
    @POST("forgetPassword")
    fun forgetPassword(
        @Field("email") email: String,
        @Field("lang") lang: String
    ): Call<UserForgetPasswordStatus>

    /**
     * Paging and location are all text fields, so pageNumber "2" with limit "10" goes out as
     * pageNumber=2&limit=10. The body is read as a list of ProductsData.
     */
    @FormUrlEncoded
    @POST("fetchProducts")
    fun fetchProducts(
        @Field("status") status: String,
        @Field("countryCode") countryCode: String,
        @Field("stateCode") stateCode: String,
        @Field("cityId") cityId: String,
        @Field("pageNumber") pageNumber: String,
        @Field("limit") limit: String,
        @Field("lang") lang: String
    ): Call<List<ProductsData>>

    /**
     * Each map entry becomes its own form field next to lang, so a map with two entries sends
     * three fields. A lang key in the map would add a second lang field.
     */
    @FormUrlEncoded
    @POST("fetchFeaturedAndUrgentProducts")
    fun fetchFeaturedAndUrgentProducts(
        @FieldMap params: Map<String, String>,
        @Field("lang") lang: String
    ): Call<List<ProductsData>>

    /**
     * Asks for one slider advertiser by sa_id. Putting lang first only changes the order of the
     * form fields.
     */
    @FormUrlEncoded
    @POST("getSliderAdvertiserDetails")
    fun getSliderAdvertiserDetails(
        @Field("lang") lang: String,
        @Field("sa_id") sa_id: String
    ): Call<SliderAdvertiserResponse>

    /**
     * page is an Int and is sent as its decimal text, so 3 becomes page=3.
     */
    @FormUrlEncoded
    @POST("CoupanData")
    fun CoupanData(
        @Field("categoryName") categoryName: String,
        @Field("page") page: Int,
        @Field("lang") lang: String
    ): Call<CoupanData>

    /**
     * Only lang is sent, and the categories come back in one CompanyCategoryItemModel.
     */
    @FormUrlEncoded
    @POST("getCategoryList")
    fun getCategoryList(
        @Field("lang") lang: String
    ): Call<CompanyCategoryItemModel>

    /**
     * Reads the same body type as fetchProducts, a list of ProductsData, though only lang is sent.
     */
    @FormUrlEncoded
    @POST("getAllSlider")
    fun getAllSlider(
        @Field("lang") lang: String
    ): Call<List<ProductsData>>

    /**
     * The reply is a PostedProductResponseModel, the type postUserProduct and
     * postJobCategoryUserProduct also return.
     */
    @FormUrlEncoded
    @POST("checkPlanLimit")
    fun checkPlanLimit(
        @Field("userId") userId: String,
        @Field("lang") lang: String
    ): Call<PostedProductResponseModel>

    /**
     * Sends no paging fields; the body is read as a list of Article.
     */
    @FormUrlEncoded
    @POST("fetchAllArticle")
    fun fetchAllArticle(
        @Field("lang") lang: String
    ): Call<List<Article>>

    /**
     * As in fetchFeaturedAndUrgentProducts, the map's entries become form fields next to lang; the
     * reply is an ArticleViewStatus.
     */
    @FormUrlEncoded
    @POST("updateArticleView")
    fun updateArticleView(
        @FieldMap params: Map<String, String>,
        @Field("lang") lang: String
    ): Call<ArticleViewStatus>

    /**
     * additionalSearchInfo is sent as one text field, so any structured filter must already be
     * packed into that string by the caller.
     */
    @FormUrlEncoded
    @POST("fetchProductsForUser")
    fun fetchProductsForUser(
        @Field("pageNumber") pageNumber: String,
        @Field("limit") limit: String,
        @Field("userId") userId: String,
        @Field("additionalSearchInfo") additionalSearchInfo: String,
        @Field("lang") lang: String
    ): Call<List<ProductsData>>

    /**
     * deleteAds and manageAds send the same four fields and read the same ProductsData type. Only
     * the path tells them apart, so the status value alone does not choose between them.
     */
    @FormUrlEncoded
    @POST("deleteAds")
    fun deleteAds(
        @Field("user_id") user_id: String,
        @Field("product_id") product_id: String,
        @Field("status") status: String,
        @Field("lang") lang: String
    ): Call<ProductsData>

    /**
     * Same fields and reply as deleteAds, on a different path.
     */
    @FormUrlEncoded
    @POST("manageAds")
    fun manageAds(
        @Field("user_id") user_id: String,
        @Field("product_id") product_id: String,
        @Field("status") status: String,
        @Field("lang") lang: String
    ): Call<ProductsData>

    /**
     * Unlike the other product lists, the body is one FavoriteResponse object rather than a list.
     */
    @FormUrlEncoded
    @POST("fetchFavoriteProductsForUser")
    fun fetchFavoriteProductsForUser(
        @Field("pageNumber") pageNumber: String,
        @Field("limit") limit: String,
        @Field("userId") userId: String,
        @Field("lang") lang: String
    ): Call<FavoriteResponse>

    /**
     * view_flag is passed through as text; the job-category variant below adds user_id and shares
     * DashboardDetailModel.
     */
    @FormUrlEncoded
    @POST("fetchProductsDetails")
    fun fetchProductsDetails(
        @Field("productId") productId: String,
        @Field("view_flag") view_flag: String,
        @Field("lang") lang: String
    ): Call<DashboardDetailModel>

    /**
     * Same as fetchProductsDetails, with user_id appended as a fourth field.
     */
    @FormUrlEncoded
    @POST("fetchProductsDetailsJobCategory")
    fun fetchProductsDetailsJobCategory(
        @Field("productId") productId: String,
        @Field("view_flag") view_flag: String,
        @Field("lang") lang: String,
        @Field("user_id") user_id: String
    ): Call<DashboardDetailModel>

    /**
     * Sends userId together with the product id and view_flag, and reads a
     * CompanyProfileDetailModel.
     */
    @FormUrlEncoded
    @POST("fetchCompanyProfileDetails")
    fun fetchCompanyProfileDetails(
        @Field("productId") productId: String,
        @Field("view_flag") view_flag: String,
        @Field("userId") userId: String,
        @Field("lang") lang: String
    ): Call<CompanyProfileDetailModel>

    /**
     * Sends only productId and lang; the reply type, CompanyProductDetailModel, differs from the
     * profile call's.
     */
    @FormUrlEncoded
    @POST("fetchCompanyProductDetails")
    fun fetchCompanyProductDetails(
        @Field("productId") productId: String,
        @Field("lang") lang: String
    ): Call<CompanyProductDetailModel>

    /**
     * The widest product query: location, paging, three category levels, keywords and
     * additionalSearchInfo are text, while filter_post is an Int sent as decimal text, so 1
     * becomes filter_post=1.
     */
    @FormUrlEncoded
    @POST("fetchProductsByCategory")
    fun fetchProductsByCategory(
        @Field("status") status: String,
        @Field("countryCode") countryCode: String,
        @Field("stateCode") stateCode: String,
        @Field("cityId") cityId: String,
        @Field("pageNumber") pageNumber: String,
        @Field("limit") limit: String,
        @Field("categoryId") categoryId: String,
        @Field("subCategoryId") subCategoryId: String,
        @Field("threadcategory") threadcategory: String,
        @Field("keywords") keywords: String,
        @Field("additionalSearchInfo") additionalSearchInfo: String,
        @Field("filter_post") filter_post: Int,
        @Field("lang") lang: String
    ): Call<List<ProductsData>>

    /**
     * Companies of a category, filtered by a search text. The three fetchCompanyProducts calls
     * share one path; only the one for a company's own products sends company_id.
     */
    @FormUrlEncoded
    @POST("fetchCompanyProducts")
    fun fetchCompanyProducts(
        @Field("total_view") total_view: String,
        @Field("order") order: String,
        @Field("lang") lang: String,
        @Field("city") city: String,
        @Field("search") search: String,
        @Field("page") page: Int,
        @Field("categoryId") categoryId: String
    ): Call<CompanyProductData>

    /**
     * Companies of a category.
     */
    @FormUrlEncoded
    @POST("fetchCompanyProducts")
    fun fetchCompanyProducts(
        @Field("total_view") total_view: String,
        @Field("order") order: String,
        @Field("lang") lang: String,
        @Field("city") city: String,
        @Field("page") page: Int,
        @Field("categoryId") categoryId: String
    ): Call<CompanyProductData>

    /**
     * One company's products.
     */
    @FormUrlEncoded
    @POST("fetchCompanyProducts")
    fun fetchCompanyProducts(
        @Field("lang") lang: String,
        @Field("page") page: Int,
        @Field("company_id") company_id: String
    ): Call<CompanyProductListData>

    /**
     * Sends no parent id; a state list instead needs a countryId, which goes through
     * fetchStateDetailsByCountry.
     */
    @FormUrlEncoded
    @POST("fetchCountryDetails")
    fun fetchCountryDetails(
        @Field("lang") lang: String
    ): Call<List<CountryListModel>>

    /**
     * Sends countryId as text and reads a list of StateListModel.
     */
    @FormUrlEncoded
    @POST("fetchStateDetailsByCountry")
    fun fetchStateDetailsByCountry(
        @Field("countryId") countryId: String,
        @Field("lang") lang: String
    ): Call<List<StateListModel>>

    /**
     * The three saveUser...ProfileDetails calls send identical field names, updatedFieldName and
     * username, so only the path separates them. Calling the wrong one still builds a valid
     * request, and nothing on the device reports it.
     */
    @FormUrlEncoded
    @POST("saveUserEmailProfileDetails")
    fun saveUserEmailProfileDetails(
        @Field("updatedFieldName") updatedFieldName: String,
        @Field("username") username: String,
        @Field("lang") lang: String
    ): Call<UpdateProfile>

    /**
     * Same fields and reply as saveUserEmailProfileDetails, on its own path.
     */
    @FormUrlEncoded
    @POST("saveUserAddressProfileDetails")
    fun saveUserAddressProfileDetails(
        @Field("updatedFieldName") updatedFieldName: String,
        @Field("username") username: String,
        @Field("lang") lang: String
    ): Call<UpdateProfile>

    /**
     * Same fields and reply as saveUserEmailProfileDetails, on its own path.
     */
    @FormUrlEncoded
    @POST("saveUserNameProfileDetails")
    fun saveUserNameProfileDetails(
        @Field("updatedFieldName") updatedFieldName: String,
        @Field("username") username: String,
        @Field("lang") lang: String
    ): Call<UpdateProfile>

    /**
     * Only username and lang are sent, and the reply is an UpdateProfile.
     */
    @FormUrlEncoded
    @POST("setLanguage")
    fun setLanguage(
        @Field("username") username: String,
        @Field("lang") lang: String
    ): Call<UpdateProfile>

    /**
     * Despite its path, no state or country field is sent, only lang.
     */
    @FormUrlEncoded
    @POST("fetchCityDetailsByState")
    fun fetchCityDetailsByState(
        @Field("lang") lang: String
    ): Call<List<CityListModel>>

    /**
     * The only call here that names its language field langCode instead of lang.
     */
    @FormUrlEncoded
    @POST("fetchAppConfiguration")
    fun fetchAppConfiguration(
        @Field("langCode") langCode: String
    ): Call<AppConfigModel>

    /**
     * Loads the messages between userId and clientUserId. The two calls after it send the same
     * pair plus one Int message id.
     */
    @FormUrlEncoded
    @POST("fetchChatMessage")
    fun fetchChatMessage(
        @Field("userId") userId: String,
        @Field("clientUserId") clientUserId: String,
        @Field("lang") lang: String
    ): Call<List<ChatMessageModel>>

    /**
     * The field is spelt bigest_message_id, with one g, while sendChatMessage and sendChatImage
     * use biggest_message_id. The spelling in the annotation is what gets sent, so 120 goes out as
     * bigest_message_id=120.
     */
    @FormUrlEncoded
    @POST("fetchLatestChatMessage")
    fun fetchLatestChatMessage(
        @Field("userId") userId: String,
        @Field("clientUserId") clientUserId: String,
        @Field("bigest_message_id") bigest_message_id: Int,
        @Field("lang") lang: String
    ): Call<List<ChatMessageModel>>

    /**
     * Same pair as fetchChatMessage plus smallest_message_id, an Int sent as decimal text.
     */
    @FormUrlEncoded
    @POST("fetcholdChatMessage")
    fun fetcholdChatMessage(
        @Field("userId") userId: String,
        @Field("clientUserId") clientUserId: String,
        @Field("smallest_message_id") smallest_message_id: Int,
        @Field("lang") lang: String
    ): Call<List<ChatMessageModel>>

    /**
     * Group chat is requested by sessionUserId alone; no group id is sent.
     */
    @FormUrlEncoded
    @POST("fetchGroupChatMessage")
    fun fetchGroupChatMessage(
        @Field("sessionUserId") sessionUserId: String,
        @Field("lang") lang: String
    ): Call<List<GroupChatModel>>

    /**
     * The paging field is pageNo here, pageNumber in the product calls and page in others. Each
     * must keep its own spelling, because the annotation's name is what the server receives.
     */
    @FormUrlEncoded
    @POST("fetchNewsAndMedia")
    fun fetchNewsAndMedia(
        @Field("pageNo") pageNo: Int,
        @Field("lang") lang: String
    ): Call<MediaDataResponse>

    /**
     * Sends four text values with categoryId and reads a category_count_reponse.
     */
    @FormUrlEncoded
    @POST("fetchCategoryCount")
    fun fetchCategoryCount(
        @Field("categoryId") categoryId: String,
        @Field("coupon") coupon: String,
        @Field("company_list") company_list: String,
        @Field("home_latest_ads") home_latest_ads: String,
        @Field("lang") lang: String
    ): Call<category_count_reponse>

    /**
     * The details come back as a list of MediaData even though a single id is sent.
     */
    @FormUrlEncoded
    @POST("fetchNewsAndMediaDetails")
    fun fetchNewsAndMediaDetails(
        @Field("id") id: String,
        @Field("lang") lang: String
    ): Call<List<MediaData>>

    /**
     * The pack for the requested lang arrives as a list of LanguagePackModel.
     */
    @FormUrlEncoded
    @POST("fetchLanguagePack")
    fun fetchLanguagePack(
        @Field("lang") lang: String
    ): Call<List<LanguagePackModel>>

    /**
     * Carries both parties' names, the sender's email, a subject, the product and a type, all as
     * text fields in one form.
     */
    @FormUrlEncoded
    @POST("makeAnOffer")
    fun makeAnOffer(
        @Field("userId") userId: String,
        @Field("message") message: String,
        @Field("senderId") senderId: String,
        @Field("senderName") senderName: String,
        @Field("ownerName") ownerName: String,
        @Field("email") email: String,
        @Field("subject") subject: String,
        @Field("productName") productName: String,
        @Field("type") type: String,
        @Field("productId") productId: String,
        @Field("lang") lang: String
    ): Call<MakeAnOfferStatus>

    /**
     * Sends a text message with biggest_message_id as an Int; the reply is ChatSentStatus, shared
     * with sendChatImage.
     */
    @FormUrlEncoded
    @POST("sendChatMessage")
    fun sendChatMessage(
        @Field("fromId") fromId: String,
        @Field("toId") toId: String,
        @Field("message") message: String,
        @Field("biggest_message_id") biggest_message_id: Int,
        @Field("lang") lang: String
    ): Call<ChatSentStatus>

    /**
     * The image is the only body part, and its name and file name come from the MultipartBody.Part
     * itself. fromId, toId, message, biggest_message_id and lang are encoded into the URL query
     * string, so a long message makes the URL longer.
     */
    @Multipart
    @POST("sendChatImage")
    fun sendChatImage(
        @Query("fromId") fromId: String,
        @Query("toId") toId: String,
        @Query("message") message: String,
        @Part image: MultipartBody.Part,
        @Query("biggest_message_id") biggest_message_id: Int,
        @Query("lang") lang: String
    ): Call<ChatSentStatus>

    /**
     * Uses user_id with an underscore, unlike getUnReadMessageCount, which sends userId.
     */
    @FormUrlEncoded
    @POST("getNotificationMessage")
    fun getNotificationMessage(
        @Field("user_id") user_id: String,
        @Field("lang") lang: String
    ): Call<NotificationDataStatus>

    /**
     * Sends the token with the user's id and name; deviceId is a separate field from token.
     */
    @FormUrlEncoded
    @POST("addFirebaseDeviceToken")
    fun addFirebaseDeviceToken(
        @Field("userId") userId: String,
        @Field("deviceId") deviceId: String,
        @Field("userName") userName: String,
        @Field("token") token: String,
        @Field("lang") lang: String
    ): Call<AddTokenStatus>

    /**
     * flag is an Int sent as decimal text. unfavorite_post uses its own path and sends no flag.
     */
    @FormUrlEncoded
    @POST("favorite_post")
    fun favorite_post(
        @Field("userId") userId: String,
        @Field("id") id: String,
        @Field("flag") flag: Int,
        @Field("lang") lang: String
    ): Call<FavoritePostStatus>

    /**
     * Same user and item ids as favorite_post, without flag.
     */
    @FormUrlEncoded
    @POST("unfavorite_post")
    fun unfavorite_post(
        @Field("userId") userId: String,
        @Field("id") id: String,
        @Field("lang") lang: String
    ): Call<FavoritePostStatus>

    /**
     * The image is the multipart body while userId and lang ride in the query string; the reply
     * type is ProductUploadProductModel.
     */
    @Multipart
    @POST("updateProfilePic")
    fun updateProfilePic(
        @Query("userId") userId: String,
        @Part image: MultipartBody.Part,
        @Query("lang") lang: String
    ): Call<ProductUploadProductModel>

    /**
     * Sends only the image and lang, with no user or product id, and reads an UploadProductModel.
     */
    @Multipart
    @POST("updateUserPostedProductPic")
    fun updateUserPostedProductPic(
        @Part image: MultipartBody.Part,
        @Query("lang") lang: String
    ): Call<UploadProductModel>

    /**
     * All twenty values are text fields, coordinates and price included, so a latitude of 25.2
     * must be passed as the text "25.2".
     */
    @FormUrlEncoded
    @POST("postUserProduct")
    fun postUserProduct(
        @Field("userId") userId: String,
        @Field("title") title: String,
        @Field("categoryId") categoryId: String,
        @Field("subcategoryId") subcategoryId: String,
        @Field("threadsubcategory_id") threadsubcategory_id: String,
        @Field("countryCode") countryCode: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("description") description: String,
        @Field("location") location: String,
        @Field("hidePhone") hidePhone: String,
        @Field("negotiable") negotiable: String,
        @Field("price") price: String,
        @Field("phone") phone: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("itemScreen") itemScreen: String,
        @Field("additionalInfo") additionalInfo: String,
        @Field("lang") lang: String,
        @Field("ads_id") ads_id: String
    ): Call<PostedProductResponseModel>

    /**
     * Unlike postUserProduct, this job-ad call sends no negotiable, price, itemScreen or
     * additionalInfo, but adds user_email. Both read PostedProductResponseModel.
     */
    @FormUrlEncoded
    @POST("postJobCategoryUserProduct")
    fun postJobCategoryUserProduct(
        @Field("userId") userId: String,
        @Field("title") title: String,
        @Field("categoryId") categoryId: String,
        @Field("subcategoryId") subcategoryId: String,
        @Field("threadsubcategory_id") threadsubcategory_id: String,
        @Field("countryCode") countryCode: String,
        @Field("state") state: String,
        @Field("city") city: String,
        @Field("description") description: String,
        @Field("location") location: String,
        @Field("hidePhone") hidePhone: String,
        @Field("phone") phone: String,
        @Field("user_email") user_email: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("lang") lang: String,
        @Field("ads_id") ads_id: String
    ): Call<PostedProductResponseModel>

    /**
     * isFeatured, isUrgent and isHighlighted are text rather than booleans, so the caller decides
     * their spelling; transactionDetails is a single text field.
     */
    @FormUrlEncoded
    @POST("postPremiumTransactionDetail")
    fun postPremiumTransactionDetail(
        @Field("productName") productName: String,
        @Field("amount") amount: String,
        @Field("userId") userId: String,
        @Field("productId") productId: String,
        @Field("isFeatured") isFeatured: String,
        @Field("isUrgent") isUrgent: String,
        @Field("isHighlighted") isHighlighted: String,
        @Field("folder") folder: String,
        @Field("paymentType") paymentType: String,
        @Field("transactionDetails") transactionDetails: String,
        @Field("lang") lang: String
    ): Call<TransactionResponseModel>

    /**
     * Sends planName and subId in place of the product fields and the three premium flags of
     * postPremiumTransactionDetail.
     */
    @FormUrlEncoded
    @POST("postPremiumAppTransactionDetail")
    fun postPremiumAppTransactionDetail(
        @Field("planName") planName: String,
        @Field("amount") amount: String,
        @Field("userId") userId: String,
        @Field("subId") subId: String,
        @Field("folder") folder: String,
        @Field("paymentType") paymentType: String,
        @Field("lang") lang: String
    ): Call<TransactionResponseModel>

    /**
     * Reads the unread count for userId as a NotificationCounter.
     */
    @FormUrlEncoded
    @POST("getUnReadMessageCount")
    fun getUnReadMessageCount(
        @Field("userId") userId: String,
        @Field("lang") lang: String
    ): Call<NotificationCounter>

    /**
     * Only lang is sent, and the vendor settings come back in a TransactionVendorModel.
     */
    @FormUrlEncoded
    @POST("fetchPaymentVendorCredentials")
    fun fetchPaymentVendorCredentials(
        @Field("lang") lang: String
    ): Call<TransactionVendorModel>

    /**
     * Only lang is sent, and the plans come back in one MembershipPlanList.
     */
    @FormUrlEncoded
    @POST("fetchMembershipPlan")
    fun fetchMembershipPlan(
        @Field("lang") lang: String
    ): Call<MembershipPlanList>

    /**
     * Sends userId and lang and reads a CurrentUserMembershipPlan.
     */
    @FormUrlEncoded
    @POST("fetchCurrentUserMembershipPlan")
    fun fetchCurrentUserMembershipPlan(
        @Field("userId") userId: String,
        @Field("lang") lang: String
    ): Call<CurrentUserMembershipPlan>

    /**
     * The short names catid and subcatid are used here instead of categoryId, and the body is read
     * into an ArrayList rather than a List.
     */
    @FormUrlEncoded
    @POST("additionalInfoList")
    fun additionalInfoList(
        @Field("catid") catid: String,
        @Field("subcatid") subcatid: String,
        @Field("lang") lang: String
    ): Call<ArrayList<AdditionalInfoList>>

    /**
     * The field names here are all lower case, such as companyid and userid, and rating is sent as
     * text, not a number.
     */
    @FormUrlEncoded
    @POST("addtoReview")
    fun addtoReview(
        @Field("companyid") companyid: String,
        @Field("userid") userid: String,
        @Field("comment") comment: String,
        @Field("rating") rating: String,
        @Field("lang") lang: String
    ): Call<ContactFormEmailStatus>

    /**
     * Pages the reviews with an Int page; the body is a REviewData.
     */
    @FormUrlEncoded
    @POST("getReviewList")
    fun getReviewList(
        @Field("companyid") companyid: String,
        @Field("page") page: Int,
        @Field("lang") lang: String
    ): Call<REviewData>

    /**
     * Sends only the user and product ids, with no status field, unlike manageAds.
     */
    @FormUrlEncoded
    @POST("manageSold")
    fun manageSold(
        @Field("user_id") user_id: String,
        @Field("product_id") product_id: String,
        @Field("lang") lang: String
    ): Call<ManageSoldResponse>

    /**
     * Sends only userid, spelt in lower case as in addtoReview.
     */
    @FormUrlEncoded
    @POST("deleteUser")
    fun deleteUser(
        @Field("userid") userid: String
    ): Call<DeleteUserModel>
}
