/*
 * Mirrors four credit card inputs (number, expiry date, holder, CVV) into matching text views on a
 * card preview and restyles each preview field by whether its input is empty. Each input's text
 * watcher calls an inverse listener, which sets that field's bit in mDirtyFlags under the object's
 * lock and requests a rebind. executeBindings then takes and clears the flags and recomputes only
 * the flagged fields: the text shown, its color and, for the CVV, its input type. invalidateAll
 * sets a separate bit that matches every field mask and also installs the text watchers, so it
 * must run before typing is tracked.
 */
package com.belreria.ae.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belreria.ae.R;

public class ActivitySubmitCreditCardBindingImpl extends ActivitySubmitCreditCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 5 to 27 come
        // from here; slot 0 is the root and slots 1 to 4 are the four preview text views, so the
        // count of 28 passed to mapBindings must stay above the highest index used.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.belreria.ae.R.id.toolbar, 5);
        sViewsWithIds.put(com.belreria.ae.R.id.card_blue, 6);
        sViewsWithIds.put(com.belreria.ae.R.id.icon_help_blue, 7);
        sViewsWithIds.put(com.belreria.ae.R.id.card_gray, 8);
        sViewsWithIds.put(com.belreria.ae.R.id.label_card_number, 9);
        sViewsWithIds.put(com.belreria.ae.R.id.label_expired_date, 10);
        sViewsWithIds.put(com.belreria.ae.R.id.label_card_holder, 11);
        sViewsWithIds.put(com.belreria.ae.R.id.label_cvv_code, 12);
        sViewsWithIds.put(com.belreria.ae.R.id.icon_help_gray, 13);
        sViewsWithIds.put(com.belreria.ae.R.id.pagerViewItems, 14);
        sViewsWithIds.put(com.belreria.ae.R.id.input_layout_card_number, 15);
        sViewsWithIds.put(com.belreria.ae.R.id.input_edit_card_number, 16);
        sViewsWithIds.put(com.belreria.ae.R.id.input_layout_expired_date, 17);
        sViewsWithIds.put(com.belreria.ae.R.id.input_edit_expired_date, 18);
        sViewsWithIds.put(com.belreria.ae.R.id.input_layout_card_holder, 19);
        sViewsWithIds.put(com.belreria.ae.R.id.input_edit_card_holder, 20);
        sViewsWithIds.put(com.belreria.ae.R.id.input_layout_cvv_code, 21);
        sViewsWithIds.put(com.belreria.ae.R.id.input_edit_cvv_code, 22);
        sViewsWithIds.put(com.belreria.ae.R.id.space, 23);
        sViewsWithIds.put(com.belreria.ae.R.id.progress_circle, 24);
        sViewsWithIds.put(com.belreria.ae.R.id.icon_lock, 25);
        sViewsWithIds.put(com.belreria.ae.R.id.progress_horizontal, 26);
        sViewsWithIds.put(com.belreria.ae.R.id.progressLoading, 27);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener inputEditCardHolderandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Called when the card holder input's text changes. It sets bit 0x8, which falls only
            // inside the 0x18 mask, so the next executeBindings pass rebuilds just the holder
            // preview. The lock pairs with the swap in executeBindings, so a bit set during a pass
            // is kept for the following one.
            synchronized(ActivitySubmitCreditCardBindingImpl.this) {
                mDirtyFlags |= 0x8L;
            }
            requestRebind();
        }
    };
    private androidx.databinding.InverseBindingListener inputEditCardNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Bit 0x2 belongs to the card number and matches only the 0x12 mask in
            // executeBindings.
            synchronized(ActivitySubmitCreditCardBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    private androidx.databinding.InverseBindingListener inputEditCvvCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Bit 0x1 belongs to the CVV and matches only the 0x11 mask, which also drives the CVV
            // input type.
            synchronized(ActivitySubmitCreditCardBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };
    private androidx.databinding.InverseBindingListener inputEditExpiredDateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Bit 0x4 belongs to the expiry date and matches only the 0x14 mask.
            synchronized(ActivitySubmitCreditCardBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };

    public ActivitySubmitCreditCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into a 28-slot array first, then hands that array to the
        // private constructor, which casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivitySubmitCreditCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must follow the superclass constructor, and each index must match a slot
        // in sViewsWithIds or one of slots 0 to 4; a wrong index gives a ClassCastException or the
        // wrong view in a field.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[25]
            , (com.google.android.material.textfield.TextInputEditText) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[22]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.ProgressBar) bindings[26]
            , (android.widget.Space) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (com.belreria.ae.submitcreditcardflow.WrapContentHeightViewPager) bindings[14]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Tags are cleared on the root and the four preview views so they do not keep the binding
        // tags they were found by.
        this.mboundView0.setTag(null);
        this.textCardHolder.setTag(null);
        this.textCardNumber.setTag(null);
        this.textCvvCode.setTag(null);
        this.textExpiredDate.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x10, so the first pass
        // installs the watchers and fills all four previews.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x10 instead of ORing it, which drops any per-field bits already set;
                // this is harmless because 0x10 lies in all four field masks (0x11, 0x12, 0x14,
                // 0x18), so every field is recomputed anyway.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, whether from a listener or invalidateAll, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.CharSequence cvvCodeText = null;
        boolean cvvCodeEmpty = false;
        int cvvCodeInputType = 0;
        int cvvCodeTextColor = 0;
        java.lang.CharSequence cardNumberText = null;
        boolean cardNumberEmpty = false;
        int cardNumberTextColor = 0;
        java.lang.CharSequence expiredDateText = null;
        boolean expiredDateEmpty = false;
        int expiredDateTextColor = 0;
        java.lang.CharSequence cardHolderText = null;
        boolean cardHolderEmpty = false;
        int cardHolderTextColor = 0;

        synchronized(this) {
            // Reads and clears the flags in one locked step, so a listener firing mid-pass adds
            // its bit to the fresh value and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: typing in the CVV sets 0x1, and 0x1 & 0x11 is nonzero, so this block runs; 0x1
        // & 0x12, 0x14 and 0x18 are all zero, so the other three fields are skipped.
        if ((dirtyFlags & 0x11L) != 0) {

                cvvCodeText = inputEditCvvCode.getText();
                java.lang.String cvvCodeString = null;
                // If getText returns null the string stays null and the field counts as not empty:
                // the preview then gets the light gray color and a null text.
                if (cvvCodeText != null) {
                    cvvCodeString = cvvCodeText.toString();
                }
                if (cvvCodeString != null) {
                    cvvCodeEmpty = cvvCodeString.isEmpty();
                }

                if((dirtyFlags & 0x11L) != 0) {
                    if(cvvCodeEmpty) {
                            dirtyFlags |= 0x400L | 0x1000L | 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x200L | 0x800L | 0x80000L;
                    }
                }

                // text with capital letters and no suggestions while empty, hidden number otherwise
                cvvCodeInputType = ((cvvCodeEmpty) ? (528385) : (18));
                // An empty CVV shows its label in translucent white, otherwise the typed value in
                // light gray; the other three fields follow the same color rule.
                cvvCodeTextColor = ((cvvCodeEmpty) ? (getColorFromResource(textCvvCode, R.color.translucent_white)) : (getColorFromResource(textCvvCode, R.color.light_gray)));
        }
        if ((dirtyFlags & 0x12L) != 0) {

                // Same steps as the CVV block, but without an input type change.
                cardNumberText = inputEditCardNumber.getText();
                java.lang.String cardNumberString = null;
                if (cardNumberText != null) {
                    cardNumberString = cardNumberText.toString();
                }
                if (cardNumberString != null) {
                    cardNumberEmpty = cardNumberString.isEmpty();
                }

                if((dirtyFlags & 0x12L) != 0) {
                    if(cardNumberEmpty) {
                            dirtyFlags |= 0x4000L | 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L | 0x200000L;
                    }
                }

                cardNumberTextColor = ((cardNumberEmpty) ? (getColorFromResource(textCardNumber, R.color.translucent_white)) : (getColorFromResource(textCardNumber, R.color.light_gray)));
        }
        if ((dirtyFlags & 0x14L) != 0) {

                // The expiry date follows the same empty or not rule, gated by 0x14.
                expiredDateText = inputEditExpiredDate.getText();
                java.lang.String expiredDateString = null;
                if (expiredDateText != null) {
                    expiredDateString = expiredDateText.toString();
                }
                if (expiredDateString != null) {
                    expiredDateEmpty = expiredDateString.isEmpty();
                }

                if((dirtyFlags & 0x14L) != 0) {
                    if(expiredDateEmpty) {
                            dirtyFlags |= 0x100L | 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x80L | 0x20000L;
                    }
                }

                expiredDateTextColor = ((expiredDateEmpty) ? (getColorFromResource(textExpiredDate, R.color.translucent_white)) : (getColorFromResource(textExpiredDate, R.color.light_gray)));
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // The card holder follows the same rule, gated by 0x18.
                cardHolderText = this.inputEditCardHolder.getText();
                java.lang.String cardHolderString = null;
                if (cardHolderText != null) {
                    cardHolderString = cardHolderText.toString();
                }
                if (cardHolderString != null) {
                    cardHolderEmpty = cardHolderString.isEmpty();
                }

                if((dirtyFlags & 0x18L) != 0) {
                    if(cardHolderEmpty) {
                            dirtyFlags |= 0x40L | 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x20L | 0x8000L;
                    }
                }

                cardHolderTextColor = ((cardHolderEmpty) ? (getColorFromResource(textCardHolder, R.color.translucent_white)) : (getColorFromResource(textCardHolder, R.color.light_gray)));
        }

        // an empty input shows its label in the card preview, otherwise the typed text
        if ((dirtyFlags & 0x14L) != 0) {
            if (expiredDateEmpty) {
                // Only the local text is replaced, and the input keeps its empty content, so the
                // label disappears as soon as a character is typed.
                expiredDateText = this.textExpiredDate.getResources().getString(R.string.label_expired_date);
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            if (cvvCodeEmpty) {
                cvvCodeText = this.textCvvCode.getResources().getString(R.string.label_cvv_code);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            if (cardHolderEmpty) {
                cardHolderText = this.textCardHolder.getResources().getString(R.string.label_card_holder);
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {
            if (cardNumberEmpty) {
                cardNumberText = this.textCardNumber.getResources().getString(R.string.label_card_number);
            }
        }

        // Only a full pass sets 0x10, so the four watchers are installed once. Each watcher feeds
        // its inverse listener, and this is the only place the listeners are connected to the
        // inputs; without it, typing would never set a dirty bit.
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditCardHolder, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEditCardHolderandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditCardNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEditCardNumberandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditCvvCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEditCvvCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditExpiredDate, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEditExpiredDateandroidTextAttrChanged);
        }
        // The color and text worked out above are written to the holder preview only when its bit
        // or the full-pass bit was set.
        if ((dirtyFlags & 0x18L) != 0) {
            // api target 1

            this.textCardHolder.setTextColor(cardHolderTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCardHolder, cardHolderText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // api target 1

            this.textCardNumber.setTextColor(cardNumberTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCardNumber, cardNumberText);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // api target 1

            this.textCvvCode.setTextColor(cvvCodeTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCvvCode, cvvCodeText);
            // The input type is only applied when the build SDK level is 3 or higher; otherwise
            // the CVV preview keeps its current input type.
            if (getBuildSdkInt() >= 3) {
                // api target 3

                this.textCvvCode.setInputType(cvvCodeInputType);
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // api target 1

            this.textExpiredDate.setTextColor(expiredDateTextColor);
            // The expiry preview gets its color, then either the typed date or its label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textExpiredDate, expiredDateText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inputEditCvvCode text
        flag 1 (0x2L): inputEditCardNumber text
        flag 2 (0x4L): inputEditExpiredDate text
        flag 3 (0x8L): inputEditCardHolder text
        flag 4 (0x10L): null
    flag mapping end*/
}
