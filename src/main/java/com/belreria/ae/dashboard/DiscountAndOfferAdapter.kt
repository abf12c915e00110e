/*
 * Shows coupons in a RecyclerView, each row with a company name, description, image and a
 * countdown in days, hours and minutes to the coupon's end date. onCreateViewHolder inflates a
 * row, and SimpleViewHolder looks up its child views once. onBindViewHolder passes the coupon at
 * that position to bindData. bindData loads the image with Glide, parses the end date and hands
 * the remaining milliseconds to getCountTimeByLong, which writes the padded numbers and their
 * labels. A row click reports the row's position to the supplied OnItemClickListener.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.count_down.CustomRunnable
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.webservices.ReviewListResponse.CoupanData

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class DiscountAndOfferAdapter(coupons: ArrayList<CoupanData.Data>, context: Context,var onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<DiscountAndOfferAdapter.SimpleViewHolder>() {

    private val handler: Handler = Handler()
    private val mContext: Context
    /**
     * The constructor's list reference is stored as is, not copied, so later changes the caller
     * makes to that list show up here once the adapter is notified.
     */
    private var models: ArrayList<CoupanData.Data> = ArrayList()
    var countDownMap: SparseArray<CountDownTimer>? = null


    companion object {
        private val TAG = DiscountAndOfferAdapter::class.java.name
        fun newInstance(coupons: ArrayList<CoupanData.Data>, context: Context, onItemClickListener: OnItemClickListener) = DiscountAndOfferAdapter(coupons, context, onItemClickListener)
    }


    init {
        models = coupons
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_coupan_list_item_dashboard, parent, false)
        countDownMap = SparseArray()
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val model = models[position]
        holder.bindData(model)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Replaces the list reference and redraws every row; notifyDataSetChanged runs no per-item
     * animations.
     */
    fun updateList(mList: ArrayList<CoupanData.Data>) {
        models = mList
        notifyDataSetChanged()
    }




    /**
     * Splits endDate minus startDate into whole days, hours and minutes, dividing by each unit and
     * keeping the remainder for the next. For example, 90,061,000 ms gives 1 day, 1 hour and 1
     * minute, and the last second is dropped.
     */
    fun printDifference(startDate: Date, endDate: Date,txtday: TextView,txtHours: TextView,txtMin: TextView) {
        //milliseconds
        var different = endDate.time - startDate.time
        println("startDate : $startDate")
        println("endDate : $endDate")
        println("different : $different")
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        val elapsedDays = different / daysInMilli
        different %= daysInMilli
        val elapsedHours = different / hoursInMilli
        different %= hoursInMilli
        val elapsedMinutes = different / minutesInMilli
    }



    /**
     * Converts a remaining time in milliseconds into days, hours and minutes by peeling off each
     * unit in turn. For example, 90,061,000 ms is 90061 s, which gives 1 day with 3661 s left,
     * then 1 hour with 61 s left, then 1 minute, shown as "01", "01", "01". A negative time, once
     * the end date has passed, fails every check and shows "00" everywhere.
     */
    fun getCountTimeByLong(finishTime: Long, txtday: TextView, txtHours: TextView, txtMin: TextView,textDays: TextView,textHours: TextView,textMin: TextView) {
        // Integer division drops leftover milliseconds, and the seconds left after the minutes
        // step are never shown.
        var totalSeconds: Int = (finishTime / 1000).toInt()
        var minutes = 0
        val days: Int
        val hours: Int

        if (totalSeconds >= 86400) {
            days = totalSeconds / 86400
            totalSeconds -= days * 3600 * 24
        } else {
            days = 0
        }
        if (totalSeconds >= 3600) {
            hours = totalSeconds / 3600
            totalSeconds -= hours * 3600
        } else {
            hours = 0
        }
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60
            totalSeconds -= minutes * 60
        }

        // Pads to two digits; 100 or more days shows three digits.
        if (days < 10) {
            txtday.text = "0$days"
        } else {
            txtday.text = "" + days
        }
        // The plural label is used only above 1, so both 0 and 1 days get the singular label.
        if (days > 1) {
            textDays.text = "" + LanguagePack.getString("Days")
        } else {
            textDays.text = "" + LanguagePack.getString("Day")
        }
        if (hours < 10) {
            txtHours.text = "0$hours"
        } else {
            txtHours.text = "" + hours
        }
        textHours.text = "" + LanguagePack.getString("Hours")
        textMin.text = "" + LanguagePack.getString("Minutes")
        if (minutes < 10) {
            txtMin.text = "0$minutes"
        } else {
            txtMin.text = "" + minutes
        }
    }


    /**
     * An inner class, so it can reach the adapter's mContext, onItemClickListener and
     * getCountTimeByLong.
     */
    inner class SimpleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var countDownTimer: CountDownTimer? = null
        var timer: CountDownTimer? = null
        var customRunnable: CustomRunnable? = null
        lateinit var dashboard_featured_item_parent_layout: LinearLayout
        lateinit var dashboard_item_image_view: ImageView
        lateinit var coupan_title: TextView
        lateinit var dashboard_item_description: TextView
        lateinit var txtday: TextView
        lateinit var txtHours: TextView
        lateinit var txtMin: TextView
        lateinit var textDays: TextView
        lateinit var textHours: TextView
        lateinit var textMin: TextView

        /**
         * Views are found once per holder and reused each time the holder is rebound.
         */
        init {
            dashboard_featured_item_parent_layout = itemView.findViewById(R.id.dashboard_featured_item_parent_layout)
            dashboard_item_image_view = itemView.findViewById(R.id.dashboard_item_image_view)
            coupan_title = itemView.findViewById(R.id.coupan_title)
            dashboard_item_description= itemView.findViewById(R.id.dashboard_item_description)
            txtday= itemView.findViewById(R.id.txtday)
            txtHours= itemView.findViewById(R.id.txtHours)
            txtMin= itemView.findViewById(R.id.txtMin)
            textDays= itemView.findViewById(R.id.textDays)
            textHours= itemView.findViewById(R.id.textHours)
            textMin= itemView.findViewById(R.id.textMin)
        }

        fun bindData(article: CoupanData.Data) {
            // adapterPosition is read when the click happens, so it gives the row's current
            // position, or RecyclerView.NO_POSITION if the holder is no longer bound.
            dashboard_featured_item_parent_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClickListener.onItemClick(v, adapterPosition)
                }
            })

            // If the field is null, string concatenation shows the text "null" instead of
            // throwing.
            coupan_title.text = "" + article.company_name
            dashboard_item_description.text ="" + article.about_company

            Glide.with(mContext).load(article.main_images)
                .into(dashboard_item_image_view)


            try {
                // Parsed in the device's default time zone and locale; a string that does not
                // match the pattern throws ParseException.
                val endDate = SimpleDateFormat("yyyy/MM/dd HH:mm").parse(article.coupon_end_date)
                // Computed once per bind from the current clock, so the shown value reflects the
                // moment the row was bound.
                val leftTime = endDate.time - System.currentTimeMillis()
                getCountTimeByLong(leftTime,txtday,txtHours,txtMin,textDays,textHours,textMin)

            } catch (e: ParseException) {
                // On a parse failure the countdown views keep whatever text they had, which in a
                // recycled row may belong to another coupon.
                e.printStackTrace()
            }


        }



    }

}
