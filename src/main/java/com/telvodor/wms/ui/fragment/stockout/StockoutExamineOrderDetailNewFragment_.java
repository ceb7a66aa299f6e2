/*
 * Subclass that supplies views to the order-detail fragment: it inflates the order-detail layout
 * when the base class gives none, binds the four view fields by id once the view is created, and
 * then runs initViews. onCreate temporarily installs this fragment's own notifier so that
 * registration lands on it; onViewCreated fires it, and onDestroyView clears the root and the
 * bound fields.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * 出库验货-分拣单详情
 */
public final class StockoutExamineOrderDetailNewFragment_ extends StockoutExamineOrderDetailNewFragment implements HasViews, OnViewChangedListener {
   /**
    * Null outside the created-view window, making internalFindViewById return null rather than
    * search a missing tree.
    */
   private View rootView;

   private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

   public StockoutExamineOrderDetailNewFragment_() {
      new HashMap<Class,Object>();
   }

   /**
    * Called only from onCreate while viewInjector is the current notifier.
    */
   private void injectAll(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   @Override
   public void onViewChanged(HasViews finder) {
      // The fields must be bound before initViews, which uses them and hands arguments to the
      // presenter.
      this.orderRecyclerView = (RecyclerView)finder.internalFindViewById(R.id.recycler_list);
      this.emptyLayout = (LinearLayout)finder.internalFindViewById(R.id.ll_pick_one_input);
      this.goodsNameView = (TextView)finder.internalFindViewById(R.id.goods_info_label);
      this.waitScanView = (TextView)finder.internalFindViewById(R.id.sales_pick_detail_scan_input);
      this.initViews();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The previous notifier is restored after super.onCreate so this swap does not leak into
      // other components.
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
      this.injectAll(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         // Not attached to the container here; the fragment manager attaches the returned view.
         this.rootView = inflater.inflate(R.layout.fragment_stockout_examine_order_detail_new, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing these keeps a back-stacked fragment from holding a destroyed view tree.
      this.rootView = null;
      this.orderRecyclerView = null;
      this.emptyLayout = null;
      this.goodsNameView = null;
      this.waitScanView = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Fires onViewChanged after the base class has finished its own view setup.
      this.viewInjector.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return this.rootView == null?null:this.rootView.findViewById(id);
   }

   public static class FragmentBuilder_ extends FragmentBuilder<StockoutExamineOrderDetailNewFragment_.FragmentBuilder_, StockoutExamineOrderDetailNewFragment> {

        @Override
        public StockoutExamineOrderDetailNewFragment build() {
            // Returns the subclass so that view binding happens, with the builder's arguments
            // attached.
            StockoutExamineOrderDetailNewFragment_ fragment_ = new StockoutExamineOrderDetailNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
