/*
 * Lists cities in a RecyclerView with one list_item_city row per CityListModel. bindData shows
 * each name and gives the row whose position equals currentPosition a different text colour.
 * Tapping a name passes the view and its position to the supplied OnItemClickListener.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.settings.CityListModel

class citylistAdapter(
    cities: List<CityListModel>?,
    position: Int,
    context: Context,
    onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<citylistAdapter.SimpleViewHolder>() {
    companion object {
        private val TAG: String = citylistAdapter::class.java.name
    }

    private var models: List<CityListModel> = ArrayList()

    /**
     * A null cities argument leaves the empty default list, so the adapter shows zero rows instead
     * of failing.
     */
    init {
        if (cities != null) {
            this.models = cities
        }
    }
    /**
     * Index of the highlighted row. A row picks up a change here only when it is bound again.
     */
    var currentPosition = position
    var onItemClickListener = onItemClickListener
    private val mContext = context
    // This method creates views for the RecyclerView by inflating the layout
    // Return a new holder instance
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_city, parent, false)
        return SimpleViewHolder(view)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val model = models[position]
        holder.bindData(model)
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        return models.size
    }

    // Inside, initialize our views with findViewById
    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cityTitle: AppCompatTextView = itemView.findViewById(R.id.cityTitle)
        var IvOldtoNew: AppCompatImageView = itemView.findViewById(R.id.IvOldtoNew)

        fun bindData(city: CityListModel) {
            try{
                cityTitle.text = city.name
            }catch (e:Exception){
                e.printStackTrace()
            }
            // Here position resolves to the holder's own position at bind time. For example, with
            // currentPosition 2, only the third row gets loginwithEmailText and every other row
            // gets black.
            if (currentPosition==position) {
                IvOldtoNew.visibility=View.GONE
                IvOldtoNew.setBackgroundResource(R.drawable.right_icon)
                cityTitle.setTextColor(mContext.resources.getColor(R.color.loginwithEmailText))
            }else{
                IvOldtoNew.visibility=View.GONE
                cityTitle.setTextColor(mContext.resources.getColor(R.color.black))
            }
            cityTitle.setOnClickListener {
                // adapterPosition is read when the tap happens, so it gives the row's current
                // index rather than the index it had when bound.
                onItemClickListener.onItemClick(it, adapterPosition)
            }
        }
    }
}
