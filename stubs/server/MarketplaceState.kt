// The stand-in for the app's own server, written for this project: the marketplace's state, read
// from the seed file (stubs/server/seed.json) and changed by the server's writes.
package server

import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A text given per language code ("en", "ar").
 */
typealias Texts = Map<String, String>

/**
 * The text in the language, else the English one.
 */
fun Texts?.text(lang: String): String = this?.get(lang) ?: this?.get("en") ?: ""

class Config {
    var appName: Texts = emptyMap()
    var appVersion: String = ""
    var googleBannerSupported: Boolean = false
    var featuredFee: String = "0"
    var urgentFee: String = "0"
    var highlightFee: String = "0"
    var currency: Texts = emptyMap()
    var freePlanId: String = ""

    /** The code of the currency that card payments are charged in, e.g. "AED". */
    var currencyCode: String = ""

    /** The public key that the app's card screen charges through Paystack with. */
    var paystackPublicKey: String = ""
}

/**
 * A category; sub holds its sub-categories, whose own sub holds the sub-sub-categories. Only the
 * top level says whether it is a job category; its children take that from it.
 */
class CategoryNode {
    var id: String = ""
    var name: Texts = emptyMap()
    var picture: String = ""
    var color: String = ""
    var jobCategory: String = "0"
    var sub: MutableList<CategoryNode> = mutableListOf()
}

class City {
    var id: String = ""
    var name: Texts = emptyMap()
}

class Plan {
    var id: String = ""
    var title: Texts = emptyMap()
    var price: String = "0"
    var term: String = ""
    var adLimit: Int = 0
}

class User {
    var id: String = ""
    var name: String = ""
    var username: String = ""
    var email: String = ""
    var password: String = ""
    var phone: String = ""
    var cityId: String = ""
    var picture: String = ""
    var address: String = ""
    var language: String = "en"
}

/**
 * An ad; an ad of a job category is a job ad and its price is the monthly salary. status is
 * "active", "pending" (waiting for approval), "hidden" (by its owner), "sold" or "deleted". The
 * premium flags are "1" only once paid for.
 */
class Ad {
    var id: String = ""
    var userId: String = ""
    var title: Texts = emptyMap()
    var description: Texts = emptyMap()
    var categoryId: String = ""
    var subCategoryId: String = "0"
    var subSubCategoryId: String = "0"
    var cityId: String = ""
    var price: String = "0"
    var negotiable: String = "0"
    var hidePhone: String = "0"

    /** The phone number and (for a job ad) the email that the poster gave; empty: the owner's. */
    var phone: String = ""
    var email: String = ""
    var location: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var pictures: MutableList<String> = mutableListOf()
    var status: String = "active"
    var featured: String = "0"
    var urgent: String = "0"
    var highlight: String = "0"
    var views: Int = 0
    var createdAt: String = ""
    var expireDate: String = ""
}

/**
 * A user's membership of a paid plan; it counts while status is "Active" and today is between
 * startDate and endDate (an empty date sets no bound).
 */
class Membership {
    var userId: String = ""
    var planId: String = ""
    var status: String = "Active"
    var startDate: String = ""
    var endDate: String = ""
}

/**
 * A payment that the app reported: paymentType "premium" buys an ad's premium options (productId,
 * featured, urgent, highlight), "subscr" a membership plan (planId). folder names the payment
 * vendor; details is the vendor's transaction. status stays "unverified": nothing is granted
 * without the vendor's confirmation.
 */
class Transaction {
    var id: Int = 0
    var userId: String = ""
    var paymentType: String = ""
    var folder: String = ""
    var name: String = ""
    var amount: String = ""
    var productId: String = ""
    var featured: String = "0"
    var urgent: String = "0"
    var highlight: String = "0"
    var planId: String = ""
    var details: String = ""
    var status: String = "unverified"
    var createdAt: String = ""
}

/**
 * A further field that the ad form offers for a category (and, when subCategoryId is set, only
 * for that sub-category). type is "text-field", "textarea", "drop-down", "range",
 * "radio-buttons" or "checkboxes"; options are the choices by key.
 */
