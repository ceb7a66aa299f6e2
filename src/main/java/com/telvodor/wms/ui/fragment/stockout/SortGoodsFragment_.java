/*
 * Binds the views of SortGoodsFragment from the fragment_sort_goods layout and wires its click and
 * text listeners through the AndroidAnnotations view-change notifier. onCreate registers this
 * fragment with its own OnViewChangedNotifier, and onCreateView inflates the layout when the
 * parent returns no view. onViewCreated then fires onViewChanged, which looks up every view by id,
 * attaches listeners and finally calls initViews. onDestroyView drops the root view and all bound
 * references, so they are valid only between onViewCreated and onDestroyView.
 */
package com.telvodor.wms.ui.fragment.stockout;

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
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SortGoodsFragment_ extends SortGoodsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Building yields this binding subclass rather than a plain SortGoodsFragment, so the built
     * fragment gets its views bound.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SortGoodsFragment> {

        @Override
        public SortGoodsFragment build() {
            SortGoodsFragment_ fragment_ = new SortGoodsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private View rootView;

    /**
     * This notifier belongs to one instance. It holds the listener registered in inject and fires
     * once for each onViewCreated.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public SortGoodsFragment_() {
        new HashMap();
    }

    private void inject(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to helper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewChanged(HasViews finder) {
        this.scanInput = (EditText) finder.internalFindViewById(R.id.sort_goods_scan_input);
        this.goodsList = (RecyclerView) finder.internalFindViewById(R.id.sort_goods_list);
        this.goodsCountView = (TextView) finder.internalFindViewById(R.id.pick_detail_location_label);
        this.pickedCountView = (TextView) finder.internalFindViewById(R.id.pick_detail_batch_label);
        this.finishButton = (TextView) finder.internalFindViewById(R.id.tv_submit);
        this.confirmLayout = (LinearLayout) finder.internalFindViewById(R.id.sort_goods_confirm_layout);
        this.subInput = (EditText) finder.internalFindViewById(R.id.sort_goods_sub_input);
        this.printButton = (TextView) finder.internalFindViewById(R.id.print_button);
        this.selectShelfButton = (TextView) finder.internalFindViewById(R.id.sort_goods_select_shelf);
        this.linkDeviceButton = (TextView) finder.internalFindViewById(R.id.sort_goods_link_device);
        this.shelfLayout = (LinearLayout) finder.internalFindViewById(R.id.sort_goods_shelf_layout);
        this.goodsLabel = (TextView) finder.internalFindViewById(R.id.goods_info_label);
        this.subNumberLabel = (TextView) finder.internalFindViewById(R.id.sort_goods_sub_label);
        // A listener is attached only when its view exists in the layout, so a missing id leaves
        // that action without a handler.
        View view1 = this.selectShelfButton;
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SortGoodsFragment_.this.onSelectClick();
                }
            });
        }
        View view2 = this.linkDeviceButton;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SortGoodsFragment_.this.onLightLinkClick();
                }
            });
        }
        View view3 = this.finishButton;
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SortGoodsFragment_.this.onSubClick();
                }
            });
        }
        View view4 = this.printButton;
        if (view4 != null) {
            view4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SortGoodsFragment_.this.onPrintClick();
                }
            });
        }
        // The scan field is looked up again for its watcher. afterTextChanged fires on every edit,
        // including setTextValue calls from updateField, while the other two TextWatcher methods
        // are required but do nothing.
        TextView textView = (TextView) finder.internalFindViewById(R.id.sort_goods_scan_input);
        if (textView != null) {
            textView.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    SortGoodsFragment_.this.onScanInputChanged();
                }
            });
        }
        // Runs last, after every field and listener is in place, so the label setup and
        // presenter.onSaveState see bound views.
        initViews();
    }

    public void onCreate(Bundle savedInstanceState) {
        // helper is current only around inject and super.onCreate. The previous notifier is then
        // restored, so registrations made elsewhere go to their own notifier.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.helper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A view returned by the base class takes priority. The layout is inflated only when that
        // view is null, and it is not attached to container.
        this.rootView = super.onCreateView(inflater, container, bundle);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_sort_goods, container, false);
        }
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Every reference is cleared while the fragment instance itself survives, so any method
        // called after this sees null view fields.
        this.rootView = null;
        this.scanInput = null;
        this.goodsList = null;
        this.goodsCountView = null;
        this.pickedCountView = null;
        this.finishButton = null;
        this.confirmLayout = null;
        this.subInput = null;
        this.printButton = null;
        this.selectShelfButton = null;
        this.linkDeviceButton = null;
        this.shelfLayout = null;
        this.goodsLabel = null;
        this.subNumberLabel = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView was already set by onCreateView, so the lookups in onViewChanged can find the
        // views.
        this.helper.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when rootView is null.
        View view = this.rootView;
        return view == null ? null : view.findViewById(id);
    }
}
