package com.belreria.ae.dashboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.medialist.MediaData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Detail screen of one news ("Places") item. Callers pass the item's id as "news_id" in the
 * "bundle" extra (a push or deep link also sets "news_flag"). It fetches the item and shows its
 * images (a video opens in an external player), title, text and date.
 */
class NewsMediaDetailsActivity : BylancerBuilderActivity(), View.OnClickListener {

    var newsId: String = ""
    var newsFlag: Boolean = false
    var mediaList: ArrayList<MediaData> = ArrayList()

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_news_media_details
    }

    override fun initialize(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.let { bundle ->
            newsId = bundle.getString("news_id", "")
            newsFlag = bundle.getBoolean("news_flag", false)
        }
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("key_places")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        Utility.manageRotation(findViewById(R.id.back_image_view))
        getNewsDetails(newsId)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }

    private fun getNewsDetails(id: String) {
        showProgressDialog(getString(R.string.loading))
        RetrofitController.fetchNewsAndMediaDetailList(id, SessionState.instance.selectedLanguageCode, object : Callback<List<MediaData>> {
            override fun onResponse(call: Call<List<MediaData>>, response: Response<List<MediaData>>) {
                dismissProgressDialog()
                if (isFinishing) return
                val body = response.body()
                if (response.isSuccessful && body != null && body.isNotEmpty()) {
                    mediaList = ArrayList(body)
                    setValue(body[0])
                }
            }

            override fun onFailure(call: Call<List<MediaData>>, t: Throwable) {
                dismissProgressDialog()
                if (isFinishing) return
                Utility.showSnackBar(findViewById(R.id.news_media_detail_parent_layout),
                        LanguagePack.getString(getString(R.string.internet_issue)), this@NewsMediaDetailsActivity)
            }
        })
    }

    fun setValue(mediaData: MediaData) {
        findViewById<AppCompatTextView>(R.id.news_media_detail_title_text_view).text = mediaData.title ?: ""
        findViewById<AppCompatTextView>(R.id.news_media_detail_desc_text_view).text = mediaData.name ?: ""
        // As in the news list, a missing or unreadable date leaves the date empty.
        try {
            findViewById<AppCompatTextView>(R.id.news_media_detail_date_text_view).text =
                Utility.convertintoTImeFormate(mediaData.created_at!!, this)
        } catch (e: Exception) {
        }
        // The item's pictures and videos; a video's play button opens it in an external player,
        // taps on the pictures do nothing.
        findViewById<ViewPager2>(R.id.news_media_detail_image_view_pager).adapter =
            NewsDetailBannerAdapter(mediaData.files ?: ArrayList(), mediaList, this, object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                }
            })
    }
}
