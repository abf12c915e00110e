// The stand-in for the app's own server, written for this project: an HTTP server on 127.0.0.1
// that answers the calls of WebServiceApiInterface from its state (MarketplaceState, seeded from
// stubs/server/seed.json). Each call is a POST to /web/<methodName> with form fields (multipart
// calls send theirs in the query string, their file as a part); the answer is JSON. Uploaded files
// are served by GET at /storage/<path>.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * A file part of a multipart/form-data request.
 */
class Upload(val fileName: String, val bytes: ByteArray)

/**
 * The request's fields, from the query string and the url-encoded form body, and the file parts
 * of a multipart body by field name.
 */
class Form(private val fields: Map<String, String>, private val files: Map<String, Upload> = emptyMap()) {
    operator fun get(name: String): String = fields[name] ?: ""

    fun file(name: String): Upload? = files[name]

    /**
     * Whether the request sent the field at all (even empty).
     */
    fun has(name: String): Boolean = name in fields
}

class MarketplaceServer(seedFile: File) {

    /** A test may start it over from the seed. */
    var state: MarketplaceState = MarketplaceState.load(seedFile)

    private val gson = Gson()
    private var httpServer: HttpServer? = null

    /**
     * A test's own outage: while set, each request fails, dropped unanswered (0) as when the
     * network is down, or answered with this HTTP status and no body.
     */
    @Volatile
    var outage: Int? = null

    /** How many times each path was asked for, so that a test can tell how often the app asks. */
    val asked = ConcurrentHashMap<String, Int>()

    /**
     * "http://127.0.0.1:<port>/" while running; the storage URLs of images start with it.
     */
    private var origin = ""

    /**
     * An endpoint that answers null has nothing under the ids asked for: the answer is a 404.
     */
    private val endpoints: Map<String, (Form) -> Any?> = mapOf(
        "fetchAppConfiguration" to ::fetchAppConfiguration,
        "fetchCategoryCount" to ::fetchCategoryCount,
        "getAllSlider" to ::getAllSlider,
        "getSliderAdvertiserDetails" to ::getSliderAdvertiserDetails,
        "fetchProductsByCategory" to ::fetchProductsByCategory,
        "fetchCityDetailsByState" to ::fetchCityDetailsByState,
        "fetchNewsAndMedia" to ::fetchNewsAndMedia,
        "getUnReadMessageCount" to ::getUnReadMessageCount,
        "checkPlanLimit" to ::checkPlanLimit,
        "addFirebaseDeviceToken" to ::addFirebaseDeviceToken,
        "fetchProductsDetails" to ::fetchProductsDetails,
        "fetchProductsDetailsJobCategory" to ::fetchProductsDetails,
        "makeAnOffer" to ::makeAnOffer,
        "favorite_post" to ::favoritePost,
        "unfavorite_post" to ::unfavoritePost,
        "fetchFavoriteProductsForUser" to ::fetchFavoriteProductsForUser,
        "getCategoryList" to ::getCategoryList,
        "fetchCompanyProducts" to ::fetchCompanyProducts,
        "fetchCompanyProfileDetails" to ::fetchCompanyProfileDetails,
        "fetchCompanyProductDetails" to ::fetchCompanyProductDetails,
        "getReviewList" to ::getReviewList,
        "addtoReview" to ::addtoReview,
        "CoupanData" to ::coupanData,
        "fetchNewsAndMediaDetails" to ::fetchNewsAndMediaDetails,
        "getNotificationMessage" to ::getNotificationMessage,
        "loginUserUsingEmail" to ::loginUserUsingEmail,
        "loginUserUsingUsername" to ::loginUserUsingUsername,
        "emailRegisterUser" to ::emailRegisterUser,
        "forgetPassword" to ::forgetPassword,
        "updatePassword" to ::updatePassword,
        "saveUserNameProfileDetails" to ::saveUserNameProfileDetails,
        "saveUserEmailProfileDetails" to ::saveUserEmailProfileDetails,
        "saveUserAddressProfileDetails" to ::saveUserAddressProfileDetails,
        "setLanguage" to ::setLanguage,
        "updateProfilePic" to ::updateProfilePic,
        "contactFormEmail" to ::contactFormEmail,
        "deleteUser" to ::deleteUser,
        "fetchProductsForUser" to ::fetchProductsForUser,
        "manageAds" to ::manageAds,
        "manageSold" to ::manageSold,
        "deleteAds" to ::deleteAds,
        "fetchChatMessage" to ::fetchChatMessage,
        "fetchLatestChatMessage" to ::fetchLatestChatMessage,
        "fetcholdChatMessage" to ::fetcholdChatMessage,
        "fetchGroupChatMessage" to ::fetchGroupChatMessage,
        "sendChatMessage" to ::sendChatMessage,
        "sendChatImage" to ::sendChatImage,
        "fetchCurrentUserMembershipPlan" to ::fetchCurrentUserMembershipPlan,
        "fetchMembershipPlan" to ::fetchMembershipPlan,
        "fetchPaymentVendorCredentials" to ::fetchPaymentVendorCredentials,
        "postPremiumTransactionDetail" to ::postPremiumTransactionDetail,
        "postPremiumAppTransactionDetail" to ::postPremiumAppTransactionDetail,
        "updateUserPostedProductPic" to ::updateUserPostedProductPic,
        "postUserProduct" to ::postUserProduct,
        "postJobCategoryUserProduct" to ::postUserProduct,
        "additionalInfoList" to ::additionalInfoList
    )

