/*
 * Shows coupons in a RecyclerView, one row each with the company name, a description, the main
 * image and the days, hours and minutes left until coupon_end_date. bindData parses the end date,
 * subtracts the current time and passes the remaining milliseconds to getCountTimeByLong. That
 * method splits the time into units, pads each to two digits and sets the localized unit labels.
 * The countdown is worked out only when a row is bound, so its numbers change only when the row is
 * bound again, for example after updateList. Row clicks go to the OnItemClickListener with the
 * clicked view and the adapter position.
 */
package com.belreria.ae.activities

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

class CoupanAdapter     // Provide a suitable constructor (depends on the kind of dataset)
    (
    catagories: ArrayList<CoupanData.Data>,
    context: Context,
    onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<CoupanAdapter.SimpleViewHolder>() {
    // Replaced as a whole by init and by updateList; getItemCount and onBindViewHolder read it
    // directly.
    private var models = ArrayList<CoupanData.Data>()
    private val handler = Handler()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener
    var countDownMap: SparseArray<CountDownTimer>? = null

    inner class SimpleViewHolder // View holder design pattern
        (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dashboard_featured_item_parent_layout: LinearLayout
        var dashboard_item_image_view: ImageView
        var coupan_title: TextView
        var dashboard_item_description: TextView
        var txtday: TextView
        var txtHours: TextView
        var txtMin: TextView
        var textDays: TextView
        var textHours: TextView
        var textMin: TextView
        var timer: CountDownTimer? = null
        var customRunnable: CustomRunnable? = null
        var countDownTimer: CountDownTimer? = null

        init {
            dashboard_featured_item_parent_layout =
                itemView.findViewById(R.id.dashboard_featured_item_parent_layout)
            dashboard_item_image_view = itemView.findViewById(R.id.dashboard_item_image_view)
            coupan_title = itemView.findViewById(R.id.coupan_title)
            dashboard_item_description = itemView.findViewById(R.id.dashboard_item_description)
            txtday = itemView.findViewById(R.id.txtday)
            txtHours = itemView.findViewById(R.id.txtHours)
            txtMin = itemView.findViewById(R.id.txtMin)
            textDays = itemView.findViewById(R.id.textDays)
            textHours = itemView.findViewById(R.id.textHours)
            textMin = itemView.findViewById(R.id.textMin)
        }

        // Sets the click listener, the texts, the image and then the countdown, in that order. A
        // bad date stops only the countdown step.
        fun bindData(article: CoupanData.Data) {
            dashboard_featured_item_parent_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener.onItemClick(view, adapterPosition)
                }
            })
            // Joining with an empty string turns the value into text, so a null value is shown as
            // the word "null".
            coupan_title.text = "" + article.company_name
            dashboard_item_description.text = "" + article.about_company
            Glide.with(mContext).load(article.main_images)
                .into(dashboard_item_image_view)
            try {
                // Uses the device's default locale and time zone. Text that does not match the
                // pattern throws ParseException, which is caught below, and the countdown views
                // keep whatever text they had.
                val endDate = SimpleDateFormat("yyyy/MM/dd HH:mm").parse(article.coupon_end_date)
                // This is negative once the end date has passed. An end 1 day, 2 hours and 5
                // minutes away gives 93,900,000 ms.
                val leftTime = endDate.time - System.currentTimeMillis()
                getCountTimeByLong(
                    leftTime,
                    txtday,
                    txtHours,
                    txtMin,
                    textDays,
                    textHours,
                    textMin
                )
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val row =
            LayoutInflater.from(parent.context).inflate(R.layout.coupan_list_iten, parent, false)
        countDownMap = SparseArray()
        return SimpleViewHolder(row)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val articles = models[position]
        holder.bindData(articles)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return models.size
    }

    // Keeps the given list itself as the data and redraws all rows, so every visible countdown is
    // worked out again from the current time.
    fun updateList(mList: ArrayList<CoupanData.Data>){
        this.models = mList;
        notifyDataSetChanged();
    }

    fun printDifference(startDate: Date, endDate: Date,txtday:TextView,txtHours:TextView,txtMin:TextView) {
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
        different = different % daysInMilli
        val elapsedHours = different / hoursInMilli
        different = different % hoursInMilli
        val elapsedMinutes = different / minutesInMilli
    }

    // Cuts milliseconds down to whole seconds, then removes days, hours and minutes in turn by
    // integer division, and leftover seconds are dropped. For example, 93,900,000 ms gives 93,900
    // s. That is 1 day (86,400 s) with 7,500 s left, which is 2 hours (7,200 s) with 300 s left,
    // which is 5 minutes. The row shows "01", "02" and "05" with the singular day label.
    fun getCountTimeByLong(
        finishTime: Long,
        txtday: TextView,
        txtHours: TextView,
        txtMin: TextView,
        textDays: TextView,
        textHours: TextView,
        textMin: TextView
    ) {
        var time = (finishTime / 1000).toInt()
        // Each unit stays 0 when the remaining time is below it (also for a past end date)
        val day = if (time >= 24 * 3600) time / (24 * 3600) else 0
        time -= day * 24 * 3600
        val hour = if (time >= 3600) time / 3600 else 0
        time -= hour * 3600
        val minute = if (time >= 60) time / 60 else 0
        time -= minute * 60
        // Values below 10 get a leading zero, so each unit shows at least two digits; larger
        // values are shown unchanged.
        if (day < 10) {
            txtday.text = "0$day"
        } else {
            txtday.text = "$day"
        }
        // The plural label is used only above 1, so both 0 and 1 days use the singular "Day"
        // string.
        if (day > 1) {
            textDays.text = "" + LanguagePack.getString("Days")
        } else {
            textDays.text = "" + LanguagePack.getString("Day")
        }
        if (hour < 10) {
            txtHours.text = "0$hour"
        } else {
            txtHours.text = "" + hour
        }
        // The hour and minute labels always use the plural strings, whatever the value.
        textHours.text = "" + LanguagePack.getString("Hours")
        textMin.text = "" + LanguagePack.getString("Minutes")
        if (minute < 10) {
            txtMin.text = "0$minute"
        } else {
            txtMin.text = "" + minute
        }
    }

    companion object {
        private val TAG = CoupanAdapter::class.java.name
    }

    // This init runs after the property initializers above it, so the empty default of models is
    // replaced by the constructor list, and mContext gets its only value here.
    init {
        models = catagories
        mContext = context
        this.onItemClickListener = onItemClickListener
    }
}
