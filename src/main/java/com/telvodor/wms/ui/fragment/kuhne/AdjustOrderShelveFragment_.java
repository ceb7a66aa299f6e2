/*
 * Binds the layout fragment_putaway_goods to AdjustOrderShelveFragment. onViewChanged fills the
 * parent's view fields and sends submit clicks and taps on the status image to onSubmitClick and
 * onExchangeClick. It reports each edit of the position and goods inputs through onPositionConfirm
 * and onGoodsConfirm, and only then runs initViews. The notifier registered in onCreate triggers
 * that binding from onViewCreated, once onCreateView has stored the root in rootView;
 * onDestroyView releases the root and every bound field.
 */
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

public final class AdjustOrderShelveFragment_ extends AdjustOrderShelveFragment implements HasViews, OnViewChangedListener {
   /**
    * Only source for internalFindViewById; null outside the span from onCreateView to
    * onDestroyView.
    */
   private View rootView;
   /**
    * Collects the listener registered during onCreate and calls onViewChanged on it when
    * onViewCreated fires.
    */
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
      // Both inputs are cast to EditText, so a view of any other type under these ids makes the
      // cast throw ClassCastException; a missing id leaves the field null.
      this.etPosition = (EditText)views.internalFindViewById(R.id.fragment_putaway_goods_spinnerPosition);
      this.etGoods = (EditText)views.internalFindViewById(R.id.fragment_putaway_goods_spinnerGoods);
      this.lvGoodsInfo = (RecyclerView)views.internalFindViewById(R.id.fragment_putaway_goods_listViewGoods);
      this.tvCategoryCount = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_textViewCategoryCount);
      this.tvQuantityCount = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_textViewQuantityCount);
      this.tvSubmit = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_textViewTask);
      this.layoutGoods = (LinearLayout)views.internalFindViewById(R.id.fragment_putaway_goods_layoutGoods);
      this.tvPosition = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_textViewPosition);
      this.tvGoods = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_textViewGoods);
      this.ivStatus = (ImageView)views.internalFindViewById(R.id.fragment_putaway_goods_imageViewStatus);
      TextView button = this.tvSubmit;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderShelveFragment_.this.onSubmitClick();
            }
         });
      }

      // The status image gets its own click listener; a null lookup simply leaves it without one.
      ImageView icon = this.ivStatus;
      if(icon != null) {
         icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AdjustOrderShelveFragment_.this.onExchangeClick();
            }
         });
      }

      // Same id as etPosition. afterTextChanged runs after every change, including setText and
      // clearing, so onPositionConfirm also sees empty text.
      TextView inputView = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_spinnerPosition);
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

      // Same id as etGoods. onGoodsConfirm likewise runs on every change, including when the
      // field is emptied.
      inputView = (TextView)views.internalFindViewById(R.id.fragment_putaway_goods_spinnerGoods);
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

      // Runs last so initViews sees every bound field; text it writes into either input already
      // triggers the confirm handlers through the watchers above.
      this.initViews();
   }

   /**
    * Order matters: injectExtras registers on whichever notifier is current, so injectionHelper
    * must be installed first. The previous notifier is put back after super.onCreate so nothing
    * registered later attaches to this fragment.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   /**
    * Falls back to inflating fragment_putaway_goods only when the parent supplies no view;
    * attachToRoot stays false since the container attaches the result.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_putaway_goods, parent, false);
      }

      return this.rootView;
   }

   /**
    * super.onDestroyView runs before the fields are cleared; after this, lookups return null until
    * a new view is created and bound.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.etPosition = null;
      this.etGoods = null;
      this.lvGoodsInfo = null;
      this.tvCategoryCount = null;
      this.tvQuantityCount = null;
      this.tvSubmit = null;
      this.layoutGoods = null;
      this.tvPosition = null;
      this.tvGoods = null;
      this.ivStatus = null;
   }

   /**
    * Binding waits for super.onViewCreated; notifyViewChanged then hands this fragment to
    * onViewChanged as the source of views.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   /**
    * findViewById searches rootView and its descendants and gives null for an unknown id, so every
    * listener above is guarded by a null check.
    */
   @Override
   public <T extends View> T internalFindViewById(int id) {
      T found;
      if(this.rootView == null) {
         found = null;
      } else {
         found = this.rootView.findViewById(id);
      }

      return found;
   }

   /**
    * build creates this subclass with the arguments gathered by the builder, but returns it typed
    * as the parent fragment.
    */
   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<AdjustOrderShelveFragment_.FragmentBuilder_, AdjustOrderShelveFragment> {

        @Override
        public AdjustOrderShelveFragment build() {
            AdjustOrderShelveFragment_ fragment_ = new AdjustOrderShelveFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
