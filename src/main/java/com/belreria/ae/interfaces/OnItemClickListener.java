package com.belreria.ae.interfaces;

import android.view.View;

/**
 * Click callbacks of the app's lists. Every method has an empty default, so a listener overrides
 * only the ones it needs.
 */
public interface OnItemClickListener {

    default void onItemClick(View view, int position) {
    }

    default void onItemLongClick(View view, int position) {
    }

    default void item_Click(int position, String id) {
    }
}
