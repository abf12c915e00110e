// Stand-in for LoopingViewPager's LoopingPagerAdapter (com.asksira.android:loopingviewpager),
// written for this project: a PagerAdapter over a list whose pages the subclass inflates and binds.
// When infinite (and with more than one item) it adds a copy of the last item before the first
// page and of the first item after the last, which LoopingViewPager jumps across.
package com.asksira.loopingviewpager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class LoopingPagerAdapter<T>(
    context: Context,
    private val itemList: ArrayList<T>,
    private val isInfinite: Boolean
) : PagerAdapter() {

    internal val isLooping: Boolean
        get() = isInfinite && itemList.size > 1

    abstract fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View

    abstract fun bindView(convertView: View, listPosition: Int, viewType: Int)

    override fun getCount(): Int = if (isLooping) itemList.size + 2 else itemList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val listPosition = toListPosition(position)
        // Every page has the one view type 0.
        val view = inflateView(0, container, listPosition)
        bindView(view, listPosition, 0)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    private fun toListPosition(position: Int): Int {
        if (!isLooping) return position
        return when (position) {
            0 -> itemList.size - 1
            itemList.size + 1 -> 0
            else -> position - 1
        }
    }
}
