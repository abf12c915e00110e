/*
 * Holds typed references to the six views of the product additional info layout, and offers the
 * ways to build that holder: inflating the layout, or binding a view already inflated from it. The
 * inflate and bind overloads without a component fill in DataBindingUtil's default component. They
 * then forward to the overloads that take one, which call ViewDataBinding's inflateInternal or
 * bind with the same layout resource. The concrete subclass finds the views and passes them to the
 * protected constructor.
 */
package com.belreria.ae.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belreria.ae.R;

public abstract class ActivityProductAdditionalInfoWebviewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeProductsAdditionalInfoImageView;

  @NonNull
  public final LinearLayout productsAdditionalInfoLinearLayout;

  @NonNull
  public final LinearLayout productsAdditionalInfoParentLayout;

  @NonNull
  public final AppCompatTextView productsAdditionalInfoTitleTextView;

  @NonNull
  public final RelativeLayout topFrame;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Subclasses pass the views by position. Two LinearLayout parameters and two RelativeLayout
   * parameters share a type, so swapping them still compiles but puts the wrong view in a field.
   */
  protected ActivityProductAdditionalInfoWebviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView closeProductsAdditionalInfoImageView,
      LinearLayout productsAdditionalInfoLinearLayout,
      LinearLayout productsAdditionalInfoParentLayout,
      AppCompatTextView productsAdditionalInfoTitleTextView, RelativeLayout topFrame,
      RelativeLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeProductsAdditionalInfoImageView = closeProductsAdditionalInfoImageView;
    this.productsAdditionalInfoLinearLayout = productsAdditionalInfoLinearLayout;
    this.productsAdditionalInfoParentLayout = productsAdditionalInfoParentLayout;
    this.productsAdditionalInfoTitleTextView = productsAdditionalInfoTitleTextView;
    this.topFrame = topFrame;
    this.topLayout = topLayout;
  }

  /**
   * Passing a parent with attachToRoot false lets the inflated root take its layout params from
   * that parent without being added to it.
   */
  @NonNull
  public static ActivityProductAdditionalInfoWebviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductAdditionalInfoWebviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProductAdditionalInfoWebviewBinding>inflateInternal(inflater, R.layout.activity_product_additional_info_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProductAdditionalInfoWebviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductAdditionalInfoWebviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root's XML layout params are not resolved against any container.
    return ViewDataBinding.<ActivityProductAdditionalInfoWebviewBinding>inflateInternal(inflater, R.layout.activity_product_additional_info_webview, null, false, component);
  }

  public static ActivityProductAdditionalInfoWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is cast to this type, so the view passed in should be the root of
   * activity_product_additional_info_webview.
   */
  @Deprecated
  public static ActivityProductAdditionalInfoWebviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityProductAdditionalInfoWebviewBinding)bind(component, view, R.layout.activity_product_additional_info_webview);
  }
}
