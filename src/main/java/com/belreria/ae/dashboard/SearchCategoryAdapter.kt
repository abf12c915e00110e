/*
 * Shows search suggestions in a RecyclerView and narrows them by title prefix. favItemList is the
 * list on screen, and mOriginalValues is the full set the filter always reads from.
 * performFiltering builds a new list of the items whose lowercased title starts with the
 * lowercased query. publishResults swaps that list into favItemList and redraws every row. A click
 * passes the item and its position in the list shown at that moment to OnSearchItemClickListener.
 */
package com.belreria.ae.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.utils.SessionState

import java.util.Locale

class SearchCategoryAdapter(
  var favItemList: MutableList<DashboardSearchItemModel>,
  var mOriginalValues: MutableList<DashboardSearchItemModel>,
  private val onSearchResultListener: OnSearchItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return SearchItemViewHolder(R.layout.search_item, parent)
  }

  override fun getItemCount(): Int {
    return favItemList.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val dataModel = favItemList.get(position)
    when (holder) {
      is SearchItemViewHolder -> {
        holder.searchText!!.text = dataModel.title
        val session = SessionState.getInstance()
        // Direction here comes from selectedLanguageDirection, and only the exact value "rtl"
        // gives a right-to-left row.
        if ("rtl" == session.selectedLanguageDirection) {
          holder.mainLayout!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
          holder.mainLayout!!.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }


        // The position is captured at bind time and is an index into the filtered favItemList, not
        // into mOriginalValues.
        holder.itemView.setOnClickListener {
          if (onSearchResultListener != null) {
            onSearchResultListener.onSearchItemClicked(dataModel, position)
          }
        }
      }
    }
  }



  private inner class SearchItemViewHolder(id: Int, parent: ViewGroup) : BaseVH(id, parent) {
    var searchText: AppCompatTextView? = findViewById(R.id.searchText)
    var mainLayout: LinearLayout? = findViewById(R.id.mainLayout)

  }

  abstract inner class BaseVH(@LayoutRes id: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(id, parent, false)) {
    fun <T : View> findViewById(@IdRes id: Int): T {
      return itemView.findViewById(id)
    }
  }

  enum class favItemItemTypes(val type: Int) {
    TOP_LAYOUT(0), LIST_ITEM(1);

    companion object {
      /**
       * Any unknown value falls back to TOP_LAYOUT, so getByVal(5) returns TOP_LAYOUT.
       */
      internal fun getByVal(type: Int): favItemItemTypes {
        for (e in values()) {
          if (e.type == type) return e
        }
        return TOP_LAYOUT
      }
    }
  }

  fun getFilter(): Filter {
    return object : Filter() {
      /**
       * Android's Filter runs this method on a worker thread and then hands its result to
       * publishResults on the UI thread.
       */
      override fun performFiltering(constraint: CharSequence?): FilterResults? {
        val results = FilterResults()
        val filteredList: ArrayList<DashboardSearchItemModel> = ArrayList<DashboardSearchItemModel>()
        // A null or empty query returns the mOriginalValues list object itself, so afterwards
        // favItemList and mOriginalValues refer to the same list.
        if (constraint == null || constraint.length == 0) {
          results.count = mOriginalValues.size
          results.values = mOriginalValues
        } else {
          // For example, the query "Ca" becomes "ca". Titles "Cafe" and "Car Rental" match, while
          // "Scarf" does not, because only a prefix counts.
          val prefix = constraint.toString().lowercase(Locale.getDefault())
          val count = mOriginalValues.size
          for (i in 0 until count) {
            // Every item must have a title, or the !! throws during filtering.
            val data = mOriginalValues.get(i).title!!.lowercase(Locale.getDefault())
            if (data.startsWith(prefix)) {
              filteredList.add(mOriginalValues.get(i))
            }
          }
          results.count = filteredList.size
          results.values = filteredList
        }
        return results
      }

      override fun publishResults(constraint: CharSequence, results: FilterResults) {
        // Only the displayed list is replaced. mOriginalValues is left as it is, so the next query
        // still searches the full set.
        favItemList = results.values as ArrayList<DashboardSearchItemModel>
        notifyDataSetChanged()
      }
    }
  }

}
