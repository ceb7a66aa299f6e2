package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Fills the parent fragment's view fields from its layout, wires the submit button, the status
 * icon and two text watchers, and clears the fields when the view goes away.
 */
public final class AdjustOrderShelveFragment_ extends AdjustOrderShelveFragment implements HasViews, OnViewChangedListener {
   private View rootView;
   private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

   public AdjustOrderShelveFragment_() {
      new HashMap();
   }

   private void injectExtras(Bundle bundle) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   // Binds the views and their listeners once the layout is available.
   @Override
   public void onViewChanged(HasViews views) {
      this.positionInput = (EditText)views.internalFindViewById(R.id.position_input);
      this.goodsInput = (EditText)views.internalFindViewById(R.id.goods_input);
      this.goodsList = (RecyclerView)views.internalFindViewById(2131231385);
      this.categoryCountText = (TextView)views.internalFindViewById(R.id.goods_category_count);
      this.quantityCountText = (TextView)views.internalFindViewById(R.id.goods_quantity_count);
      this.submitButton = (TextView)views.internalFindViewById(R.id.tv_submit);
      this.container = (LinearLayout)views.internalFindViewById(2131231091);
      this.positionLabel = (TextView)views.internalFindViewById(R.id.position_label);
      this.goodsLabel = (TextView)views.internalFindViewById(R.id.goods_label);
      this.statusIcon = (ImageView)views.internalFindViewById(R.id.iv_fast_stockout_scan_type);
      // Each listener is attached only if its view was found. A layout without that id leaves the
      // field null and the handler unwired, with no exception.
      TextView button = this.submitButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderShelveFragment_.this.onSubmitClick();
            }
         });
      }

      ImageView icon = this.statusIcon;
      if(icon != null) {
         icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderShelveFragment_.this.onExchangeClick();
            }
         });
      }

      // Same id as positionInput. afterTextChanged runs after every change, including setText and
      // clearing, so onPositionConfirm also sees empty text.
      TextView inputView = (TextView)views.internalFindViewById(R.id.position_input);
      if(inputView != null) {
         inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               AdjustOrderShelveFragment_.this.onPositionConfirm();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      // Same id as goodsInput. onGoodsConfirm likewise runs on every change, including when the
      // field is emptied.
      inputView = (TextView)views.internalFindViewById(R.id.goods_input);
      if(inputView != null) {
         inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               AdjustOrderShelveFragment_.this.onGoodsConfirm();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      // Runs last, so initViews sees all fields bound. Text it sets into either input fires the
      // watchers attached above.
      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The value returned by c.c is given back to c.c once super.onCreate returns, limiting the
      // change to injectExtras and super.onCreate.
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      // This layout is inflated only when the parent supplies no view. attachToRoot is false
      // because the fragment attaches the returned view itself.
      if(this.rootView == null) {
         this.rootView = inflater.inflate(2131427397, parent, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      // Releases the destroyed hierarchy, since the fragment instance can live on without a view.
      // super.onDestroyView still sees the fields set.
      super.onDestroyView();
      this.rootView = null;
      this.positionInput = null;
      this.goodsInput = null;
      this.goodsList = null;
      this.categoryCountText = null;
      this.quantityCountText = null;
      this.submitButton = null;
      this.container = null;
      this.positionLabel = null;
      this.goodsLabel = null;
      this.statusIcon = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      T found;
      // Yields null before the view exists, after it is destroyed, or when the id is absent. The
      // caller's expected type decides the cast.
      if(this.rootView == null) {
         found = null;
      } else {
         found = this.rootView.findViewById(id);
      }

      return found;
   }

   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<AdjustOrderShelveFragment_.FragmentBuilder_, AdjustOrderShelveFragment> {

        @Override
        public AdjustOrderShelveFragment build() {
            AdjustOrderShelveFragment_ fragment_ = new AdjustOrderShelveFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
