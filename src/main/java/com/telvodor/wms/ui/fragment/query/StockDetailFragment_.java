/*
 * Extends StockDetailFragment so that its widget fields and click handlers are bound at runtime.
 * onCreate registers this fragment on its own notifier. onCreateView keeps the root view.
 * onViewCreated fires the notifier, and onViewChanged then looks up each widget by id, attaches
 * the five click handlers and finally runs afterView. onDestroyView nulls every bound field, which
 * lets refreshList in the parent detect that no view exists. The nested builder creates instances
 * that carry an arguments bundle.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockDetailFragment_
  extends StockDetailFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Root view of the current hierarchy, and the source for every id lookup. It is null before
   * onCreateView and after onDestroyView.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap wraps only init_ and super.onCreate, so this fragment registers on its own
    // notifier. The prior notifier is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Yields null when no view exists, so onViewChanged leaves fields unbound rather than failing.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view is used if it supplies one. Otherwise the layout is inflated unattached,
    // for the fragment manager to add.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_stock_detail, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling the list and buttons matters beyond memory: refreshList checks mListView for null to
    // skip work once the view is gone.
    contentView_ = null;
    tvPositionName = null;
    tvGoodsName = null;
    positionNo = null;
    goodsNo = null;
    mListView = null;
    subButton = null;
    cleButton = null;
    mPanLayout = null;
    field1 = null;
    field2 = null;
    exchangeView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run after super.onViewCreated. It binds all fields through onViewChanged, and that ends
    // by calling afterView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static StockDetailFragment_.FragmentBuilder_ builder() {
    return new StockDetailFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvPositionName = ((TextView) hasViews.internalFindViewById(R.id.position_label));
    tvGoodsName = ((TextView) hasViews.internalFindViewById(R.id.goods_label));
    positionNo = ((EditText) hasViews.internalFindViewById(R.id.position_barcode));
    goodsNo = ((EditText) hasViews.internalFindViewById(R.id.goods_barcode));
    mListView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
    subButton = ((TextView) hasViews.internalFindViewById(R.id.submit));
    cleButton = ((TextView) hasViews.internalFindViewById(R.id.cancle));
    mPanLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom_panel1));
    field1 = ((TextView) hasViews.internalFindViewById(R.id.field1));
    field2 = ((TextView) hasViews.internalFindViewById(R.id.field2));
    exchangeView = ((ImageView) hasViews.internalFindViewById(R.id.exchange));
    // The two query buttons are fetched only for click wiring. The submit, cancel and exchange
    // views reuse the fields bound just above.
    View view_btn_goods_query = hasViews.internalFindViewById(R.id.btn_goods_query);
    View view_btn_position_query = hasViews.internalFindViewById(R.id.btn_position_query);
    if (view_btn_goods_query!= null) {
      view_btn_goods_query.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockDetailFragment_.this.goodsClick();
        }
      });
    }
    if (view_btn_position_query!= null) {
      view_btn_position_query.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockDetailFragment_.this.posClick();
        }
      });
    }
    // Every handler is attached only when its view exists in the layout, so a missing id leaves
    // that action inactive instead of throwing.
    if (subButton!= null) {
      subButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockDetailFragment_.this.subClick();
        }
      });
    }
    if (cleButton!= null) {
      cleButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockDetailFragment_.this.cancleClick();
        }
      });
    }
    if (exchangeView!= null) {
      exchangeView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StockDetailFragment_.this.exchangeClick();
        }
      });
    }
    // Runs last because afterView uses mPanLayout and mListView and starts the presenter, so every
    // field must already be bound.
    afterView();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<StockDetailFragment_.FragmentBuilder_, StockDetailFragment>
  {


    @Override
    public StockDetailFragment build() {
      StockDetailFragment_ fragment_ = new StockDetailFragment_();
      // The builder's args become the fragment's arguments and are kept when the framework
      // recreates it.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
