/*
 * Builds one shared Retrofit client over OkHttp with a lenient Gson converter, and exposes the
 * app's web service calls as static wrappers. Each wrapper forwards its arguments to
 * WebServiceApiInterface and enqueues the resulting Call with the caller's Callback. The client is
 * created once while the companion object initialises, and webserviceApi is derived from it, so
 * all wrappers share the same timeouts and interceptor. Every request passes through that
 * interceptor, which logs the URL, sends the request and re-wraps the response body after reading
 * it as a string. Most wrappers append SessionState.instance.selectedLanguageCode as the language
 * argument, while a few take a lang parameter from the caller or send none.
 */
package com.belreria.ae.webservices

import android.util.Log
import com.google.gson.GsonBuilder
import com.belreria.ae.appconfig.AppConfigModel
import com.belreria.ae.dashboard.CompanyCategoryItemModel
import com.belreria.ae.dashboard.CompanyProductDetailModel
import com.belreria.ae.dashboard.CompanyProfileDetailModel
import com.belreria.ae.dashboard.DashboardDetailModel
import com.belreria.ae.dashboard.DeleteUserModel
import com.belreria.ae.dashboard.FavoriteResponse
import com.belreria.ae.utils.SessionState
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
import com.belreria.ae.webservices.login.UserLoginData
import com.belreria.ae.webservices.login.UserLoginStatus
import com.belreria.ae.webservices.makeanoffer.MakeAnOfferData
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
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.productlist.SliderAdvertiserResponse
import com.belreria.ae.webservices.registration.UserForgetPasswordStatus
import com.belreria.ae.webservices.registration.UserRegistrationData
import com.belreria.ae.webservices.registration.UserRegistrationStatus
import com.belreria.ae.webservices.settings.CityListModel
import com.belreria.ae.webservices.settings.CountryListModel
import com.belreria.ae.webservices.settings.ProductUploadProductModel
import com.belreria.ae.webservices.settings.StateListModel
import com.belreria.ae.webservices.settings.UpdateProfile
import com.belreria.ae.webservices.transaction.TransactionResponseModel
import com.belreria.ae.webservices.transaction.TransactionVendorModel
import com.belreria.ae.webservices.uploadproduct.PostedProductResponseModel
import com.belreria.ae.webservices.uploadproduct.UploadDataDetailModel
import com.belreria.ae.webservices.uploadproduct.UploadProductModel
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Has no instance state; every member lives in the companion, so callers use calls such as
 * RetrofitController.fetchProducts(...) without creating an object.
 */
class RetrofitController {


