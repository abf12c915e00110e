/*
 * Shows a list of cities, each row with a name and a check box whose tick comes from that city's
 * selection flag. Ticking or unticking a box writes the new flag into this adapter's list and into
 * Utility.companiesListActivity.cityList at the same index, then redraws every row. The row at
 * index 0 acts as a select-all switch for every city. Tapping a city name does not touch the
 * selection; it passes the row position to the supplied listener.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.settings.CityListModel
import java.util.ArrayList

/**
 * City list adapter with selectable check boxes; the first entry toggles all cities.
 */
class CompanycitylistAdapter(
    catagories: List<CityListModel>?,
    position: Int,
    context: Context,
    onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<CompanycitylistAdapter.SimpleViewHolder>() {
    /**
     * A null list passed to the constructor leaves this empty, so the adapter shows zero rows.
     */
    private var models: List<CityListModel> = ArrayList()
    private val mContext: Context = context
    var onItemClickListener: OnItemClickListener
    var currentPosition =0


    init {
        if (catagories != null) {
            models = catagories
        }
        currentPosition=position;
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.company_list_item_city, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // The bind position is handed on because the click listeners below capture it for their
        // index lookups.
        holder.bindData(models[position],position)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var cityTitle: AppCompatTextView = itemView.findViewById(R.id.cityTitle)
        private var chk_city: AppCompatCheckBox = itemView.findViewById(R.id.chk_city)


        /**
         * Position is captured at bind time; each notifyDataSetChanged call rebinds every row, so
         * the captured values are refreshed after each toggle.
         */
        fun bindData(city: CityListModel , position: Int) {
            try {
                cityTitle.text = city.name


            } catch (e: Exception) {
                e.printStackTrace()
            }



            // The tick is set on every bind because holders are reused; without this, a recycled
            // row would keep the tick of the city it showed before.
            if(models.get(position).selection)
                chk_city.isChecked = true
            else
                chk_city.isChecked = false


            // By the time onClick runs the check box has already toggled, so isChecked gives the
            // state the user just chose.
            chk_city.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if(chk_city.isChecked()){
                        // Index 0 applies to all cities: ticking it in a list of 5 sets selection
                        // to true on indices 0 through 4 in both lists.
                        if(position==0){
                            for (i in models.indices) {
                                // Indexing by models.indices requires cityList to hold at least as
                                // many entries as models, or this throws.
                                Utility.companiesListActivity.cityList[i].selection = true
                                models[i].selection = true
                            }
                            // A full rebind is needed here because every row's tick may have
                            // changed, not just this one.
                            notifyDataSetChanged()
                        }else{
                            Utility.companiesListActivity.cityList[position].selection = true
                            models[position].selection = true
                            notifyDataSetChanged()
                        }
                    }
                    else{
                        if(position==0){
                            for (i in models.indices) {
                                Utility.companiesListActivity.cityList[i].selection = false
                                models[i].selection = false
                            }
                            notifyDataSetChanged()
                        }else{
                            Utility.companiesListActivity.cityList[position].selection = false
                            models[position].selection = false
                            notifyDataSetChanged()
                        }

                    }

                }

            })


            // The name tap is separate from selection and reports the bind-time position to the
            // listener.
            cityTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener.onItemClick(view, position)
                }
            })
        }
    }

    companion object {
        private val TAG = CompanycitylistAdapter::class.java.name
    }
}
