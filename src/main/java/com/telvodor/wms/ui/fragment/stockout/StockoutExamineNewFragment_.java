/*
 * Subclass that gives the inspection fragment its views: it inflates the layout when the base
 * class supplies none, binds every view field by id once the view exists, attaches the button and
 * text listeners, and then calls initViews. The sequence is onCreate, which registers this
 * fragment with its own notifier, then onCreateView, which inflates, then onViewCreated, which
 * fires the notifier and so runs onViewChanged. onDestroyView clears the root and every bound
 * field, so a later view creation binds fresh ones.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * 出库验货
 */
@SuppressLint("NonConstantResourceId")
public final class StockoutExamineNewFragment_ extends StockoutExamineNewFragment implements HasViews, OnViewChangedListener {
   /**
    * Null before onCreateView and after onDestroyView, so internalFindViewById returns null at
    * those times instead of throwing.
    */
   private View rootView;

   /**
    * Holds this fragment as its only listener and is fired from onViewCreated.
    */
   private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

   public StockoutExamineNewFragment_() {
      new HashMap<Class,Object>();
   }

   /**
    * Registers with whichever notifier is current. onCreate makes viewInjector current just before
    * calling this, so the registration lands there.
    */
   private void injectAll(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   @Override
   public void onViewChanged(HasViews finder) {
      // Each cast must match the view type declared in the layout for that id, or binding throws
      // ClassCastException.
      this.pickDetailLayout = (LinearLayout)finder.internalFindViewById(R.id.unsales_top_layout);
      this.modeSelectPopItem = (SingleSelectDownPopItem)finder.internalFindViewById(R.id.position_type_selector);
      this.scanLayout = (LinearLayout)finder.internalFindViewById(R.id.transfer_task_extra_layout2);
      this.scanEditText = (EditText)finder.internalFindViewById(R.id.examine_scan_input);
      this.scanHintView = finder.internalFindViewById(R.id.examine_scan_hint);
      this.logisticsEditText = (EditText)finder.internalFindViewById(R.id.examine_logistics_input);
      this.checkedOrderCountView = (TextView)finder.internalFindViewById(R.id.examine_count_label);
      this.resultTextView = (TextView)finder.internalFindViewById(R.id.examine_count_text);
      this.resetTopButton = (TextView)finder.internalFindViewById(R.id.examine_reset_top_button);
      this.goodsRecyclerView = (RecyclerView)finder.internalFindViewById(R.id.recycler_list);
      this.listContainer = (LinearLayout)finder.internalFindViewById(R.id.unsales_footer_layout);
      this.pickResultView = (TextView)finder.internalFindViewById(R.id.unsales_result_text);
      this.packageResultView = (TextView)finder.internalFindViewById(R.id.unsales_status_text);
      this.pickNoTitleView = (TextView)finder.internalFindViewById(R.id.picklist_no_label);
      this.logisticsNoTitleView = (TextView)finder.internalFindViewById(R.id.examine_logistics_label);
      this.totalTitleView = (TextView)finder.internalFindViewById(R.id.unsales_total_label);
      this.checkedTitleView = (TextView)finder.internalFindViewById(R.id.unsales_checked_label);
      this.resetButton = (TextView)finder.internalFindViewById(R.id.unsales_reset_button);
      this.pickErrorButton = (TextView)finder.internalFindViewById(R.id.unsales_pick_error_button);
      this.confirmButton = (TextView)finder.internalFindViewById(R.id.examine_confirm_button);
      this.packagerLayout = (LinearLayout)finder.internalFindViewById(R.id.examine_packager_layout);
      this.packagerTitleView = (TextView)finder.internalFindViewById(R.id.examine_packager_label);
      this.packagerEditText = (EditText)finder.internalFindViewById(R.id.examine_packager_input);
      this.registerButton = (TextView)finder.internalFindViewById(R.id.examine_register_button);
      this.packagerDivider = finder.internalFindViewById(R.id.examine_packager_divider);
      this.shopInfoLayout = (LinearLayout)finder.internalFindViewById(R.id.examine_shop_layout);
      this.shopNameTitleView = (TextView)finder.internalFindViewById(R.id.examine_shop_name_label);
      this.shopNameView = (TextView)finder.internalFindViewById(R.id.examine_shop_name_text);
      // A listener is attached only when its view was found; a missing view is skipped with no
      // error.
      TextView textView = this.resetButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onResetClick();
            }
         });
      }

      textView = this.registerButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onQueryPackager();
            }
         });
      }

      textView = this.resetTopButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onTotalResetClick();
            }
         });
      }

      textView = this.pickErrorButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onSignClick();
            }
         });
      }

      textView = this.confirmButton;
      if(textView != null) {
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               StockoutExamineNewFragment_.this.onConfirmClick();
            }
         });
      }

      // The packager input is looked up again, as a TextView, only to attach the watcher.
      // afterTextChanged fires for programmatic setText as well as typing.
      textView = (TextView)finder.internalFindViewById(R.id.examine_packager_input);
      if(textView != null) {
         textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
               StockoutExamineNewFragment_.this.onPackagerTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
         });
      }

      // Runs after every field and listener is in place, because initViews starts the presenter.
      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // replaceNotifier returns the previous notifier, which is put back after super.onCreate so
      // other components keep theirs.
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
      this.injectAll(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         // Inflated without attaching to the container, since the fragment manager adds the
         // returned view itself.
         this.rootView = inflater.inflate(R.layout.fragment_stockout_examine_new, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the references stops a fragment kept on the back stack from holding its destroyed
      // view tree.
      this.rootView = null;
      this.pickDetailLayout = null;
      this.modeSelectPopItem = null;
      this.scanLayout = null;
      this.scanEditText = null;
      this.scanHintView = null;
      this.logisticsEditText = null;
      this.checkedOrderCountView = null;
      this.resultTextView = null;
      this.resetTopButton = null;
      this.goodsRecyclerView = null;
      this.listContainer = null;
      this.pickResultView = null;
      this.packageResultView = null;
      this.pickNoTitleView = null;
      this.logisticsNoTitleView = null;
      this.totalTitleView = null;
      this.checkedTitleView = null;
      this.resetButton = null;
      this.pickErrorButton = null;
      this.confirmButton = null;
      this.packagerLayout = null;
      this.packagerTitleView = null;
      this.packagerEditText = null;
      this.registerButton = null;
      this.packagerDivider = null;
      this.shopInfoLayout = null;
      this.shopNameTitleView = null;
      this.shopNameView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Fired after the base setup so that onViewChanged binds against a finished view.
      this.viewInjector.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return this.rootView == null?null:this.rootView.findViewById(id);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<StockoutExamineNewFragment_.FragmentBuilder_, StockoutExamineNewFragment> {

        @Override
        public StockoutExamineNewFragment build() {
            // Builds the subclass, not the base class, so the view binding above takes place;
            // arguments come from the builder.
            StockoutExamineNewFragment_ fragment_ = new StockoutExamineNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
