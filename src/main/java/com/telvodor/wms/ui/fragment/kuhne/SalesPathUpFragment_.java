/*
 * Connects SalesPathUpFragment to the layout fragment_sales_path_up. onViewChanged stores nine
 * views in the parent's fields and routes submit clicks to submitButton, list item taps to
 * groupSpinner and each position edit to primaryInput, then calls initViews. onCreate registers
 * the fragment on its own notifier, and onCreateView keeps the root view. onViewCreated fires the
 * binding against that root, and onDestroyView clears the root and fields.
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
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPathUpFragment_ extends SalesPathUpFragment implements HasViews, OnViewChangedListener {
   /**
    * Root view used for all lookups; null before onCreateView and after onDestroyView.
    */
   private View rootView;
   private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

   public SalesPathUpFragment_() {
      new HashMap();
   }

   private void injectExtras(Bundle bundle) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   // Binds the views and their listeners once the layout is available.
   @Override
   public void onViewChanged(HasViews views) {
      // A missing id leaves the field null; a mismatched view type throws ClassCastException at
      // the cast.
      this.primaryInput = (EditText)views.internalFindViewById(R.id.position_input);
      this.secondaryInput = (EditText)views.internalFindViewById(R.id.goods_input);
      this.goodsList = (ListView)views.internalFindViewById(R.id.goods_list_view);
      this.goodsCountText = (TextView)views.internalFindViewById(R.id.goods_category_count);
      this.addedCountText = (TextView)views.internalFindViewById(R.id.goods_quantity_count);
      this.statusText = (TextView)views.internalFindViewById(R.id.replenish_status_text);
      this.submitButton = (TextView)views.internalFindViewById(R.id.tv_submit);
      this.locationLabel = (TextView)views.internalFindViewById(R.id.position_label);
      this.goodsLabel = (TextView)views.internalFindViewById(R.id.goods_label);
      TextView button = this.submitButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Calls the parent method submitButton, which Java keeps apart from the field of
               // the same name.
               SalesPathUpFragment_.this.submitButton();
            }
         });
      }

      ListView listView = this.goodsList;
      if(listView != null) {
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position is the tapped row's index in the list, header rows counted, and is
               // passed on unchanged.
               SalesPathUpFragment_.this.groupSpinner(position);
            }
         });
      }

      TextView inputView = (TextView)views.internalFindViewById(R.id.position_input);
      if(inputView != null) {
         inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               // Runs after every change to the position input, clearing included, so primaryInput
               // sees each keystroke and empty text.
               SalesPathUpFragment_.this.primaryInput();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      // initViews runs after binding, so any text it writes to the position input already reaches
      // primaryInput.
      this.initViews();
   }

   /**
    * Swapping in injectionHelper around injectExtras makes the registration land on this
    * fragment's notifier; restoring the previous one after super.onCreate keeps later
    * registrations off it.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   /**
    * Inflates only when the parent returns no view, without attaching, since the container adds
    * the returned view.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_sales_path_up, parent, false);
      }

      return this.rootView;
   }

   /**
    * Clears the references after super.onDestroyView so the destroyed hierarchy can be freed; the
    * next onViewCreated binds new views.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.primaryInput = null;
      this.secondaryInput = null;
      this.goodsList = null;
      this.goodsCountText = null;
      this.addedCountText = null;
      this.statusText = null;
      this.submitButton = null;
      this.locationLabel = null;
      this.goodsLabel = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   /**
    * Returns null while rootView is null or when the id is not found, which the null checks in
    * onViewChanged guard against.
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

   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<SalesPathUpFragment_.FragmentBuilder_, SalesPathUpFragment> {

        @Override
        public SalesPathUpFragment build() {
            // Arguments go onto the new instance before it is returned as the parent type and
            // added anywhere.
            SalesPathUpFragment_ fragment_ = new SalesPathUpFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
