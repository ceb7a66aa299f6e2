/*
 * Connects GoodDownUpFragment to its layout. Once the view exists it stores thirteen views in the
 * parent's fields and routes the submit and next buttons to onSubClick and onNextClick. Spinner
 * selection goes to onSpinnerSelected and each position edit to onPositionConfirm, and initViews
 * runs last. onCreate registers the fragment with its own notifier, onCreateView records the root
 * view, onViewCreated triggers the binding through that notifier, and onDestroyView nulls the root
 * and fields.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.network.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class GoodDownUpFragment_ extends GoodDownUpFragment implements HasViews, OnViewChangedListener {
   /**
    * Root returned by onCreateView; internalFindViewById searches it and returns null while it is
    * unset.
    */
   private View rootView;
   private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

   public GoodDownUpFragment_() {
      new HashMap();
   }

   private void injectExtras(Bundle bundle) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   // Binds the views and their listeners once the layout is available.
   @Override
   public void onViewChanged(HasViews views) {
      // Lookups go through internalFindViewById, so a missing id stores null and a view of another
      // type throws ClassCastException at the cast.
      this.groupSpinner = (Spinner)views.internalFindViewById(R.id.position_spinner);
      this.positionInput = (EditText)views.internalFindViewById(R.id.position_input);
      this.goodsInput = (EditText)views.internalFindViewById(R.id.goods_input);
      this.goodsListView = (ListView)views.internalFindViewById(R.id.goods_list_view);
      this.categoryCountText = (TextView)views.internalFindViewById(R.id.goods_category_count);
      this.quantityCountText = (TextView)views.internalFindViewById(R.id.goods_quantity_count);
      this.submitButton = (TextView)views.internalFindViewById(R.id.tv_submit);
      this.nextButton = (TextView)views.internalFindViewById(R.id.unfinished_task_continue_button);
      this.groupContainer = (LinearLayout)views.internalFindViewById(R.id.line1);
      this.submitContainer = (LinearLayout)views.internalFindViewById(R.id.tv_fast_stockout_order_no);
      this.groupLabel = (TextView)views.internalFindViewById(R.id.group_label);
      this.positionLabel = (TextView)views.internalFindViewById(R.id.position_label);
      this.goodsLabel = (TextView)views.internalFindViewById(R.id.goods_label);
      TextView button = this.submitButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GoodDownUpFragment_.this.onSubClick();
            }
         });
      }

      button = this.nextButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GoodDownUpFragment_.this.onNextClick();
            }
         });
      }

      Spinner spinner = this.groupSpinner;
      if(spinner != null) {
         spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // position is the index of the selected item in the spinner's adapter, passed with
               // true to mark a real selection.
               GoodDownUpFragment_.this.onSpinnerSelected(true, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
               // false and -1 mark the absence of a selection; -1 is the value AdapterView uses
               // for an invalid position.
               GoodDownUpFragment_.this.onSpinnerSelected(false, -1);
            }
         });
      }

      TextView positionView = (TextView)views.internalFindViewById(R.id.position_input);
      if(positionView != null) {
         positionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               // afterTextChanged runs after every edit, including clearing, so onPositionConfirm
               // also runs for empty text.
               GoodDownUpFragment_.this.onPositionConfirm();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      // Comes after all bindings so initViews can use every field; any text it writes to the
      // position input already reaches onPositionConfirm.
      this.initViews();
   }

   /**
    * injectionHelper is made the current notifier only for injectExtras and super.onCreate, so the
    * registration in injectExtras targets this fragment's notifier. Restoring the previous one
    * stops later registrations from landing here.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   /**
    * A view from the parent takes precedence; otherwise the layout is inflated without attaching
    * it, since the container adds the returned view.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(2131427412, parent, false);
      }

      return this.rootView;
   }

   /**
    * Clearing every bound view after super.onDestroyView lets the old hierarchy be collected while
    * the fragment instance survives; new views are bound on the next onViewCreated.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.groupSpinner = null;
      this.positionInput = null;
      this.goodsInput = null;
      this.goodsListView = null;
      this.categoryCountText = null;
      this.quantityCountText = null;
      this.submitButton = null;
      this.nextButton = null;
      this.groupContainer = null;
      this.submitContainer = null;
      this.groupLabel = null;
      this.positionLabel = null;
      this.goodsLabel = null;
   }

   /**
    * By this point onCreateView has set rootView, so notifyViewChanged lets onViewChanged find the
    * views.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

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
    * The builder hands its collected arguments to a new instance of this subclass before returning
    * it as the parent type; arguments must be set before the fragment is added.
    */
   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<GoodDownUpFragment_.FragmentBuilder_, GoodDownUpFragment> {

        @Override
        public GoodDownUpFragment build() {
            GoodDownUpFragment_ fragment_ = new GoodDownUpFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
