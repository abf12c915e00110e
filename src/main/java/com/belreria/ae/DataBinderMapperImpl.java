/*
 * Resolves data-binding classes for two app layouts. A layout resource id is first mapped to a
 * small internal id, then the root view's tag string must match the expected layout tag before the
 * matching binding implementation is built. getLayoutId goes the other way, from tag to resource
 * id. The base-adapters mapper is returned as a dependency so its bindings are resolved as well.
 */
package com.belreria.ae;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belreria.ae.databinding.ActivityProductAdditionalInfoWebviewBindingImpl;
import com.belreria.ae.databinding.ActivitySubmitCreditCardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYPRODUCTADDITIONALINFOWEBVIEW = 1;
    private static final int LAYOUT_ACTIVITYSUBMITCREDITCARD = 2;
    /**
     * Maps layout resource ids to internal ids 1 and 2; SparseIntArray.get yields 0 for any other
     * id, which the binder methods below treat as not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_additional_info_webview, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_submit_credit_card, 2);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // An unknown layout falls through to return null. A known layout with no tag throws
        // RuntimeException, and a tag other than the expected string throws
        // IllegalArgumentException naming the received tag.
        int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (internalId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (internalId) {
                case 1:
                    if ("layout/activity_product_additional_info_webview_0".equals(tag)) {
                        return new ActivityProductAdditionalInfoWebviewBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_product_additional_info_webview is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_submit_credit_card_0".equals(tag)) {
                        return new ActivitySubmitCreditCardBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_submit_credit_card is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Returns null for a null or empty array, an unknown layout, or a first view that carries
        // a tag. Only a known layout whose first view is untagged reaches the throw, so this
        // overload never builds a binding.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null or unknown tag gives 0, the same not-found value the SparseIntArray lookup uses
        // above.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 maps to _all; SparseArray.get returns null for any other id.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holder classes: each static table is filled only when its class is first used, on the first
     * call of the method that reads it.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(1);

        private InnerBrLookup() {
        }

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(2);

        private InnerLayoutIdLookup() {
        }

        static {
            sKeys.put("layout/activity_product_additional_info_webview_0", Integer.valueOf(R.layout.activity_product_additional_info_webview));
            sKeys.put("layout/activity_submit_credit_card_0", Integer.valueOf(R.layout.activity_submit_credit_card));
        }
    }
}