class AdditionalField {
    var id: String = ""
    var categoryId: String = ""
    var subCategoryId: String = ""
    var title: Texts = emptyMap()
    var type: String = "text-field"
    var order: String = "0"
    var options: Map<String, String> = emptyMap()
}

class CompanyCategory {
    var id: Int = 0
    var name: Texts = emptyMap()
    var image: String = ""
}

/**
 * A company's product; image is its main photo, images the further ones.
 */
class CompanyProduct {
    var id: String = ""
    var name: Texts = emptyMap()
    var description: Texts = emptyMap()
    var price: String = "0"
    var image: String = ""
    var images: MutableList<String> = mutableListOf()
}

class Company {
    var id: Int = 0
    var categoryId: Int = 0
    var cityId: String = ""
    var name: Texts = emptyMap()
    var about: Texts = emptyMap()
    var address: Texts = emptyMap()
    var image: String = ""
    var phone: String = ""
    var whatsapp: String = ""
    var instagram: String = ""
    var website: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var views: Int = 0
    var products: MutableList<CompanyProduct> = mutableListOf()
}

/**
 * A user's review of a company, rated 1 to 5. status is "pending" until the admin approves it
 * ("approved"); only approved reviews are listed and count in the company's rating.
 */
class Review {
    var id: Int = 0
    var companyId: Int = 0
    var userId: String = ""
    var comment: String = ""
    var rating: String = "0"
    var status: String = "pending"
    var createdAt: String = ""
}

/**
 * A company's coupon, valid from startDate to endDate. category is one of the coupon filter's
 * keys ("Décor", "Furniture", "Building Materials", "Services & Maintenance").
 */
class Coupon {
    var id: String = ""
    var companyId: Int = 0
    var code: String = ""
    var category: String = ""
    var aboutOffer: Texts = emptyMap()
    var images: MutableList<String> = mutableListOf()
    var status: String = "active"
    var startDate: String = ""
    var endDate: String = ""
    var createdAt: String = ""
}

/**
 * A news item; name is its short text under the title, image its main picture and files the
 * further pictures and videos that its detail shows after it.
 */
class News {
    var id: String = ""
    var title: Texts = emptyMap()
    var name: Texts = emptyMap()
    var image: String = ""
    var files: MutableList<NewsFile> = mutableListOf()
    var createdAt: String = ""
}

/**
 * A file of a news item; type is "image" or "video".
 */
class NewsFile {
    var type: String = "image"
    var path: String = ""
}

/**
 * A slide of the home slider; companyId is its advertiser, whose details the slide opens, with
 * the slide's own photos.
 */
class Slider {
    var id: String = ""
    var title: Texts = emptyMap()
    var image: String = ""
    var status: String = "active"
    var companyId: Int = 0
    var photos: MutableList<String> = mutableListOf()
}

class Notification {
    var id: String = ""
    var userId: String = ""
    var title: Texts = emptyMap()
    var message: Texts = emptyMap()
    var read: Boolean = false
    var createdAt: String = ""
}

class ChatMessage {
    var id: Int = 0
    var fromId: String = ""
    var toId: String = ""
    var message: String = ""
    var image: String = ""
    var read: Boolean = false
    var createdAt: String = ""
}

/**
 * A push token that a user's device sent.
 */
class DeviceToken {
    var userId: String = ""
    var userName: String = ""
    var deviceId: String = ""
    var token: String = ""
}

/**
 * A user's favourite ad, kept once per user and ad.
 */
class Favorite {
    var userId: String = ""
    var adId: String = ""
    var createdAt: String = ""
}

/**
 * An offer that a user (senderId) made on an ad, kept for the ad's owner (ownerId).
 */
class Offer {
    var id: Int = 0
    var adId: String = ""
    var ownerId: String = ""
    var senderId: String = ""
    var senderName: String = ""
    var email: String = ""
    var subject: String = ""
    var message: String = ""
    var type: String = ""
    var createdAt: String = ""
}

/**
 * A message sent through the contact form.
 */
class SupportMessage {
    var id: Int = 0
    var name: String = ""
    var email: String = ""
    var subject: String = ""
    var message: String = ""
    var createdAt: String = ""
}

/**
 * Everything the server knows. Dates are "yyyy-MM-dd HH:mm:ss", so their text order is their time
 * order. Image paths are relative to the server's storage folder.
 */