    /**
     * Listens on 127.0.0.1 at a free port and returns the base URL of the API,
     * "http://127.0.0.1:<port>/web/".
     */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        httpServer = server
        origin = "http://127.0.0.1:${server.address.port}/"
        return origin + "web/"
    }

    fun stop() {
        httpServer?.stop(0)
        httpServer = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.rawPath
            asked.merge(path.removePrefix("/web/"), 1, Int::plus)
            outage?.let { if (it != 0) exchange.sendResponseHeaders(it, -1); return }
            val endpoint = if (path.startsWith("/web/")) endpoints[path.removePrefix("/web/")] else null
            val body = exchange.requestBody.readBytes()
            val stored = if (exchange.requestMethod == "GET" && path.startsWith("/storage/")) {
                synchronized(state) { state.uploads[path.removePrefix("/storage/")] }
            } else null
            if (stored != null) {
                exchange.responseHeaders.set("Content-Type", URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream")
                exchange.sendResponseHeaders(200, stored.size.toLong())
                exchange.responseBody.write(stored)
            } else if (endpoint == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val fields = LinkedHashMap<String, String>()
                parseFields(exchange.requestURI.rawQuery, fields)
                val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
                if (contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseFields(body.toString(Charsets.UTF_8), fields)
                }
                val files = if (contentType.startsWith("multipart/form-data")) parseMultipart(contentType, body) else emptyMap()
                val json = synchronized(state) { endpoint(Form(fields, files))?.let { gson.toJson(it) } }
                if (json == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    val bytes = json.toByteArray(Charsets.UTF_8)
                    exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                }
            }
        } finally {
            exchange.close()
        }
    }

    private fun parseFields(encoded: String?, into: MutableMap<String, String>) {
        if (encoded.isNullOrEmpty()) {
            return
        }
        for (pair in encoded.split('&')) {
            if (pair.isEmpty()) continue
            val name = pair.substringBefore('=')
            val value = if (pair.contains('=')) pair.substringAfter('=') else ""
            into[URLDecoder.decode(name, "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
    }

    /**
     * The file parts (those with a filename) of a multipart/form-data body by field name. The
     * body stays bytes: only the part headers are read as text.
     */
    private fun parseMultipart(contentType: String, body: ByteArray): Map<String, Upload> {
        val files = LinkedHashMap<String, Upload>()
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim().trim('"')
        if (boundary.isEmpty()) {
            return files
        }
        // ISO-8859-1 gives one char per byte, so an index in this text is the same index in body.
        val text = String(body, Charsets.ISO_8859_1)
        val delimiter = "--$boundary"
        var start = text.indexOf(delimiter)
        while (start >= 0) {
            val partStart = start + delimiter.length + 2
            val next = text.indexOf("\r\n" + delimiter, partStart)
            if (next < 0) break
            val headersEnd = text.indexOf("\r\n\r\n", partStart)
            if (headersEnd in 0 until next) {
                val headers = String(body, partStart, headersEnd - partStart, Charsets.UTF_8)
                val name = Regex("\\bname=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                if (name != null && fileName != null) {
                    files[name] = Upload(fileName, body.copyOfRange(headersEnd + 4, next))
                }
            }
            start = next + 2
        }
        return files
    }

    /**
     * Keeps an uploaded file in memory under folder, with the upload's extension, and returns its
     * storage path, which url() turns into the address that serves it.
     */
    private fun store(folder: String, upload: Upload): String {
        val extension = upload.fileName.substringAfterLast('.', "").filter { it.isLetterOrDigit() }
        val path = "$folder/upload-${state.uploads.size + 1}" + if (extension.isEmpty()) "" else ".$extension"
        state.uploads[path] = upload.bytes
        return path
    }

    private fun lang(form: Form, field: String = "lang"): String = state.language(form[field])

    /**
     * The full URL of a stored image.
     */
    private fun url(path: String): String = if (path.isEmpty()) "" else origin + "storage/" + path

    // ---- endpoints ----

    /**
     * The app's name and version, the banner setting, the premium prices and the category tree,
     * in the language asked for.
     */
    private fun fetchAppConfiguration(form: Form): Any {
        val lang = lang(form, "langCode")
        val config = state.config
        return mapOf(
            "appName" to config.appName.text(lang),
            "appVersion" to config.appVersion,
            "googleBannerSupported" to config.googleBannerSupported,
            "featured_fee" to config.featuredFee,
            "urgent_fee" to config.urgentFee,
            "highlight_fee" to config.highlightFee,
            "category" to state.categories.map { category ->
                mapOf(
                    "id" to category.id,
                    "name" to category.name.text(lang),
                    "picture" to url(category.picture),
                    "color" to category.color,
                    "jobCategory" to category.jobCategory,
                    "subCategory" to category.sub.map { sub ->
                        mapOf(
                            "id" to sub.id,
                            "name" to sub.name.text(lang),
                            "picture" to url(sub.picture),
                            "jobCategory" to category.jobCategory,
                            "sub_sub_category_count" to sub.sub.size.toString(),
                            "sub" to sub.sub.map { subSub ->
                                mapOf(
                                    "id" to subSub.id,
                                    "name" to subSub.name.text(lang),
                                    "picture" to url(subSub.picture),
                                    "jobCategory" to category.jobCategory,
                                    "sub_sub_category_count" to "0"
                                )
                            }
                        )
                    }
                )
            }
        )
    }

    /**
     * The number of live ads of each category in categoryId (comma-separated, answered in that
     * order), and with their flag "1": the coupons running now, the most viewed companies and the
     * latest ads.
     */
    private fun fetchCategoryCount(form: Form): Any {
        val lang = lang(form)
        val ids = form["categoryId"].split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val answer = LinkedHashMap<String, Any>()
        answer["status"] = "success"
        answer["items"] = ids.map { id ->
            mapOf("count" to state.ads.count { it.categoryId == id && it.status == "active" })
        }
        if (form["coupon"] == "1") {
            val now = MarketplaceState.now()
            answer["coupon"] = state.coupons
                .filter { it.status == "active" && it.startDate <= now && now <= it.endDate }
                .sortedByDescending { it.createdAt }
                .take(HOME_LIST_SIZE)
                .map { couponJson(it, lang) }
        }
        if (form["company_list"] == "1") {
            answer["company_category"] = state.companies
                .sortedByDescending { it.views }
                .take(HOME_LIST_SIZE)
                .map { company ->
                    mapOf(
                        "id" to company.id,
                        "name" to company.name.text(lang),
                        "image" to url(company.image),
                        "count" to company.products.size
                    )
                }
        }
        if (form["home_latest_ads"] == "1") {
            answer["home_latest_ads"] = state.ads
                .filter { it.status == "active" && !state.isJobAd(it) }
                .sortedByDescending { it.createdAt }
                .take(HOME_LIST_SIZE)
                .map { ad ->
                    mapOf(
                        "id" to ad.id,
                        "picture" to url(ad.pictures.firstOrNull().orEmpty()),
                        "category" to state.categoryOf(ad)?.name.text(lang),
                        "currency" to state.config.currency.text(lang),
                        "price" to ad.price
                    )
                }
        }
        return answer
    }

    private fun couponJson(coupon: Coupon, lang: String): Map<String, Any> {
        val company = state.company(coupon.companyId)
        val whatsapp = company?.whatsapp.orEmpty()
        return mapOf(
            "id" to coupon.id,
            "coupon_code" to coupon.code,
            "slider_images" to coupon.images.map { url(it) },
            "about_offer" to coupon.aboutOffer.text(lang),
            "created_at" to coupon.createdAt,
            "coupon_start_date" to MarketplaceState.formatDate(coupon.startDate, COUPON_DATE_FORMAT),
            "coupon_end_date" to MarketplaceState.formatDate(coupon.endDate, COUPON_DATE_FORMAT),
            "coupon_catagory_select_one" to coupon.category,
            "main_images" to url(coupon.images.firstOrNull().orEmpty()),
            "advertiser_map" to if (company == null) "" else "https://maps.google.com/maps?q=loc:${company.latitude},${company.longitude}",
            "advertiser_whatsapp" to whatsapp,
            "about_company" to company?.about.text(lang),
            "whatsapp_link" to if (whatsapp.isEmpty()) "" else "https://wa.me/" + whatsapp.filter { it.isDigit() },
            "company_name" to company?.name.text(lang)
        )
    }

    /**
     * One page of the coupons running now, newest first, of the filter key categoryName (empty:
     * all). page counts from 1; an empty page answers status "error" with an empty list.
     */
    private fun coupanData(form: Form): Any {
        val lang = lang(form)
        val now = MarketplaceState.now()
        val categoryName = form["categoryName"]
        val page = form["page"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        val data = state.coupons
            .filter { it.status == "active" && it.startDate <= now && now <= it.endDate }
            .filter { categoryName.isEmpty() || it.category == categoryName }
            .sortedWith(compareByDescending<Coupon> { it.createdAt }.thenByDescending { it.id })
            .drop((page - 1) * COUPON_PAGE_SIZE)
            .take(COUPON_PAGE_SIZE)
            .map { couponJson(it, lang) }
        return mapOf("status" to if (data.isEmpty()) "error" else "success", "data" to data)
    }

    /**
     * The home slider's slides that are switched on.
     */
    private fun getAllSlider(form: Form): Any {
        val lang = lang(form)
        return state.sliders.filter { it.status == "active" }.map { slider ->
            mapOf(
                "id" to slider.id,
                "title" to slider.title.text(lang),
                "image" to url(slider.image)
            )
        }
    }

    /**
     * The advertiser of an active slide (sa_id): its company's name, about text, phone, WhatsApp,
     * Instagram, website and map position, with the slide's photos. Another id finds nothing.
     */
    private fun getSliderAdvertiserDetails(form: Form): Any? {
        val lang = lang(form)
        val slider = state.sliders.firstOrNull { it.id == form["sa_id"] && it.status == "active" } ?: return null
        val company = state.company(slider.companyId) ?: return null
        return mapOf(
            "sa_id" to slider.id,
            "name" to company.name.text(lang),
            "phone_no" to company.phone,
            "website" to company.website,
            "whatsapp" to company.whatsapp,
            "instagram" to company.instagram,
            "about" to company.about.text(lang),
            "latitude" to company.latitude,
            "longitude" to company.longitude,
            "slider_photo" to slider.photos.map { url(it) }
        )
    }

    /**
     * One page of the ads with the status asked for, of the category, sub-category
     * (subCategoryId) and sub-sub-category (threadcategory) given (empty or "0": any), in one of
     * the cities of cityId (comma-separated; empty: any), whose title or description holds each
     * word of keywords (in any language, case-insensitively). filter_post is the list's sort
     * choice: 2 oldest first, 3 price high to low, 4 price low to high, else newest first.
     * pageNumber counts from 1; a page past the end is an empty list.
     */
    private fun fetchProductsByCategory(form: Form): Any {
        val lang = lang(form)
        val categoryId = form["categoryId"].takeUnless { it == "0" }.orEmpty()
        val subCategoryId = form["subCategoryId"].takeUnless { it == "0" }.orEmpty()
        val subSubCategoryId = form["threadcategory"].takeUnless { it == "0" }.orEmpty()
        val cityIds = form["cityId"].split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val words = form["keywords"].lowercase(Locale.ROOT).split(Regex("\\s+")).filter { it.isNotEmpty() }
        val ads = state.ads.filter { ad ->
            val texts = (ad.title.values + ad.description.values).map { it.lowercase(Locale.ROOT) }
            ad.status == form["status"] &&
                (categoryId.isEmpty() || ad.categoryId == categoryId) &&
                (subCategoryId.isEmpty() || ad.subCategoryId == subCategoryId) &&
                (subSubCategoryId.isEmpty() || ad.subSubCategoryId == subSubCategoryId) &&
                (cityIds.isEmpty() || ad.cityId in cityIds) &&
                words.all { word -> texts.any { it.contains(word) } }
        }
        val ordered = when (form["filter_post"]) {
            "2" -> ads.sortedBy { it.createdAt }
            "3" -> ads.sortedByDescending { it.price.toDoubleOrNull() ?: 0.0 }
            "4" -> ads.sortedBy { it.price.toDoubleOrNull() ?: 0.0 }
            else -> ads.sortedByDescending { it.createdAt }
        }
        val page = form["pageNumber"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = form["limit"].toIntOrNull()?.coerceAtLeast(1) ?: PRODUCT_PAGE_SIZE
        return ordered
            .drop((page - 1) * limit)
            .take(limit)
            .map { listItemJson(it, lang) }
    }

    /**
     * An ad as the ad lists give it (ProductsData); hide is "1" for an ad its owner hid.
     */
    private fun listItemJson(ad: Ad, lang: String): Map<String, Any> = mapOf(
        "id" to ad.id,
        "product_name" to ad.title.text(lang),
        "description" to ad.description.text(lang),
        "price" to ad.price,
        "currency" to state.config.currency.text(lang),
        "username" to state.user(ad.userId)?.username.orEmpty(),
        "picture" to url(ad.pictures.firstOrNull().orEmpty()),
        "city" to state.city(ad.cityId)?.name.text(lang),
        "location" to ad.location,
        "status" to ad.status,
        "hide" to if (ad.status == "hidden") "1" else "0",
        "featured" to ad.featured,
        "urgent" to ad.urgent,
        "highlight" to ad.highlight,
        "created_at" to MarketplaceState.formatDate(ad.createdAt, POSTED_DATE_FORMAT),
        "created_at_date" to MarketplaceState.formatDate(ad.createdAt, LIST_DATE_FORMAT),
        "job_category" to if (state.isJobAd(ad)) "1" else "0",
        // The public list names no user and the owner's list holds their own ads, so no row is a
        // favourite.
        "favorite" to false
    )

    /**
     * The marketplace's cities, in the language asked for.
     */
    private fun fetchCityDetailsByState(form: Form): Any {
        val lang = lang(form)
        return state.cities.map { city -> mapOf("id" to city.id, "name" to city.name.text(lang)) }
    }

    /**
     * One page of the news, newest first, each with its main image as its one file (none
     * without one). A page past the end answers status "error" with an empty list.
     */
    private fun fetchNewsAndMedia(form: Form): Any {
        val lang = lang(form)
        val page = form["pageNo"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        val items = state.news
            .sortedByDescending { it.createdAt }
            .drop((page - 1) * NEWS_PAGE_SIZE)
            .take(NEWS_PAGE_SIZE)
        val data = items.map { news -> newsJson(news, listOf(NewsFile().apply { path = news.image }).filter { it.path.isNotEmpty() }, lang) }
        return if (data.isEmpty()) {
            mapOf("status" to "error", "message" to NO_NEWS.text(lang), "data" to data)
        } else {
            mapOf("status" to "success", "message" to "", "data" to data)
        }
    }

    /**
     * The news item id as a list of one, with its files: the main image first, then its further
     * images and videos. An unknown id is an empty list.
     */
    private fun fetchNewsAndMediaDetails(form: Form): Any {
        val lang = lang(form)
        val news = state.news.firstOrNull { it.id == form["id"] } ?: return emptyList<Any>()
        return listOf(newsJson(news, listOf(NewsFile().apply { path = news.image }) + news.files, lang))
    }

    /**
     * A news item as the list and the detail give it, with these files.
     */
    private fun newsJson(news: News, files: List<NewsFile>, lang: String): Map<String, Any?> = mapOf(
        "id" to news.id,
        "parent_id" to news.id,
        "title" to news.title.text(lang),
        "name" to news.name.text(lang),
        "created_at" to news.createdAt,
        "files" to files.map { file ->
            mapOf(
                "type" to file.type,
                "file_name" to file.path.substringAfterLast('/'),
                "file_url" to url(file.path),
                "created_at" to news.createdAt
            )
        }
    )

    /**
     * The notifications of user_id, newest first, read once listed. Without any, status "error"
     * with an empty list.
     */
    private fun getNotificationMessage(form: Form): Any {
        val lang = lang(form)
        val data = state.notifications
            .filter { it.userId == form["user_id"] }
            .onEach { it.read = true }
            .sortedWith(compareByDescending<Notification> { it.createdAt }.thenByDescending { it.id })
            .map { notification ->
                mapOf(
                    "id" to notification.id,
                    "title" to notification.title.text(lang),
                    "message" to notification.message.text(lang),
                    "created_at" to notification.createdAt
                )
            }
        return mapOf("status" to if (data.isEmpty()) "error" else "success", "data" to data)
    }

    /**
     * The user's unread chat messages and notifications, as strings.
     */
    private fun getUnReadMessageCount(form: Form): Any {
        val userId = form["userId"]
        return mapOf(
            "unread_chat" to state.chatMessages.count { it.toId == userId && !it.read }.toString(),
            "unread_notification" to state.notifications.count { it.userId == userId && !it.read }.toString()
        )
    }

    /**
     * The user's ads (all but the deleted ones) against the limit of their plan (that of their
     * active membership, else the free plan): status "error" with the reason once the limit is
     * reached, else "success" with the count.
     */
    private fun checkPlanLimit(form: Form): Any {
        val lang = lang(form)
        val user = state.user(form["userId"])
            ?: return mapOf("status" to "error", "message" to UNKNOWN_USER.text(lang))
        val count = adsCount(user.id)
        val plan = state.activeMembership(user.id)?.let { membership -> state.plans.firstOrNull { it.id == membership.planId } }
            ?: state.plans.first { it.id == state.config.freePlanId }
        return if (count >= plan.adLimit) {
            mapOf(
                "status" to "error",
                "message" to String.format(Locale.ENGLISH, PLAN_LIMIT_REACHED.text(lang), plan.adLimit, plan.title.text(lang)),
                "ads_count" to count
            )
        } else {
            mapOf("status" to "success", "message" to "", "ads_count" to count)
        }
    }

    /**
     * The user's ads that are not deleted.
     */
    private fun adsCount(userId: String): Int = userAds(userId).size

    /**
     * The user's ads that are not deleted.
     */
    private fun userAds(userId: String): List<Ad> = state.ads.filter { it.userId == userId && it.status != "deleted" }

    private fun planJson(plan: Plan, lang: String): Map<String, Any> = mapOf(
        "id" to plan.id,
        "title" to plan.title.text(lang),
        "price" to plan.price,
        "currency" to state.config.currency.text(lang),
        "term" to plan.term
    )

    /**
     * "Active" with the plan while userId holds a membership that counts today, else "Inactive".
     */
    private fun fetchCurrentUserMembershipPlan(form: Form): Any {
        val membership = state.activeMembership(form["userId"])
        val plan = membership?.let { state.plans.firstOrNull { it.id == membership.planId } }
            ?: return mapOf("status" to "Inactive")
        return mapOf("status" to "Active") + planJson(plan, lang(form))
    }

    /**
     * The plans that are paid for (price above 0).
     */
    private fun fetchMembershipPlan(form: Form): Any {
        val lang = lang(form)
        return mapOf("plans" to state.plans.filter { (it.price.toDoubleOrNull() ?: 0.0) > 0 }.map { planJson(it, lang) })
    }

    /**
     * The public key and currency that the app's card screen charges with.
     */
    private fun fetchPaymentVendorCredentials(form: Form): Any = mapOf(
        "status" to "success",
        "paystackPublicKey" to state.config.paystackPublicKey,
        "currency" to state.config.currencyCode
    )

    /**
     * Keeps the reported payment. The payment vendor's service cannot be reached to confirm the
     * transaction, so nothing is granted and the answer is "error".
     */
    private fun storeTransaction(form: Form, transaction: Transaction): Any {
        state.transactions.add(transaction.apply {
            id = (state.transactions.maxOfOrNull { it.id } ?: 0) + 1
            userId = form["userId"]
            folder = form["folder"]
            amount = form["amount"]
            createdAt = MarketplaceState.now()
        })
        return mapOf("status" to "error", "message" to PAYMENT_NOT_VERIFIED.text(lang(form)))
    }

    /**
     * A payment for the premium options of the ad productId.
     */
    private fun postPremiumTransactionDetail(form: Form): Any = storeTransaction(form, Transaction().apply {
        paymentType = form["paymentType"]
        name = form["productName"]
        productId = form["productId"]
        featured = form["isFeatured"]
        urgent = form["isUrgent"]
        highlight = form["isHighlighted"]
        details = form["transactionDetails"]
    })

    /**
     * A payment for the membership plan subId.
     */
    private fun postPremiumAppTransactionDetail(form: Form): Any = storeTransaction(form, Transaction().apply {
        paymentType = form["paymentType"]
        name = form["planName"]
        planId = form["subId"]
    })

    /**
     * The part "fileToUpload" is an ad picture; url is the stored file's name, which a post's
     * itemScreen then names.
     */
    private fun updateUserPostedProductPic(form: Form): Any {
        val upload = form.file("fileToUpload") ?: return mapOf("status" to "error", "url" to "")
        return mapOf("status" to "success", "url" to store("products", upload).substringAfterLast('/'))
    }

    /**
     * Posts a new ad of userId, live at once, or, with ads_id, changes that ad of theirs. The
     * title and description are kept for every language. A job ad (postJobCategoryUserProduct)
     * sends no price, negotiable or pictures; an edit keeps what is not sent. itemScreen names the
     * pictures, comma-separated, by file name: those uploaded and those the ad already has.
     */
    private fun postUserProduct(form: Form): Any {
        val lang = lang(form)
        val user = state.user(form["userId"])
            ?: return mapOf("status" to "error", "message" to UNKNOWN_USER.text(lang))
        val editing = form["ads_id"].isNotEmpty()
        val ad = if (editing) {
            ownAd(form["ads_id"], user.id)
                ?: return mapOf("status" to "error", "message" to NOT_YOUR_AD.text(lang))
        } else {
            Ad().apply {
                id = ((state.ads.maxOfOrNull { it.id.toIntOrNull() ?: 0 } ?: 0) + 1).toString()
                userId = user.id
                status = "active"
                createdAt = MarketplaceState.now()
            }
        }
        ad.title = state.languages.associateWith { form["title"] }
        ad.description = state.languages.associateWith { form["description"] }
        ad.categoryId = form["categoryId"]
        ad.subCategoryId = form["subcategoryId"].ifEmpty { "0" }
        ad.subSubCategoryId = form["threadsubcategory_id"].ifEmpty { "0" }
        ad.cityId = form["city"]
        ad.hidePhone = form["hidePhone"]
        ad.phone = form["phone"]
        ad.email = form["user_email"]
        ad.location = form["location"]
        ad.latitude = form["latitude"]
        ad.longitude = form["longitude"]
        if (form.has("price")) {
            ad.price = form["price"]
        }
        if (form.has("negotiable")) {
            ad.negotiable = form["negotiable"]
        }
        if (form.has("itemScreen")) {
            val known = ad.pictures + state.uploads.keys
            ad.pictures = form["itemScreen"].split(',').map { it.trim() }.filter { it.isNotEmpty() }
                .map { name -> known.firstOrNull { it.substringAfterLast('/') == name } ?: name }
                .toMutableList()
        }
        if (!editing) {
            state.ads.add(ad)
        }
        return mapOf(
            "status" to "success",
            "message" to (if (editing) AD_UPDATED else AD_POSTED).text(lang),
            "ads_count" to adsCount(user.id)
        )
    }

    /**
     * The further fields of the category catid and sub-category subcatid (empty: none chosen).
     */
    private fun additionalInfoList(form: Form): Any {
        val lang = lang(form)
        return state.additionalFields
            .filter { it.categoryId == form["catid"] && (it.subCategoryId.isEmpty() || it.subCategoryId == form["subcatid"]) }
            .map { field ->
                mapOf(
                    "custom_id" to field.id,
                    "custom_title" to field.title.text(lang),
                    "custom_type" to field.type,
                    "custom_order" to field.order,
                    "options" to field.options
                )
            }
    }

    /**
     * Keeps the device's push token for the user, one per device.
     */
    private fun addFirebaseDeviceToken(form: Form): Any {
        val user = state.user(form["userId"])
        if (user == null || form["token"].isEmpty()) {
            return mapOf("status" to "error")
        }
        state.deviceTokens.removeAll { it.userId == user.id && it.deviceId == form["deviceId"] }
        state.deviceTokens.add(DeviceToken().apply {
            userId = user.id
            userName = form["userName"]
            deviceId = form["deviceId"]
            token = form["token"]
        })
        return mapOf("status" to "success")
    }

    /**
     * The ad productId with its seller, images, category and place (job ads too; their screen
     * also sends user_id). view_flag "1" counts a view first. An unknown id finds nothing.
     */
    private fun fetchProductsDetails(form: Form): Any? {
        val ad = state.ad(form["productId"]) ?: return null
        if (form["view_flag"] == "1") {
            ad.views += 1
        }
        return adDetailJson(ad, lang(form))
    }

    /**
     * An ad as DashboardDetailModel reads it: description is HTML, desc the plain text; the
     * pictures and the seller's are full URLs, productImages are names that the screens join to
     * originalImagesPath or smallImagesPath; hidePhone is "yes" for a phone the poster hid.
     */
    private fun adDetailJson(ad: Ad, lang: String): Map<String, Any?> {
        val seller = state.user(ad.userId)
        val category = state.category(ad.categoryId)
        val sub = category?.sub?.firstOrNull { it.id == ad.subCategoryId }
        val title = ad.title.text(lang)
        val description = ad.description.text(lang)
        val createdAt = if (ad.createdAt.isEmpty()) "" else MarketplaceState.formatDate(ad.createdAt, POSTED_DATE_FORMAT)
        return mapOf(
            "productId" to ad.id,
            "title" to title,
            "product_name" to title,
            "desc" to description,
            "description" to "<p>" + htmlEscape(description).replace("\n", "<br>") + "</p>",
            "status" to ad.status,
            "featured" to ad.featured,
            "urgent" to ad.urgent,
            "highlight" to ad.highlight,
            "categoryId" to ad.categoryId,
            "subCategoryId" to ad.subCategoryId,
            "threadsubcat_id" to ad.subSubCategoryId,
            "categoryName" to category?.name.text(lang),
            "category" to category?.name.text(lang),
            "subCategoryName" to sub?.name.text(lang),
            "sub_category" to sub?.name.text(lang),
            "city_id" to ad.cityId,
            "city" to state.city(ad.cityId)?.name.text(lang),
            "location" to ad.location,
            "mapLatitude" to ad.latitude,
            "mapLongitude" to ad.longitude,
            "hidePhone" to if (ad.hidePhone == "1") "yes" else "no",
            "phone" to ad.phone.ifEmpty { seller?.phone.orEmpty() },
            "sellerId" to ad.userId,
            "sellerName" to seller?.name.orEmpty(),
            "sellerUsername" to seller?.username.orEmpty(),
            "sellerEmail" to seller?.email.orEmpty(),
            "userEmail" to ad.email.ifEmpty { seller?.email.orEmpty() },
            "sellerImage" to url(seller?.picture.orEmpty()),
            "picture" to url(ad.pictures.firstOrNull().orEmpty()),
            "productImages" to ad.pictures,
            "originalImagesPath" to origin + "storage/",
            "smallImagesPath" to origin + "storage/",
            "productUrl" to origin + "ad/" + ad.id,
            "price" to ad.price,
            "currency" to state.config.currency.text(lang),
            "currencyInLeft" to "0",
            "negotiable" to ad.negotiable,
            "view" to ad.views.toString(),
            "createdAt" to createdAt,
            "updatedAt" to createdAt,
            "customData" to emptyList<Any>()
        )
    }

    private fun htmlEscape(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /**
     * Keeps the offer of senderId on the ad productId for the ad's owner. An unknown ad or sender
     * answers "error".
     */
    private fun makeAnOffer(form: Form): Any {
        val lang = lang(form)
        val ad = state.ad(form["productId"])
        val sender = state.user(form["senderId"])
        if (ad == null || sender == null) {
            return mapOf("status" to "error", "message" to OFFER_FAILED.text(lang))
        }
        state.offers.add(Offer().apply {
            id = (state.offers.maxOfOrNull { it.id } ?: 0) + 1
            adId = ad.id
            ownerId = ad.userId
            senderId = sender.id
            senderName = form["senderName"]
            email = form["email"]
            subject = form["subject"]
            message = form["message"]
            type = form["type"]
            createdAt = MarketplaceState.now()
        })
        val owner = state.user(ad.userId)?.name.orEmpty()
        return mapOf("status" to "success", "message" to String.format(Locale.ENGLISH, OFFER_SENT.text(lang), owner))
    }

    /**
     * flag 1 makes the ad id a favourite of userId (once), flag 0 removes it; favorite answers
     * the state after it (1 or 0). An unknown user or ad answers "error".
     */
    private fun favoritePost(form: Form): Any {
        val user = state.user(form["userId"])
        val ad = state.ad(form["id"])
        if (user == null || ad == null) {
            return mapOf("status" to "error", "favorite" to 0)
        }
        if (form["flag"] == "0") {
            state.favorites.removeAll { it.userId == user.id && it.adId == ad.id }
        } else if (!state.isFavorite(user.id, ad.id)) {
            state.favorites.add(Favorite().apply {
                userId = user.id
                adId = ad.id
                createdAt = MarketplaceState.now()
            })
        }
        return mapOf("status" to "success", "favorite" to if (state.isFavorite(user.id, ad.id)) 1 else 0)
    }

    /**
     * Removes the ad id from userId's favourites; favorite answers 0.
     */
    private fun unfavoritePost(form: Form): Any {
        val user = state.user(form["userId"]) ?: return mapOf("status" to "error", "favorite" to 0)
        state.favorites.removeAll { it.userId == user.id && it.adId == form["id"] }
        return mapOf("status" to "success", "favorite" to 0)
    }

    /**
     * One page of userId's favourite ads that are live, newest favourite first, as ad details.
     * pageNumber counts from 1; a page past the end is an empty list.
     */
    private fun fetchFavoriteProductsForUser(form: Form): Any {
        val lang = lang(form)
        val userId = form["userId"]
        val page = form["pageNumber"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = form["limit"].toIntOrNull()?.coerceAtLeast(1) ?: PRODUCT_PAGE_SIZE
        val ads = state.favorites
            .asReversed()
            .filter { it.userId == userId }
            .sortedByDescending { it.createdAt }
            .mapNotNull { favorite -> state.ad(favorite.adId)?.takeIf { it.status == "active" } }
        return mapOf(
            "data" to ads.drop((page - 1) * limit).take(limit).map { adDetailJson(it, lang) }
        )
    }

    /**
     * The company categories, each with its number of companies.
     */
    private fun getCategoryList(form: Form): Any {
        val lang = lang(form)
        return mapOf(
            "status" to "success",
            "data" to state.companyCategories.map { category ->
                mapOf(
                    "id" to category.id,
                    "name" to category.name.text(lang),
                    "image" to url(category.image),
                    "count" to state.companies.count { it.categoryId == category.id }
                )
            }
        )
    }

    /**
     * One path for two lists. With company_id: one page of that company's products. Without: one
     * page of the companies of categoryId ("0" or empty: any) whose name (in any language) holds
     * the keyword search, in one of the cities of city (comma-separated ids; empty: any).
     * total_view "view" sorts by views, "rating" by the average of the approved reviews, in order
     * "asc" or "desc" (else descending); no total_view keeps the companies' own order. page counts
     * from 1; a page past the end is an empty list.
     */
    private fun fetchCompanyProducts(form: Form): Any? {
        val lang = lang(form)
        val page = form["page"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        if (form.has("company_id")) {
            val company = state.company(form["company_id"].toIntOrNull() ?: 0) ?: return null
            return mapOf(
                "status" to "success",
                "data" to company.products
                    .drop((page - 1) * COMPANY_PRODUCT_PAGE_SIZE)
                    .take(COMPANY_PRODUCT_PAGE_SIZE)
                    .map { product ->
                        mapOf(
                            "id" to product.id,
                            "name" to product.name.text(lang),
                            "description" to html(product.description.text(lang)),
                            "price" to product.price,
                            "currency_code" to state.config.currency.text(lang),
                            "images" to productImages(product),
                            "status" to "active",
                            "url" to origin + "company-product/" + product.id
                        )
                    }
            )
        }
        val categoryId = form["categoryId"].takeUnless { it == "0" }.orEmpty()
        val keyword = form["search"].trim().lowercase(Locale.ROOT)
        val cityIds = form["city"].split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val companies = state.companies.filter { company ->
            (categoryId.isEmpty() || company.categoryId.toString() == categoryId) &&
                (cityIds.isEmpty() || company.cityId in cityIds) &&
                (keyword.isEmpty() || company.name.values.any { it.lowercase(Locale.ROOT).contains(keyword) })
        }
        val ascending = form["order"] == "asc"
        val ordered = when (form["total_view"]) {
            "view" -> if (ascending) companies.sortedBy { it.views } else companies.sortedByDescending { it.views }
            "rating" -> if (ascending) companies.sortedBy { state.rating(it) } else companies.sortedByDescending { state.rating(it) }
            else -> companies
        }
        return mapOf(
            "status" to "success",
            "data" to ordered
                .drop((page - 1) * COMPANY_PAGE_SIZE)
                .take(COMPANY_PAGE_SIZE)
                .map { company ->
                    mapOf(
                        "id" to company.id.toString(),
                        "name" to company.name.text(lang),
                        "address" to company.address.text(lang),
                        "image" to url(company.image),
                        "view" to company.views.toString(),
                        "rating" to ratingText(company)
                    )
                }
        )
    }

    /**
     * The company productId's profile: contacts, place, the about text as HTML, its views and its
     * rating (the average of its approved reviews). view_flag "1" counts a view first. An unknown
     * id finds nothing.
     */
    private fun fetchCompanyProfileDetails(form: Form): Any? {
        val lang = lang(form)
        val company = state.company(form["productId"].toIntOrNull() ?: 0) ?: return null
        if (form["view_flag"] == "1") {
            company.views += 1
        }
        return mapOf(
            "status" to "success",
            "data" to mapOf(
                "id" to company.id.toString(),
                "name" to company.name.text(lang),
                "address" to company.address.text(lang),
                "city" to state.city(company.cityId)?.name.text(lang),
                "image" to url(company.image),
                "banner" to url(company.image),
                "thumbnail" to url(company.image),
                "description" to html(company.about.text(lang)),
                "contact" to company.phone,
                "whatsapp" to company.whatsapp,
                "instagram" to company.instagram,
                "website" to company.website,
                "lat" to company.latitude,
                "log" to company.longitude,
                "rating" to ratingText(company),
                "view" to company.views.toString(),
                "active" to "1"
            )
        )
    }

    /**
     * The company product productId with its photos, price and its company's contacts and place.
     * company_id names the company. An unknown id finds nothing.
     */
    private fun fetchCompanyProductDetails(form: Form): Any? {
        val lang = lang(form)
        val company = state.companies.firstOrNull { company -> company.products.any { it.id == form["productId"] } } ?: return null
        val product = company.products.first { it.id == form["productId"] }
        return mapOf(
            "data" to mapOf(
                "company_id" to company.id.toString(),
                "name" to product.name.text(lang),
                "description" to html(product.description.text(lang)),
                "price" to product.price,
                "currency_code" to state.config.currency.text(lang),
                "image" to url(product.image),
                "images" to productImages(product),
                "contact" to company.phone,
                "whatsapp" to company.whatsapp,
                "website" to company.website,
                "instagram" to company.instagram,
                "lat" to company.latitude,
                "log" to company.longitude
            )
        )
    }

    /**
     * One page of the approved reviews of companyid, newest first, with their writers' names.
     * page counts from 1; a page past the end is an empty list. An unknown company answers
     * "error".
     */
    private fun getReviewList(form: Form): Any {
        val company = state.company(form["companyid"].toIntOrNull() ?: 0)
            ?: return mapOf("status" to "error", "data" to emptyList<Any>())
        val page = form["page"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        return mapOf(
            "status" to "success",
            "data" to state.reviews
                .filter { it.companyId == company.id && it.status == "approved" }
                .sortedWith(compareByDescending<Review> { it.createdAt }.thenByDescending { it.id })
                .drop((page - 1) * REVIEW_PAGE_SIZE)
                .take(REVIEW_PAGE_SIZE)
                .map { review ->
                    mapOf(
                        "username" to state.user(review.userId)?.name.orEmpty(),
                        "comments" to review.comment,
                        "rating" to review.rating
                    )
                }
        )
    }

    /**
     * Keeps the review of userid for companyid, pending until the admin approves it. An unknown
     * company or user answers "error".
     */
    private fun addtoReview(form: Form): Any {
        val lang = lang(form)
        val company = state.company(form["companyid"].toIntOrNull() ?: 0)
        val user = state.user(form["userid"])
        if (company == null || user == null) {
            return mapOf("status" to "error", "message" to REVIEW_FAILED.text(lang))
        }
        state.reviews.add(Review().apply {
            id = (state.reviews.maxOfOrNull { it.id } ?: 0) + 1
            companyId = company.id
            userId = user.id
            comment = form["comment"]
            rating = form["rating"]
            status = "pending"
            createdAt = MarketplaceState.now()
        })
        return mapOf("status" to "success", "message" to REVIEW_SENT.text(lang))
    }

    /**
     * The user whose email (ignoring case) matches, with the right password, is logged in.
     */
    private fun loginUserUsingEmail(form: Form): Any = login(state.userByEmail(form["email"]), form)

    /**
     * The user whose username matches, with the right password, is logged in.
     */
    private fun loginUserUsingUsername(form: Form): Any = login(state.userByUsername(form["username"]), form)

    private fun login(user: User?, form: Form): Any {
        val lang = lang(form)
        if (user == null || user.password != form["password"]) {
            return mapOf("status" to "error", "message" to LOGIN_FAILED.text(lang))
        }
        return mapOf("status" to "success", "message" to LOGGED_IN.text(lang)) + accountJson(user)
    }

    /**
     * A user as the login and the registration answer it.
     */
    private fun accountJson(user: User): Map<String, Any> = mapOf(
        "userId" to user.id,
        "name" to user.name,
        "username" to user.username,
        "email" to user.email,
        "profilePicture" to url(user.picture)
    )

    /**
     * A new user with the next numeric id, unless the username or the email (ignoring case) is
     * taken.
     */
    private fun emailRegisterUser(form: Form): Any {
        if (state.users.any { it.username.equals(form["username"], ignoreCase = true) || it.email.equals(form["email"], ignoreCase = true) }) {
            return mapOf("status" to "error")
        }
        val user = User().apply {
            id = (++state.lastUserId).toString()
            name = form["name"]
            email = form["email"]
            username = form["username"]
            password = form["password"]
        }
        state.users.add(user)
        return mapOf("status" to "success") + accountJson(user)
    }

    /**
     * Answers whether an account uses the email; the reset mail itself is not sent.
     */
    private fun forgetPassword(form: Form): Any {
        val lang = lang(form)
        return if (state.userByEmail(form["email"]) == null) {
            mapOf("status" to "error", "message" to UNKNOWN_EMAIL.text(lang))
        } else {
            mapOf("status" to "success", "message" to RESET_LINK_SENT.text(lang))
        }
    }

    /**
     * Sets username's password to newpassword when oldpassword is the current one.
     */
    private fun updatePassword(form: Form): Any {
        val user = state.userByUsername(form["username"])
        if (user == null || user.password != form["oldpassword"]) {
            return mapOf("status" to "error")
        }
        user.password = form["newpassword"]
        return mapOf("status" to "success")
    }

    private fun saveUserNameProfileDetails(form: Form): Any = updateUser(form) { it.name = form["updatedFieldName"] }

    private fun saveUserEmailProfileDetails(form: Form): Any = updateUser(form) { it.email = form["updatedFieldName"] }

    private fun saveUserAddressProfileDetails(form: Form): Any = updateUser(form) { it.address = form["updatedFieldName"] }

    private fun setLanguage(form: Form): Any = updateUser(form) { it.language = lang(form) }

    /**
     * Applies the change to the user named by username; an unknown user answers "error".
     */
    private fun updateUser(form: Form, change: (User) -> Unit): Any {
        val user = state.userByUsername(form["username"]) ?: return mapOf("status" to "error")
        change(user)
        return mapOf("status" to "success")
    }

    /**
     * The part "file" becomes userId's profile picture; url is where it is served.
     */
    private fun updateProfilePic(form: Form): Any {
        val user = state.user(form["userId"])
        val upload = form.file("file")
        if (user == null || upload == null) {
            return mapOf("status" to "error")
        }
        user.picture = store("users", upload)
        return mapOf("status" to "success", "url" to url(user.picture))
    }

    /**
     * Keeps the contact form's message for the support team.
     */
    private fun contactFormEmail(form: Form): Any {
        state.supportMessages.add(SupportMessage().apply {
            id = (state.supportMessages.maxOfOrNull { it.id } ?: 0) + 1
            name = form["name"]
            email = form["email"]
            subject = form["subject"]
            message = form["message"]
            createdAt = MarketplaceState.now()
        })
        return mapOf("status" to "success", "message" to MESSAGE_RECEIVED.text(lang(form)))
    }

    /**
     * Removes the user userid; their ads become "deleted".
     */
    private fun deleteUser(form: Form): Any {
        val lang = lang(form)
        val user = state.user(form["userid"])
            ?: return mapOf("status" to "error", "message" to UNKNOWN_USER.text(lang))
        state.users.remove(user)
        state.ads.filter { it.userId == user.id }.forEach { it.status = "deleted" }
        return mapOf("status" to "success", "message" to ACCOUNT_DELETED.text(lang))
    }

    /**
     * One page of userId's ads that are not deleted (whatever their other status), newest first.
     * pageNumber counts from 1; a page past the end is an empty list.
     */
    private fun fetchProductsForUser(form: Form): Any {
        val lang = lang(form)
        val page = form["pageNumber"].toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = form["limit"].toIntOrNull()?.coerceAtLeast(1) ?: PRODUCT_PAGE_SIZE
        return userAds(form["userId"])
            .sortedByDescending { it.createdAt }
            .drop((page - 1) * limit)
            .take(limit)
            .map { listItemJson(it, lang) }
    }

    /**
     * The ad adId when userId owns it and has not deleted it.
     */
    private fun ownAd(adId: String, userId: String): Ad? = userAds(userId).firstOrNull { it.id == adId }

    /**
     * status "1" hides the owner's active ad, "0" shows their hidden ad again; an ad in another
     * status (pending, sold) keeps it. Answers the ad as a list item.
     */
    private fun manageAds(form: Form): Any {
        val ad = ownAd(form["product_id"], form["user_id"]) ?: return mapOf("status" to "error")
        if (form["status"] == "1" && ad.status == "active") {
            ad.status = "hidden"
        } else if (form["status"] == "0" && ad.status == "hidden") {
            ad.status = "active"
        }
        return listItemJson(ad, lang(form))
    }

    /**
     * The owner marks the ad sold.
     */
    private fun manageSold(form: Form): Any {
        val lang = lang(form)
        val ad = ownAd(form["product_id"], form["user_id"]) ?: return mapOf("status" to "error", "message" to NOT_YOUR_AD.text(lang))
        ad.status = "sold"
        return mapOf("status" to "success", "message" to MARKED_SOLD.text(lang))
    }

    /**
     * The owner deletes the ad. Answers the ad as a list item.
     */
    private fun deleteAds(form: Form): Any {
        val ad = ownAd(form["product_id"], form["user_id"]) ?: return mapOf("status" to "error")
        ad.status = "deleted"
        return listItemJson(ad, lang(form))
    }

    /**
     * The messages between userId and clientUserId, oldest first. Those sent to userId count as
     * read once fetched.
     */
    private fun conversation(form: Form): List<ChatMessage> {
        val userId = form["userId"]
        val messages = messagesBetween(userId, form["clientUserId"])
        messages.filter { it.toId == userId }.forEach { it.read = true }
        return messages
    }

    /**
     * The messages between the two users, oldest first.
     */
    private fun messagesBetween(userId: String, other: String): List<ChatMessage> =
        state.chatMessages.filter {
            (it.fromId == userId && it.toId == other) || (it.fromId == other && it.toId == userId)
        }.sortedBy { it.id }

    private fun chatJson(message: ChatMessage): Map<String, Any> = mapOf(
        "message_id" to message.id,
        "from_id" to message.fromId,
        "to_id" to message.toId,
        "message" to message.message,
        "image" to url(message.image),
        "created_at" to message.createdAt
    )

    /**
     * The last CHAT_PAGE_SIZE messages of a conversation, oldest first.
     */
    private fun fetchChatMessage(form: Form): Any = conversation(form).takeLast(CHAT_PAGE_SIZE).map(::chatJson)

    /**
     * The messages after bigest_message_id, oldest first.
     */
    private fun fetchLatestChatMessage(form: Form): Any {
        val biggest = form["bigest_message_id"].toIntOrNull() ?: 0
        return conversation(form).filter { it.id > biggest }.map(::chatJson)
    }

    /**
     * The CHAT_PAGE_SIZE messages before smallest_message_id, oldest first.
     */
    private fun fetcholdChatMessage(form: Form): Any {
        val smallest = form["smallest_message_id"].toIntOrNull() ?: 0
        return conversation(form).filter { it.id < smallest }.takeLast(CHAT_PAGE_SIZE).map(::chatJson)
    }

    /**
     * The user's conversations, the one with the newest message first: the other user and the
     * last message.
     */
    private fun fetchGroupChatMessage(form: Form): Any {
        val userId = form["sessionUserId"]
        return state.chatMessages
            .filter { it.fromId == userId || it.toId == userId }
            .groupBy { if (it.fromId == userId) it.toId else it.fromId }
            .mapNotNull { (otherId, messages) ->
                val other = state.user(otherId) ?: return@mapNotNull null
                val last = messages.maxByOrNull { it.id }!!
                last.id to mapOf(
                    "user_id" to other.id,
                    "username" to other.username,
                    "fullname" to other.name,
                    "image" to url(other.picture),
                    "message" to last.message,
                    "created_at" to last.createdAt
                )
            }
            .sortedByDescending { it.first }
            .map { it.second }
    }

    /**
     * Stores a message from fromId to toId with the next id and answers with the conversation's
     * messages after biggest_message_id, the new one included.
     */
    private fun sendChat(form: Form, image: String): Any {
        val from = state.user(form["fromId"]) ?: return mapOf("status" to "error")
        val to = state.user(form["toId"]) ?: return mapOf("status" to "error")
        state.chatMessages.add(ChatMessage().apply {
            id = (state.chatMessages.maxOfOrNull { it.id } ?: 0) + 1
            fromId = from.id
            toId = to.id
            message = form["message"]
            this.image = image
            createdAt = MarketplaceState.now()
        })
        val biggest = form["biggest_message_id"].toIntOrNull() ?: 0
        val messages = messagesBetween(from.id, to.id).filter { it.id > biggest }
        return mapOf("status" to "success", "messages" to messages.map(::chatJson))
    }

    private fun sendChatMessage(form: Form): Any = sendChat(form, "")

    /**
     * An image message: the picture is the multipart's "file" part.
     */
    private fun sendChatImage(form: Form): Any {
        val upload = form.file("file") ?: return mapOf("status" to "error")
        return sendChat(form, store("chat", upload))
    }

    /**
     * A company's rating with one decimal, e.g. "4.5"; "0" without approved reviews.
     */
    private fun ratingText(company: Company): String {
        val rating = state.rating(company)
        return if (rating == 0.0) "0" else String.format(Locale.ENGLISH, "%.1f", rating)
    }

    /**
     * The full URLs of a product's photos, the main one first.
     */
    private fun productImages(product: CompanyProduct): List<String> =
        (listOf(product.image) + product.images).filter { it.isNotEmpty() }.map { url(it) }

    /**
     * A plain text as an HTML paragraph, its line breaks kept.
     */
    private fun html(text: String): String = "<p>" + htmlEscape(text).replace("\n", "<br>") + "</p>"

    companion object {
        /**
         * Items per news page; the news list asks for the next page once 8 are shown.
         */
        const val NEWS_PAGE_SIZE = 10

        /**
         * Messages per chat page; the chat asks for older ones once it holds more than 20.
         */
        const val CHAT_PAGE_SIZE = 30

        /**
         * Items in each of the home screen's lists (coupons, companies, latest ads).
         */
        const val HOME_LIST_SIZE = 10

        /**
         * Coupons per page; the coupon list asks for the next page once it holds 9 or more.
         */
        const val COUPON_PAGE_SIZE = 10

        /**
         * The coupon lists parse their dates in this format.
         */
        const val COUPON_DATE_FORMAT = "yyyy/MM/dd HH:mm"

        /**
         * Ads per page when the request gives no limit; the ad lists ask for 16.
         */
        const val PRODUCT_PAGE_SIZE = 16

        /**
         * The ad and job lists sort their rows by created_at_date, on a 24-hour clock (a 12-hour
         * one without am/pm would misorder a day's ads).
         */
        const val LIST_DATE_FORMAT = "dd-MMM-yyyy HH:mm"

        /**
         * The job list shows created_at after "Posted on".
         */
        const val POSTED_DATE_FORMAT = "dd MMM yyyy"

        /**
         * Companies per page; the company list shows 16 a page.
         */
        const val COMPANY_PAGE_SIZE = 16

        /**
         * Products per page of a company's product list.
         */
        const val COMPANY_PRODUCT_PAGE_SIZE = 10

        /**
         * Reviews per page of a company's reviews.
         */
        const val REVIEW_PAGE_SIZE = 10

        private val REVIEW_SENT: Texts = mapOf(
            "en" to "Thank you for your review, admin will approve it soon.",
            "ar" to "شكراً لتقييمك، سيوافق عليه المشرف قريباً."
        )
        private val REVIEW_FAILED: Texts = mapOf("en" to "The review could not be saved", "ar" to "تعذر حفظ التقييم")
        private val NO_NEWS: Texts = mapOf("en" to "No news yet", "ar" to "لا توجد أخبار بعد")
        private val LOGGED_IN: Texts = mapOf("en" to "You have successfully logged in", "ar" to "تم تسجيل دخولك بنجاح")
        private val LOGIN_FAILED: Texts = mapOf("en" to "Invalid username or password", "ar" to "اسم المستخدم أو كلمة المرور غير صحيحة")
        private val RESET_LINK_SENT: Texts = mapOf(
            "en" to "A link to reset your password was sent to your email",
            "ar" to "تم إرسال رابط لإعادة تعيين كلمة المرور إلى بريدك الإلكتروني"
        )
        private val UNKNOWN_EMAIL: Texts = mapOf("en" to "No account uses this email", "ar" to "لا يوجد حساب يستخدم هذا البريد الإلكتروني")
        private val MESSAGE_RECEIVED: Texts = mapOf(
            "en" to "Thank you, we have received your message and will get back to you soon",
            "ar" to "شكراً لك، لقد استلمنا رسالتك وسنرد عليك قريباً"
        )
        private val ACCOUNT_DELETED: Texts = mapOf("en" to "Your account has been deleted", "ar" to "تم حذف حسابك")
        private val MARKED_SOLD: Texts = mapOf("en" to "Marked as sold", "ar" to "تم وضع علامة مباع")
        private val NOT_YOUR_AD: Texts = mapOf("en" to "This ad is not one of yours", "ar" to "هذا الإعلان ليس من إعلاناتك")
        private val UNKNOWN_USER: Texts = mapOf("en" to "User not found", "ar" to "المستخدم غير موجود")
        private val OFFER_SENT: Texts = mapOf("en" to "Your offer has been sent to %s.", "ar" to "تم إرسال عرضك إلى %s.")
        private val OFFER_FAILED: Texts = mapOf("en" to "The offer could not be sent", "ar" to "تعذر إرسال العرض")
        private val AD_POSTED: Texts = mapOf("en" to "Your ad has been posted", "ar" to "تم نشر إعلانك")
        private val AD_UPDATED: Texts = mapOf("en" to "Your ad has been updated", "ar" to "تم تحديث إعلانك")
        private val PAYMENT_NOT_VERIFIED: Texts = mapOf("en" to "The payment could not be verified", "ar" to "تعذر التحقق من الدفع")
        private val PLAN_LIMIT_REACHED: Texts = mapOf(
            "en" to "You have reached the limit of %d ads of the %s plan. Upgrade your membership to post more.",
            "ar" to "لقد بلغت الحد الأقصى البالغ %d إعلانات في الباقة %s. قم بترقية عضويتك لنشر المزيد."
        )
    }
}
