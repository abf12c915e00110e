// Stand-in for LoopingViewPager's CustomShapePagerIndicator, written for this project. The app only
// looks the view up and never links it to a pager, so it has no pages and draws nothing.
package com.asksira.loopingviewpager.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CustomShapePagerIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs)