class MarketplaceState {
    var languages: List<String> = listOf("en")
    var config: Config = Config()
    var categories: MutableList<CategoryNode> = mutableListOf()
    var cities: MutableList<City> = mutableListOf()
    var plans: MutableList<Plan> = mutableListOf()
    var users: MutableList<User> = mutableListOf()
    var ads: MutableList<Ad> = mutableListOf()
    var companyCategories: MutableList<CompanyCategory> = mutableListOf()
    var companies: MutableList<Company> = mutableListOf()
    var reviews: MutableList<Review> = mutableListOf()
    var coupons: MutableList<Coupon> = mutableListOf()
    var news: MutableList<News> = mutableListOf()
    var sliders: MutableList<Slider> = mutableListOf()
    var notifications: MutableList<Notification> = mutableListOf()
    var chatMessages: MutableList<ChatMessage> = mutableListOf()
    var deviceTokens: MutableList<DeviceToken> = mutableListOf()
    var favorites: MutableList<Favorite> = mutableListOf()
    var offers: MutableList<Offer> = mutableListOf()
    var supportMessages: MutableList<SupportMessage> = mutableListOf()
    var memberships: MutableList<Membership> = mutableListOf()
    var transactions: MutableList<Transaction> = mutableListOf()
    var additionalFields: MutableList<AdditionalField> = mutableListOf()

    /** The highest user id given out, so that a deleted user's id is not given again. */
    var lastUserId: Int = 0

    /**
     * The uploaded files' bytes by storage path; the server serves them at origin + "storage/" + path.
     */
    var uploads: MutableMap<String, ByteArray> = mutableMapOf()

    /**
     * The language asked for when the marketplace has it, else English.
     */
    fun language(code: String): String = if (code in languages) code else "en"

    fun user(id: String): User? = users.firstOrNull { it.id == id }

    fun userByUsername(username: String): User? = users.firstOrNull { it.username == username }

    fun userByEmail(email: String): User? = users.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun category(id: String): CategoryNode? = categories.firstOrNull { it.id == id }

    fun company(id: Int): Company? = companies.firstOrNull { it.id == id }

    /**
     * The average rating of the company's approved reviews; 0 without any.
     */
    fun rating(company: Company): Double =
        reviews.filter { it.companyId == company.id && it.status == "approved" }
            .map { it.rating.toDoubleOrNull() ?: 0.0 }
            .average()
            .takeUnless { it.isNaN() } ?: 0.0

    fun city(id: String): City? = cities.firstOrNull { it.id == id }

    /**
     * The user's membership that counts today, if any.
     */
    fun activeMembership(userId: String): Membership? {
        val now = now()
        return memberships.firstOrNull {
            it.userId == userId && it.status == "Active" &&
                (it.startDate.isEmpty() || it.startDate <= now) && (it.endDate.isEmpty() || now <= it.endDate)
        }
    }

    fun ad(id: String): Ad? = ads.firstOrNull { it.id == id }

    fun isFavorite(userId: String, adId: String): Boolean = favorites.any { it.userId == userId && it.adId == adId }

    /**
     * The ad's most specific category: its sub-sub-category, else its sub-category, else its
     * category.
     */
    fun categoryOf(ad: Ad): CategoryNode? {
        val category = category(ad.categoryId) ?: return null
        val sub = category.sub.firstOrNull { it.id == ad.subCategoryId } ?: return category
        return sub.sub.firstOrNull { it.id == ad.subSubCategoryId } ?: sub
    }

    fun isJobAd(ad: Ad): Boolean = category(ad.categoryId)?.jobCategory == "1"

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        fun load(seedFile: File): MarketplaceState =
            Gson().fromJson(seedFile.readText(Charsets.UTF_8), MarketplaceState::class.java)
                .also { it.lastUserId = it.users.maxOf { user -> user.id.toInt() } }

        fun now(): String = SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(Date())

        /**
         * A state date in another format, for the screens that parse their own.
         */
        fun formatDate(date: String, pattern: String): String =
            SimpleDateFormat(pattern, Locale.ENGLISH).format(SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date)!!)
    }
}