    /**
     * Property initialisers run top to bottom, so mRetrofit must be declared before webserviceApi,
     * which is created from it; swapping the two would have create() run against an unset client.
     */
    companion object{
        /**
         * Shared by all requests going through the interceptor, including requests running at the
         * same time on different OkHttp threads, because it lives in the companion rather than
         * inside intercept().
         */
        var tryCount : Int = 0

        /**
         * Built once by getInstance() during companion initialisation and reused for the lifetime
         * of the process.
         */
        private val mRetrofit: Retrofit = getInstance()
        /**
         * Retrofit generates the WebServiceApiInterface implementation here; every wrapper below
         * calls through this single proxy.
         */
        private val webserviceApi = mRetrofit.create<WebServiceApiInterface>(WebServiceApiInterface::class.java)

        /**
         * Read by the interceptor at request time, not when the client is built, so it is set
         * before any request runs even though it is declared after mRetrofit; changing it later
         * affects the following requests.
         */
        var maxLimit : Int  = 10
        /**
         * Pause in milliseconds between retry attempts, converted with toLong() for Thread.sleep;
         * with the defaults, 10 attempts at 3000 ms add up to 30 seconds of waiting.
         */
        var waitThreshold : Int = 3000

        /**
         * The first call comes from mRetrofit's own initialiser, which takes the build branch; any
         * later call skips it and returns the stored instance, so the client is configured only
         * once.
         */
        fun getInstance() : Retrofit {

            // mRetrofit is still unset while the companion initialises it through this call
            if(mRetrofit==null) {

                //define a gson
                val gson = GsonBuilder()
                    .setLenient()
                    .create()



                // The builder collects the interceptor and timeouts and is turned into a client
                // only when handed to Retrofit.Builder below.
                val httpClient = OkHttpClient.Builder()
                // Application interceptor registered through addInterceptor, so it runs once per
                // call on OkHttp's background thread, before redirects and network-level handling.
                httpClient.addInterceptor(object : Interceptor{
                    override fun intercept(chain: Interceptor.Chain): Response {

                        var request = chain.request()

                        // Rebuilds the URL without changing any part of it, so the request that is
                        // sent has the same URL as the original.
                        val url = request.url.newBuilder()
                            .build()

                        // Logs the full request URL, including any query parameters, under the tag
                        // "TAG".
                        Log.d("TAG", "response"+url)

                        val requestBuilder = request.newBuilder()
                            .url(url)
                            .build()

                        // Sends the request down the chain; an IOException thrown here is not
                        // caught and propagates to the Callback's onFailure.
                        var response : Response = chain.proceed(requestBuilder)
                        // Resets the shared counter at the start of every request, so each call
                        // gets a fresh budget of maxLimit attempts.
                        tryCount = 0
                        // Each pass increments tryCount, sleeps waitThreshold ms and resends
                        // through sendRequest, stopping once a response is held or tryCount
                        // reaches maxLimit.
                        while (response == null && tryCount < maxLimit){
                            tryCount++
                            try {
                                // Blocks the OkHttp worker thread for the whole wait; an interrupt
                                // only prints its stack trace, and the retry then goes ahead at
                                // once.
                                Thread.sleep(waitThreshold.toLong())
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                            //retry the request
                            response = sendRequest(chain, requestBuilder)!!
                        }



                        try {



                            // string() reads the whole body into memory and closes the original
                            // body, so it can't be read a second time afterwards.
                            val content = response.body!!.string()

                            // Attaches a fresh body built from the buffered text and the original
                            // content type, so the Gson converter still has a readable body after
                            // the string() call above consumed the first one.
                            return response.newBuilder().body(ResponseBody.create(
                                response.body!!.contentType(), content
                            ))
                                .build()

                        } catch (e: Exception) {
                            // Any failure while buffering, such as a null body hitting the !! or
                            // an I/O error while reading, is only printed, and control falls
                            // through to return the unmodified response.
                            e.printStackTrace()
                        }

                        // Reached only when buffering failed; the caller then gets the response as
                        // received, possibly with its body already partly read.
                        return response
                    }
                })
                // Read timeout of 1000 seconds, about 16.7 minutes, between bytes from the server.
                httpClient.readTimeout(1000, TimeUnit.SECONDS)
                // Connect timeout of 6000 seconds, which is 100 minutes for opening the
                // connection.
                httpClient.connectTimeout(6000, TimeUnit.SECONDS)


                // The base URL comes from the "belreria.server.url" JVM system property when it is
                // set, otherwise from the literal default; Retrofit requires it to end in "/", and
                // relative endpoint paths resolve against it.
                val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("belreria.server.url", "https://marketplace.example/web/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient.build())
                    .build()

                // Returned to the mRetrofit initialiser, which stores it; this branch does not
                // assign mRetrofit itself.
                return retrofit
            }

            // Path taken by any call after initialisation, so callers share the single client
            // instead of building another.
            return mRetrofit
        }

        /**
         * Retry helper for the interceptor: it returns the response only for a 2xx status and
         * returns null for any other status or for any exception thrown by proceed.
         */
        fun sendRequest(
            chain: Interceptor.Chain,
            request: Request?
        ): Response? {
            var response: Response? = null
            try {
                response = chain.proceed(request!!)
                // isSuccessful is true only for codes 200 to 299, so a 404 or 500 response falls
                // through to the null result.
                if (response.isSuccessful) {
                    return response
                }
            } catch (e: java.lang.Exception) {
            }
            return null
        }
        /**
         * Each !! on the model fields throws NullPointerException on the caller's thread before
         * any request is queued, so name, email, username, password and fbLogin must all be set.
         */
        fun registerUser(userData: UserRegistrationData, registerUserCallBack: Callback<UserRegistrationStatus>){
            webserviceApi.registerUser(userData.name!!, userData.email!!, userData.username!!, userData.password!!,userData.fbLogin!!,SessionState.instance.selectedLanguageCode).enqueue(registerUserCallBack)
        }

        /**
         * Same as registerUser but without the fbLogin field, so only name, email, username and
         * password must be non-null.
         */
        fun emailRegisterUser(userData: UserRegistrationData, registerUserCallBack: Callback<UserRegistrationStatus>){
            webserviceApi.emailRegisterUser(userData.name!!, userData.email!!, userData.username!!, userData.password!!,SessionState.instance.selectedLanguageCode).enqueue(registerUserCallBack)
        }

        /**
         * All four password strings are passed through as given; any check that newpassword
         * matches confirm_password is left to the server.
         */
        fun updatePassword(username: String,oldpassword: String,newpassword: String,confirm_password: String, callback: Callback<UpdateProfile>){
            webserviceApi.updatePassword(username, oldpassword, newpassword, confirm_password,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Only email and password are read from userData; both must be non-null or the !! throws
         * before the call is made.
         */
        fun loginUserUsingEmail(userData: UserLoginData, callback: Callback<UserLoginStatus>){
            webserviceApi.loginUserUsingEmail(userData.email!!, userData.password!!,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Same flow as loginUserUsingEmail but sends userData.username instead of the email.
         */
        fun loginUserUsingUsername(userData: UserLoginData, callback: Callback<UserLoginStatus>){
            webserviceApi.loginUserUsingUsername(userData.username!!, userData.password!!,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        fun contactFormEmail(name : String, email: String, subject : String, message : String, callback: Callback<ContactFormEmailStatus>){
            webserviceApi.contactFormEmail(name, email,subject,message,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        fun userForgetPassword(email : String,callback: Callback<UserForgetPasswordStatus>){
            webserviceApi.forgetPassword(email,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Passes the paging and location fields of ProductInputData straight through; categoryId,
         * keywords and the other search fields are not sent by this call.
         */
        fun fetchProducts(productInputData : ProductInputData, fetchProductsCallBack: Callback<List<ProductsData>>){
            webserviceApi.fetchProducts(productInputData.status, productInputData.countryCode,
                productInputData.stateCode, productInputData.cityId,
                productInputData.pageNumber, productInputData.limit,SessionState.instance.selectedLanguageCode).enqueue(fetchProductsCallBack)
        }
        /**
         * The map is forwarded as-is, so the caller decides which query keys are present.
         */
        fun fetchFeaturedAndUrgentProducts(params : Map<String, String>, fetchProductsCallBack: Callback<List<ProductsData>>){
            webserviceApi.fetchFeaturedAndUrgentProducts(params,SessionState.instance.selectedLanguageCode).enqueue(fetchProductsCallBack)
        }

        /**
         * The language code goes first and sa_Id second, matching the interface method's parameter
         * order rather than this wrapper's.
         */
        fun getSliderAdvertiserDetails(sa_Id : String,callback: Callback<SliderAdvertiserResponse>){
            webserviceApi.getSliderAdvertiserDetails(SessionState.instance.selectedLanguageCode,sa_Id).enqueue(callback)
        }

        /**
         * Uses the caller's lang instead of the session language, so the caller chooses which
         * language the coupon list comes back in.
         */
        fun getAllCoupanList(categoryName: String , page: Int , lang : String , callback: Callback<CoupanData>){
            webserviceApi.CoupanData(categoryName , page , lang).enqueue(callback)
        }

        /**
         * Like getAllCoupanList, the language comes from the caller rather than from SessionState.
         */
        fun getCategoryList(lang : String , callback: Callback<CompanyCategoryItemModel>){
            webserviceApi.getCategoryList(lang).enqueue(callback)
        }

        fun getAllSlider(lang : String , fetchProductsCallBack: Callback<List<ProductsData>>){
            webserviceApi.getAllSlider(lang).enqueue(fetchProductsCallBack)
        }


        /**
         * The outcome comes back as a PostedProductResponseModel, the same model that
         * postUserProduct returns.
         */
        fun checkPlanLimit(userId : String,callback: Callback<PostedProductResponseModel>){
            webserviceApi.checkPlanLimit(userId,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }

        fun fetchAllArticle(callback: Callback<List<Article>>){
            webserviceApi.fetchAllArticle(SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        fun updateArticleView(params : Map<String,String>,callback: Callback<ArticleViewStatus>){
            webserviceApi.updateArticleView(params,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Sends pageNumber, limit, userId and additionalSearchInfo from ProductInputData; the
         * location and category fields are not sent.
         */
        fun fetchProductsForUser(productInputData : ProductInputData, fetchProductsCallBack: Callback<List<ProductsData>>){
            webserviceApi.fetchProductsForUser(productInputData.pageNumber, productInputData.limit,productInputData.userId, productInputData.additionalSearchInfo,SessionState.instance.selectedLanguageCode).enqueue(fetchProductsCallBack)
        }
        /**
         * deleteAds and manageAds take the same three values and the same callback type, and
         * differ only in the interface method they call.
         */
        fun deleteAds(user_id : String,product_id : String,status: String, manageAdsCallBack: Callback<ProductsData>){
            webserviceApi.deleteAds(user_id, product_id,status,SessionState.instance.selectedLanguageCode).enqueue(manageAdsCallBack)
        }
        fun manageAds(user_id : String,product_id : String,status: String, manageAdsCallBack: Callback<ProductsData>){
            webserviceApi.manageAds(user_id,product_id,status,SessionState.instance.selectedLanguageCode).enqueue(manageAdsCallBack)
        }
        /**
         * Uses only the paging fields and userId of ProductInputData, and its result is a
         * FavoriteResponse rather than a product list.
         */
        fun fetchFavoriteProductsForUser(productInputData : ProductInputData, fetchProductsCallBack: Callback<FavoriteResponse>){
            webserviceApi.fetchFavoriteProductsForUser(productInputData.pageNumber, productInputData.limit,productInputData.userId,SessionState.instance.selectedLanguageCode).enqueue(fetchProductsCallBack)
        }
        /**
         * view_flag is forwarded untouched; its meaning is left to the server.
         */
        fun fetchProductDetails(productId : String, view_flag : String, fetchProductsDetailCallBack: Callback<DashboardDetailModel>){
            webserviceApi.fetchProductsDetails(productId,view_flag,SessionState.instance.selectedLanguageCode).enqueue(fetchProductsDetailCallBack)
        }
        /**
         * The language code is placed before user_id here, matching the interface method's
         * parameter order rather than this wrapper's.
         */
        fun fetchProductJobCategoryDetails(productId : String, view_flag : String, user_id : String, fetchProductsDetailCallBack: Callback<DashboardDetailModel>){
            webserviceApi.fetchProductsDetailsJobCategory(productId,view_flag,SessionState.instance.selectedLanguageCode,user_id).enqueue(fetchProductsDetailCallBack)
        }
        fun fetchCompanyProfileDetails(productId : String, view_flag : String, userId : String,callback: Callback<CompanyProfileDetailModel>){
            webserviceApi.fetchCompanyProfileDetails(productId,view_flag,userId,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }

        fun fetchCompanyProductDetails(productId : String, callback: Callback<CompanyProductDetailModel>){
            webserviceApi.fetchCompanyProductDetails(productId,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Forwards thirteen values in a fixed order; adding a field to ProductInputData has no
         * effect on the request until it is also threaded through here and in the interface.
         */
        fun fetchProductDetailsByCategory(productInputData : ProductInputData,fetchProductsByCategoryCallBack: Callback<List<ProductsData>>){
            webserviceApi.fetchProductsByCategory(productInputData.status, productInputData.countryCode,
                productInputData.stateCode, productInputData.cityId, productInputData.pageNumber, productInputData.limit,productInputData.categoryId,
                productInputData.subCategoryId,productInputData.threadcategory,productInputData.keywords,productInputData.additionalSearchInfo,productInputData.filter_post,SessionState.instance.selectedLanguageCode).enqueue(fetchProductsByCategoryCallBack)
        }
        /**
         * This overload adds a search term and returns the Call it enqueued, so the caller can
         * cancel() an outdated search while a newer one is in flight.
         */
        fun fetchCompanyProduct(total_view: String,order:String,city:String,search : String,page: Int,categoryId : String,callback: Callback<CompanyProductData>): Call<CompanyProductData> {
            return webserviceApi.fetchCompanyProducts(total_view,order,SessionState.instance.selectedLanguageCode,city,search,page,categoryId).also { it.enqueue(callback) }
        }
        /**
         * Calls a different overload of fetchCompanyProducts, with only language, page and
         * company_id, and its result is a CompanyProductListData.
         */
        fun fetchCompanyProductList(page: Int,company_id : String,callback: Callback<CompanyProductListData>){
            webserviceApi.fetchCompanyProducts(SessionState.instance.selectedLanguageCode,page,company_id).enqueue(callback)
        }
        /**
         * Same request as the overload above minus the search term, and it keeps no Call to
         * return, so it can't be cancelled from outside.
         */
        fun fetchCompanyProduct(total_view: String,order:String,city:String,page: Int,categoryId : String,callback: Callback<CompanyProductData>){
            webserviceApi.fetchCompanyProducts(total_view,order,SessionState.instance.selectedLanguageCode,city,page,categoryId).enqueue(callback)
        }
        fun fetchCountryDetails(fetchCountriesDetailCallBack : Callback<List<CountryListModel>>){
            webserviceApi.fetchCountryDetails(SessionState.instance.selectedLanguageCode).enqueue(fetchCountriesDetailCallBack)
        }
        /**
         * The country id selects which states the server returns; the language code is added after
         * it.
         */
        fun fetchStateDetails(countryId : String, fetchStateDetailCallBack : Callback<List<StateListModel>>){
            webserviceApi.fetchStateDetailsByCountry(countryId,SessionState.instance.selectedLanguageCode).enqueue(fetchStateDetailCallBack)
        }
        /**
         * The three updateUser*Profile methods share one signature and callback type and differ
         * only in the endpoint they hit.
         */
        fun updateUserEmailProfile(updatedFieldName : String,username : String, callback : Callback<UpdateProfile>){
            webserviceApi.saveUserEmailProfileDetails(updatedFieldName,username,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        fun updateUserAddressProfile(updatedFieldName : String,username : String, callback : Callback<UpdateProfile>){
            webserviceApi.saveUserAddressProfileDetails(updatedFieldName,username,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        fun updateUserNameProfile(updatedFieldName : String,username : String, callback : Callback<UpdateProfile>){
            webserviceApi.saveUserNameProfileDetails(updatedFieldName,username,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Sends only the username together with the session's current language code, so
         * SessionState's language has to be changed before this call for the new value to reach
         * the server.
         */
        fun updateLanguageCode(username : String, callback : Callback<UpdateProfile>){
            webserviceApi.setLanguage(username,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }



        fun fetchCityDetails(stateId : String, fetchCityDetailCallBack : Callback<List<CityListModel>>){
            webserviceApi.fetchCityDetailsByState(SessionState.instance.selectedLanguageCode).enqueue(fetchCityDetailCallBack)
        }
        /**
         * The language is supplied by the caller instead of being taken from SessionState.
         */
        fun fetchAppConfig(langCode: String, appConfigModelCallBack: Callback<AppConfigModel>){
            webserviceApi.fetchAppConfiguration(langCode).enqueue(appConfigModelCallBack)
        }

        /**
         * Loads the conversation between userId and clientUserId in one request.
         */
        fun fetchChatMessages(userId : String, clientUserId : String, fetchChatMessageCallback : Callback<List<ChatMessageModel>>){
            webserviceApi.fetchChatMessage(userId,clientUserId,SessionState.instance.selectedLanguageCode).enqueue(fetchChatMessageCallback)
        }
        /**
         * bigest_message_id is sent as the boundary for fetching messages newer than what is
         * already loaded.
         */
        fun fetchLatestChatMessages(userId : String, clientUserId : String, bigest_message_id : Int, fetchChatMessageCallback : Callback<List<ChatMessageModel>>){
            webserviceApi.fetchLatestChatMessage(userId,clientUserId,bigest_message_id,SessionState.instance.selectedLanguageCode).enqueue(fetchChatMessageCallback)
        }
        /**
         * Counterpart of fetchLatestChatMessages that sends smallest_message_id as the boundary
         * for fetching older messages.
         */
        fun fetcholdChatMessages(userId : String, clientUserId : String, smallest_message_id : Int, fetchChatMessageCallback : Callback<List<ChatMessageModel>>){
            webserviceApi.fetcholdChatMessage(userId,clientUserId,smallest_message_id,SessionState.instance.selectedLanguageCode).enqueue(fetchChatMessageCallback)
        }
        fun fetchGroupChatMessages(sessionUserId : String, fetchGroupChatMessageCallback : Callback<List<GroupChatModel>>){
            webserviceApi.fetchGroupChatMessage(sessionUserId,SessionState.instance.selectedLanguageCode).enqueue(fetchGroupChatMessageCallback)
        }
        /**
         * pageNo is forwarded as the page index; the paging scheme is set by the server.
         */
        fun fetchNewsAndMediaList(pageNo : Int, callback : Callback<MediaDataResponse>){
            webserviceApi.fetchNewsAndMedia(pageNo,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * The four strings are forwarded in order, followed by the language code.
         */
        fun fetchcounterList(categoryId : String,coupon : String,company_list : String,home_latest_ads : String, callback : Callback<category_count_reponse>){
            webserviceApi.fetchCategoryCount(categoryId,coupon,company_list,home_latest_ads,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * The language comes from the caller, and the result is a list of MediaData rather than a
         * MediaDataResponse.
         */
        fun fetchNewsAndMediaDetailList(id : String,lang : String, callback : Callback<List<MediaData>>){
            webserviceApi.fetchNewsAndMediaDetails(id,lang).enqueue(callback)
        }
        fun fetchLanguagePack(fetchLanguagePackCallback : Callback<List<LanguagePackModel>>){
            webserviceApi.fetchLanguagePack(SessionState.instance.selectedLanguageCode).enqueue(fetchLanguagePackCallback)
        }

        /**
         * Forwards ten MakeAnOfferData fields in a fixed order, then the language code; the order
         * has to match the interface method exactly because all of them are plain values.
         */
        fun makeAnOffer(makeAnOfferData : MakeAnOfferData, makeAnOfferCallCallback : Callback<MakeAnOfferStatus>){
            webserviceApi.makeAnOffer(makeAnOfferData.userId,makeAnOfferData.message,makeAnOfferData.senderId,makeAnOfferData.senderName,makeAnOfferData.ownerName,makeAnOfferData.email,makeAnOfferData.subject,makeAnOfferData.productName,makeAnOfferData.type,makeAnOfferData.productId,SessionState.instance.selectedLanguageCode).enqueue(makeAnOfferCallCallback)
        }

        /**
         * biggest_message_id goes with the send so the reply can include messages newer than that
         * id.
         */
        fun sendChatMessage(fromId : String, toId : String, message : String, biggest_message_id : Int, sendChatCallback : Callback<ChatSentStatus>){
            webserviceApi.sendChatMessage(fromId,toId,message,biggest_message_id,SessionState.instance.selectedLanguageCode).enqueue(sendChatCallback)
        }

        /**
         * Same as sendChatMessage but with an image part inserted before biggest_message_id in the
         * argument list.
         */
        fun sendChatImage(fromId : String, toId : String, message : String, image : MultipartBody.Part, biggest_message_id : Int, sendChatCallback : Callback<ChatSentStatus>){
            webserviceApi.sendChatImage(fromId,toId,message,image, biggest_message_id,SessionState.instance.selectedLanguageCode).enqueue(sendChatCallback)
        }
        fun getNotificationMessage(user_id : String, notificationMessageCallback : Callback<NotificationDataStatus>){
            webserviceApi.getNotificationMessage(user_id,SessionState.instance.selectedLanguageCode).enqueue(notificationMessageCallback)
        }
        fun addDeviceToken(userId : String,userName : String,deviceId : String, token : String, addTokenCallback : Callback<AddTokenStatus>){
            webserviceApi.addFirebaseDeviceToken(userId,deviceId,userName,token,SessionState.instance.selectedLanguageCode).enqueue(addTokenCallback)
        }
        /**
         * flag is forwarded as an Int to favorite_post; removefavoritePost calls a separate
         * unfavorite_post endpoint without a flag.
         */
        fun favoritePost(userId : String,id : String, flag : Int, callback : Callback<FavoritePostStatus>){
            webserviceApi.favorite_post(userId,id,flag,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        fun removefavoritePost(userId : String,id : String, callback : Callback<FavoritePostStatus>){
            webserviceApi.unfavorite_post(userId,id,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }

        /**
         * The user id is read from SessionState.instance.userId rather than passed in, so the
         * session has to hold the right user before this is called.
         */
        fun updateUserProfilePic(image: MultipartBody.Part, updateProfilePicCallback : Callback<ProductUploadProductModel>){
            webserviceApi.updateProfilePic(SessionState.instance.userId,image,SessionState.instance.selectedLanguageCode).enqueue(updateProfilePicCallback)
        }
        /**
         * Sends only the image part and the language code, with no user or product id.
         */
        fun updateUserPostedProductPic(image: MultipartBody.Part, callback : Callback<UploadProductModel>){
            webserviceApi.updateUserPostedProductPic(image,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Forwards eighteen UploadDataDetailModel fields, then the language code, then ads_id
         * last; the position of ads_id after the language code has to match the interface method.
         */
        fun postUserProduct(uploadDataDetailModel: UploadDataDetailModel, postedProductCallback : Callback<PostedProductResponseModel>){
                        webserviceApi.postUserProduct(uploadDataDetailModel.userId,uploadDataDetailModel.title,
                uploadDataDetailModel.categoryId,uploadDataDetailModel.subcategoryId,
                uploadDataDetailModel.threadsubcategory_id,uploadDataDetailModel.countryCode ,uploadDataDetailModel.state,
                uploadDataDetailModel.city,uploadDataDetailModel.description,
                uploadDataDetailModel.location,uploadDataDetailModel.hidePhone,
                uploadDataDetailModel.negotiable,uploadDataDetailModel.price,
                uploadDataDetailModel.phone,uploadDataDetailModel.latitude,
                            uploadDataDetailModel.longitude,uploadDataDetailModel.itemScreen,uploadDataDetailModel.additionalInfo,SessionState.instance.selectedLanguageCode, uploadDataDetailModel.ads_id).enqueue(postedProductCallback)
        }
        /**
         * Differs from postUserProduct by sending user_email and leaving out negotiable, price,
         * itemScreen and additionalInfo; ads_id again follows the language code.
         */
        fun postJobCategoryUserProduct(uploadDataDetailModel: UploadDataDetailModel, postedProductCallback : Callback<PostedProductResponseModel>){
            webserviceApi.postJobCategoryUserProduct(uploadDataDetailModel.userId,uploadDataDetailModel.title,
                uploadDataDetailModel.categoryId,uploadDataDetailModel.subcategoryId, uploadDataDetailModel.threadsubcategory_id,
                uploadDataDetailModel.countryCode ,uploadDataDetailModel.state, uploadDataDetailModel.city,uploadDataDetailModel.description,
                uploadDataDetailModel.location,uploadDataDetailModel.hidePhone, uploadDataDetailModel.phone, uploadDataDetailModel.user_email,
                uploadDataDetailModel.latitude, uploadDataDetailModel.longitude,SessionState.instance.selectedLanguageCode, uploadDataDetailModel.ads_id).enqueue(postedProductCallback)
        }
        /**
         * All values go as strings, including the isFeatured, isUrgent and isHighlighted flags,
         * and the caller supplies paymentType.
         */
        fun postPremiumAdTransactionDetails( productName : String, amount : String,
         userId : String, productId : String, isFeatured : String, isUrgent : String, isHighlighted : String,folder:String,paymentType : String,transactionDetails:String, postedTransactionCallback : Callback<TransactionResponseModel>){
            webserviceApi.postPremiumTransactionDetail(productName,amount,userId,productId,isFeatured,isUrgent,isHighlighted,folder,paymentType,transactionDetails,SessionState.instance.selectedLanguageCode).enqueue(postedTransactionCallback)
        }
        /**
         * Unlike the ad transaction above, the payment type slot is filled with the fixed string
         * "subscr" rather than a caller value.
         */
        fun postPremiumAppTransactionDetails( planName : String, amount : String,
                                           userId : String, subId : String, folder:String,postedTransactionCallback : Callback<TransactionResponseModel>){
            webserviceApi.postPremiumAppTransactionDetail(planName,amount,userId,subId,folder,"subscr", SessionState.instance.selectedLanguageCode).enqueue(postedTransactionCallback)
        }
        /**
         * The user id again comes from SessionState rather than a parameter.
         */
        fun fetchNotificationCount( fetchNotificationCountCallBack : Callback<NotificationCounter>){
            webserviceApi.getUnReadMessageCount(SessionState.instance.userId,SessionState.instance.selectedLanguageCode).enqueue(fetchNotificationCountCallBack)
        }
        fun fetchTransactionVendorCredentials( fetchVendorCredentialsCallBack : Callback<TransactionVendorModel>){
            webserviceApi.fetchPaymentVendorCredentials(SessionState.instance.selectedLanguageCode).enqueue(fetchVendorCredentialsCallBack)
        }
        fun fetchMembershipPlan( fetchMemberShipPlan : Callback<MembershipPlanList>){
            webserviceApi.fetchMembershipPlan(SessionState.instance.selectedLanguageCode).enqueue(fetchMemberShipPlan)
        }
        /**
         * Reads SessionState.instance.userId, so it reports the plan of whichever user the session
         * currently holds.
         */
        fun fetchCurrentUserMembershipPlan( fetchCurrentUserMemberShipPlan : Callback<CurrentUserMembershipPlan>){
            webserviceApi.fetchCurrentUserMembershipPlan(SessionState.instance.userId,SessionState.instance.selectedLanguageCode).enqueue(fetchCurrentUserMemberShipPlan)
        }
        /**
         * Looks up extra fields by category and subcategory id; the result type is
         * java.util.ArrayList, as imported above, rather than a Kotlin List.
         */
        fun additionalInfoList(catid: String, subcatid: String, additionalInfoList: Callback<ArrayList<AdditionalInfoList>>){
            webserviceApi.additionalInfoList(catid,subcatid,SessionState.instance.selectedLanguageCode).enqueue(additionalInfoList)
        }
        /**
         * A review is reported through ContactFormEmailStatus, the same status model used by
         * contactFormEmail.
         */
        fun AddToReview(companyid : String,userid : String, comment : String, rating : String, callback: Callback<ContactFormEmailStatus>){
            webserviceApi.addtoReview(companyid, userid,comment,rating,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Reviews are paged, and page is forwarded as an Int.
         */
        fun getReviewList(companyid : String, page : Int, callback: Callback<REviewData>){
            webserviceApi.getReviewList(companyid, page,SessionState.instance.selectedLanguageCode).enqueue(callback)
        }
        /**
         * Sends the user and product id with the language code, and returns a ManageSoldResponse
         * rather than the ProductsData used by manageAds.
         */
        fun manageSold(user_id : String,product_id : String, manageSoldResponse : Callback<ManageSoldResponse>){
            webserviceApi.manageSold(user_id,product_id,SessionState.instance.selectedLanguageCode).enqueue(manageSoldResponse)
        }
        /**
         * The only call here that sends neither a language code nor a caller-supplied lang; the
         * user id is the only argument.
         */
        fun deleteUser(userid : String, deleteUserResponse : Callback<DeleteUserModel>){
            webserviceApi.deleteUser(userid).enqueue(deleteUserResponse)
        }
    }

}
