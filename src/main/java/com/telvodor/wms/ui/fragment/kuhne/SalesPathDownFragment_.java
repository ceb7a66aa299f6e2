/*
 * Binds SalesPathDownFragment to the layout fragment_sales_path_down. onViewChanged fills twelve
 * view fields and routes the two button clicks, spinner selection and each position edit to the
 * parent's handlers, calling initViews last. onCreate registers the fragment with its private
 * notifier, and onCreateView stores the root. onViewCreated fires the notifier so the binding runs
 * against that root, and onDestroyView clears the root and the fields.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SalesPathDownFragment_ extends SalesPathDownFragment implements HasViews, OnViewChangedListener {
   /**
    * Root view between onCreateView and onDestroyView; internalFindViewById returns null whenever
    * it is unset.
    */
   private View rootView;
   private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

   public SalesPathDownFragment_() {
      new HashMap();
   }

   private void injectExtras(Bundle bundle) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   // Binds the views and their listeners once the layout is available.
   @Override
   public void onViewChanged(HasViews views) {
      // Each lookup casts to the field's type; a different view class under the id throws
      // ClassCastException and an absent id leaves null.
      this.groupSpinner = (Spinner)views.internalFindViewById(R.id.position_spinner);
      this.primaryInput = (EditText)views.internalFindViewById(R.id.position_input);
      this.secondaryInput = (EditText)views.internalFindViewById(R.id.goods_input);
      this.goodsList = (ListView)views.internalFindViewById(R.id.goods_list_view);
      this.goodsKindsText = (TextView)views.internalFindViewById(R.id.goods_category_count);
      this.goodsQuantityText = (TextView)views.internalFindViewById(R.id.goods_quantity_count);
      this.statusText = (TextView)views.internalFindViewById(R.id.replenish_status_text);
      this.submitButton = (TextView)views.internalFindViewById(R.id.tv_submit);
      this.nextButton = (TextView)views.internalFindViewById(R.id.unfinished_task_continue_button);
      this.groupLabel = (TextView)views.internalFindViewById(R.id.group_label);
      this.positionLabel = (TextView)views.internalFindViewById(R.id.position_label);
      this.goodsLabel = (TextView)views.internalFindViewById(R.id.goods_label);
      TextView button = this.submitButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This calls the parent's method named submitButton, not the field of the same
               // name; Java keeps methods and fields in separate namespaces.
               SalesPathDownFragment_.this.submitButton();
            }
         });
      }

      button = this.nextButton;
      if(button != null) {
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SalesPathDownFragment_.this.nextButton();
            }
         });
      }

      Spinner spinner = this.groupSpinner;
      if(spinner != null) {
         spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Passes true and the adapter index of the chosen item.
               SalesPathDownFragment_.this.groupSpinner(true, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
               // false with -1 signals that nothing is selected; -1 equals AdapterView's invalid
               // position.
               SalesPathDownFragment_.this.groupSpinner(false, -1);
            }
         });
      }

      TextView inputView = (TextView)views.internalFindViewById(R.id.position_input);
      if(inputView != null) {
         inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
               // afterTextChanged fires after every change of the position input, emptying it
               // included, so primaryInput runs for each keystroke.
               SalesPathDownFragment_.this.primaryInput();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
         });
      }

      // Runs once all fields and listeners are in place, so text initViews puts into the position
      // input already triggers primaryInput.
      this.initViews();
   }

   /**
    * injectExtras registers on the current notifier, so injectionHelper has to be made current
    * before it. The previous notifier is restored after super.onCreate so later registrations go
    * elsewhere.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
      this.injectExtras(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previous);
   }

   /**
    * Inflation is a fallback for when the parent's onCreateView gives no view; attachToRoot false
    * leaves adding it to the container.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_sales_path_down, parent, false);
      }

      return this.rootView;
   }

   /**
    * References are dropped after super.onDestroyView so the old hierarchy can be freed while the
    * fragment survives; onViewCreated binds the next view.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.groupSpinner = null;
      this.primaryInput = null;
      this.secondaryInput = null;
      this.goodsList = null;
      this.goodsKindsText = null;
      this.goodsQuantityText = null;
      this.statusText = null;
      this.submitButton = null;
      this.nextButton = null;
      this.groupLabel = null;
      this.positionLabel = null;
      this.goodsLabel = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injectionHelper.notifyViewChanged(this);
   }

   /**
    * Null before onCreateView, after onDestroyView, or for ids absent from the layout, hence the
    * null checks before each listener.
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

   public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<SalesPathDownFragment_.FragmentBuilder_, SalesPathDownFragment> {

        @Override
        public SalesPathDownFragment build() {
            // The new subclass instance receives the builder's arguments before it can be added to
            // a manager, and is returned as the parent type.
            SalesPathDownFragment_ fragment_ = new SalesPathDownFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
