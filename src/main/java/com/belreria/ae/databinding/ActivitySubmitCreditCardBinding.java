/*
 * Holds typed references to the views of the credit card submission layout, and provides the ways
 * to obtain that holder: inflating the layout, with or without a parent, or binding a view already
 * inflated from it. Each overload without a component argument supplies DataBindingUtil's default
 * component and forwards to the deprecated overload. That overload calls ViewDataBinding's
 * inflateInternal or bind with activity_submit_credit_card. Callers reach the card fields, labels,
 * progress bars, toolbar and view pager directly through public final fields, set once in the
 * constructor.
 */
package com.belreria.ae.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belreria.ae.R;
import com.belreria.ae.submitcreditcardflow.WrapContentHeightViewPager;

public abstract class ActivitySubmitCreditCardBinding extends ViewDataBinding {
  /**
   * cardBlue and cardGray are two separate CardView references, and this class sets neither one's
   * visibility nor its content.
   */
  @NonNull
  public final CardView cardBlue;

  @NonNull
  public final CardView cardGray;

  @NonNull
  public final ImageView iconHelpBlue;

  @NonNull
  public final ImageView iconHelpGray;

  @NonNull
  public final ImageView iconLock;

  /**
   * Each of the four card entries (holder, number, CVV and expiry date) has its own edit text,
   * input layout, label and text view reference. The binding keeps these as independent fields and
   * does not link them to each other.
   */
  @NonNull
  public final TextInputEditText inputEditCardHolder;

  @NonNull
  public final TextInputEditText inputEditCardNumber;

  @NonNull
  public final TextInputEditText inputEditCvvCode;

  @NonNull
  public final TextInputEditText inputEditExpiredDate;

  @NonNull
  public final TextInputLayout inputLayoutCardHolder;

  @NonNull
  public final TextInputLayout inputLayoutCardNumber;

  @NonNull
  public final TextInputLayout inputLayoutCvvCode;

  @NonNull
  public final TextInputLayout inputLayoutExpiredDate;

  @NonNull
  public final AppCompatTextView labelCardHolder;

  @NonNull
  public final AppCompatTextView labelCardNumber;

  @NonNull
  public final AppCompatTextView labelCvvCode;

  @NonNull
  public final AppCompatTextView labelExpiredDate;

  @NonNull
  public final AppCompatTextView labelSecureSubmission;

  /**
   * Both progress indicators are plain ProgressBar fields, and this class sets neither one's
   * visibility.
   */
  @NonNull
  public final ProgressBar progressCircle;

  @NonNull
  public final ProgressBar progressHorizontal;

  @NonNull
  public final Space space;

  @NonNull
  public final AppCompatTextView textCardHolder;

  @NonNull
  public final AppCompatTextView textCardNumber;

  @NonNull
  public final AppCompatTextView textCvvCode;

  @NonNull
  public final AppCompatTextView textExpiredDate;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The view pager field has the WrapContentHeightViewPager type, so callers get that subclass
   * without casting.
   */
  @NonNull
  public final WrapContentHeightViewPager viewPager;

  /**
   * Views arrive by position, and many parameters share a type: four TextInputEditText, four
   * TextInputLayout, nine AppCompatTextView, three ImageView, two CardView and two ProgressBar. A
   * subclass that passes them in another order still compiles but fills fields with the wrong
   * views.
   */
  protected ActivitySubmitCreditCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardBlue, CardView cardGray, ImageView iconHelpBlue,
      ImageView iconHelpGray, ImageView iconLock, TextInputEditText inputEditCardHolder,
      TextInputEditText inputEditCardNumber, TextInputEditText inputEditCvvCode,
      TextInputEditText inputEditExpiredDate, TextInputLayout inputLayoutCardHolder,
      TextInputLayout inputLayoutCardNumber, TextInputLayout inputLayoutCvvCode,
      TextInputLayout inputLayoutExpiredDate, AppCompatTextView labelCardHolder,
      AppCompatTextView labelCardNumber, AppCompatTextView labelCvvCode,
      AppCompatTextView labelExpiredDate, AppCompatTextView labelSecureSubmission,
      ProgressBar progressCircle, ProgressBar progressHorizontal, Space space,
      AppCompatTextView textCardHolder, AppCompatTextView textCardNumber,
      AppCompatTextView textCvvCode, AppCompatTextView textExpiredDate, Toolbar toolbar,
      WrapContentHeightViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardBlue = cardBlue;
    this.cardGray = cardGray;
    this.iconHelpBlue = iconHelpBlue;
    this.iconHelpGray = iconHelpGray;
    this.iconLock = iconLock;
    this.inputEditCardHolder = inputEditCardHolder;
    this.inputEditCardNumber = inputEditCardNumber;
    this.inputEditCvvCode = inputEditCvvCode;
    this.inputEditExpiredDate = inputEditExpiredDate;
    this.inputLayoutCardHolder = inputLayoutCardHolder;
    this.inputLayoutCardNumber = inputLayoutCardNumber;
    this.inputLayoutCvvCode = inputLayoutCvvCode;
    this.inputLayoutExpiredDate = inputLayoutExpiredDate;
    this.labelCardHolder = labelCardHolder;
    this.labelCardNumber = labelCardNumber;
    this.labelCvvCode = labelCvvCode;
    this.labelExpiredDate = labelExpiredDate;
    this.labelSecureSubmission = labelSecureSubmission;
    this.progressCircle = progressCircle;
    this.progressHorizontal = progressHorizontal;
    this.space = space;
    this.textCardHolder = textCardHolder;
    this.textCardNumber = textCardNumber;
    this.textCvvCode = textCvvCode;
    this.textExpiredDate = textExpiredDate;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  /**
   * Passing a parent with attachToRoot false lets the inflated root take its layout params from
   * that parent without being added to it.
   */
  @NonNull
  public static ActivitySubmitCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubmitCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySubmitCreditCardBinding>inflateInternal(inflater, R.layout.activity_submit_credit_card, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubmitCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubmitCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's XML layout params are not resolved against any container.
    return ViewDataBinding.<ActivitySubmitCreditCardBinding>inflateInternal(inflater, R.layout.activity_submit_credit_card, null, false, component);
  }

  public static ActivitySubmitCreditCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubmitCreditCardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view passed in should be the root of
    // activity_submit_credit_card.
    return (ActivitySubmitCreditCardBinding)bind(component, view, R.layout.activity_submit_credit_card);
  }
}
