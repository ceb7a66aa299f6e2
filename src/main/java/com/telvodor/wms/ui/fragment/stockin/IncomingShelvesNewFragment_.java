package com.telvodor.wms.ui.fragment.stockin;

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
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Subclass that binds views to fields, wires the click and text listeners and supplies the layout.
 * Screens are opened through this class, as getFragmentClassName shows, so the bindings are in
 * place.
 */
public final class IncomingShelvesNewFragment_ extends IncomingShelvesNewFragment
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    public IncomingShelvesNewFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the register call in injectArguments attaches
        // to it. The previous notifier is then restored. The register call must stay between the
        // two replaceNotifier calls, or the listener would join another fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Reads no arguments; it only registers this fragment for the view-changed callback.
     */
    private void injectArguments(Bundle args_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; the fixed layout is inflated only when it returns null.
        // attachToRoot is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(2131427422, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After base teardown, every view reference is cleared so the dead view tree is not held
        // while the fragment instance lives on. onViewChanged rebinds them for the next view.
        // Until then, callbacks that touch these fields see null.
        super.onDestroyView();
        contentView_ = null;
        etStockSnScancode = null;
        etToLoc = null;
        etUpNum = null;
        lvPositions = null;
        tvPositionCategory = null;
        tvShelf = null;
        llQrcode = null;
        llPositionDetail = null;
        tvStockName = null;
        llAllGoods = null;
        tvPDA1 = null;
        tvFieldValue5 = null;
        tvFieldName5 = null;
        tvFieldValue1 = null;
        tvFieldName1 = null;
        tvFieldValue2 = null;
        tvFieldName2 = null;
        tvFieldValue6 = null;
        tvFieldName6 = null;
        tvFieldValue3 = null;
        tvFieldName3 = null;
        tvFieldValue4 = null;
        tvFieldName4 = null;
        tvFieldValue8 = null;
        tvFieldName8 = null;
        tvFieldValue7 = null;
        tvFieldName7 = null;
        tvFieldValue9 = null;
        tvFieldName9 = null;
        scrollView = null;
        etUp_Completed_qty = null;
        etUp_Completed_item_qty = null;
        llReclickAll = null;
        llCommitAll = null;
        tvStockShop = null;
        tvToLocTitle = null;
        tvUpNumTitle = null;
        tv_Up_Completed_qty = null;
        tv_Up_Completed_item_qty = null;
        tvFieldName_valid_date = null;
        tvFieldName_batch_no = null;
        tvFieldName_total_incoming = null;
        tvFieldName_up_completed_qty = null;
        btn_reClick = null;
        btn_Submit = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through contentView_; a missing id yields null. Each listener below is
        // attached only when its view was found.
        etStockSnScancode = (EditText) hasViews.internalFindViewById(2131230904);
        etToLoc = (EditText) hasViews.internalFindViewById(2131230927);
        etUpNum = (EditText) hasViews.internalFindViewById(2131230966);
        lvPositions = (ListView) hasViews.internalFindViewById(2131231337);
        tvPositionCategory = (TextView) hasViews.internalFindViewById(2131231593);
        tvShelf = (TextView) hasViews.internalFindViewById(2131231685);
        llQrcode = (LinearLayout) hasViews.internalFindViewById(2131231139);
        llPositionDetail = (LinearLayout) hasViews.internalFindViewById(2131231131);
        tvStockName = (TextView) hasViews.internalFindViewById(2131231612);
        llAllGoods = (LinearLayout) hasViews.internalFindViewById(2131231106);
        tvPDA1 = (TextView) hasViews.internalFindViewById(2131231557);
        tvFieldValue5 = (TextView) hasViews.internalFindViewById(2131231812);
        tvFieldName5 = (TextView) hasViews.internalFindViewById(2131231813);
        tvFieldValue1 = (TextView) hasViews.internalFindViewById(2131231631);
        tvFieldName1 = (TextView) hasViews.internalFindViewById(2131231632);
        tvFieldValue2 = (TextView) hasViews.internalFindViewById(2131231794);
        tvFieldName2 = (TextView) hasViews.internalFindViewById(2131231795);
        tvFieldValue6 = (TextView) hasViews.internalFindViewById(2131231633);
        tvFieldName6 = (TextView) hasViews.internalFindViewById(2131231634);
        tvFieldValue3 = (TextView) hasViews.internalFindViewById(2131231638);
        tvFieldName3 = (TextView) hasViews.internalFindViewById(2131231639);
        tvFieldValue4 = (TextView) hasViews.internalFindViewById(2131231636);
        tvFieldName4 = (TextView) hasViews.internalFindViewById(2131231637);
        tvFieldValue8 = (TextView) hasViews.internalFindViewById(2131231629);
        tvFieldName8 = (TextView) hasViews.internalFindViewById(2131231630);
        tvFieldValue7 = (TextView) hasViews.internalFindViewById(2131231627);
        tvFieldName7 = (TextView) hasViews.internalFindViewById(2131231628);
        tvFieldValue9 = (TextView) hasViews.internalFindViewById(2131231845);
        tvFieldName9 = (TextView) hasViews.internalFindViewById(2131231846);
        scrollView = (ScrollView) hasViews.internalFindViewById(2131231480);
        etUp_Completed_qty = (EditText) hasViews.internalFindViewById(2131230935);
        etUp_Completed_item_qty = (EditText) hasViews.internalFindViewById(2131230934);
        llReclickAll = (LinearLayout) hasViews.internalFindViewById(2131231236);
        llCommitAll = (LinearLayout) hasViews.internalFindViewById(2131231168);
        tvStockShop = (TextView) hasViews.internalFindViewById(2131231640);
        tvToLocTitle = (TextView) hasViews.internalFindViewById(2131231744);
        tvUpNumTitle = (TextView) hasViews.internalFindViewById(2131231635);
        tv_Up_Completed_qty = (TextView) hasViews.internalFindViewById(2131231852);
        tv_Up_Completed_item_qty = (TextView) hasViews.internalFindViewById(2131231815);
        tvFieldName_valid_date = (TextView) hasViews.internalFindViewById(2131231614);
        tvFieldName_batch_no = (TextView) hasViews.internalFindViewById(2131231559);
        tvFieldName_total_incoming = (TextView) hasViews.internalFindViewById(2131231594);
        tvFieldName_up_completed_qty = (TextView) hasViews.internalFindViewById(2131231689);
        btn_reClick = (TextView) hasViews.internalFindViewById(2131231776);
        btn_Submit = (TextView) hasViews.internalFindViewById(2131231825);
        if (btn_Submit != null) {
            btn_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IncomingShelvesNewFragment_.this.btn_Submit();
                }
            });
        }
        if (btn_reClick != null) {
            btn_reClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IncomingShelvesNewFragment_.this.btn_reClick();
                }
            });
        }
        if (lvPositions != null) {
            lvPositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IncomingShelvesNewFragment_.this.onItemClick2(position);
                }
            });
        }
        // Watchers go on fresh lookups of the same ids as etUpNum, etToLoc and the two
        // completed-count fields. They fire on any text change, so a value written into these
        // fields from code also reaches the presenter.
        TextView upNumView = (TextView) hasViews.internalFindViewById(2131230966);
        if (upNumView != null) {
            upNumView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etUpNum();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        TextView toLocView = (TextView) hasViews.internalFindViewById(2131230927);
        if (toLocView != null) {
            toLocView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etToLoc();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        TextView completedQtyView = (TextView) hasViews.internalFindViewById(2131230935);
        if (completedQtyView != null) {
            completedQtyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etUp_Completed_qty();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        TextView completedItemQtyView = (TextView) hasViews.internalFindViewById(2131230934);
        if (completedItemQtyView != null) {
            completedItemQtyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    IncomingShelvesNewFragment_.this.etUp_Completed_item_qty();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        // Labels and the presenter start run last, after every view and listener is bound, so
        // anything the presenter sets at once lands on ready views.
        bindLabels();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, and with it bindLabels, only after the base class has finished with
        // the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IncomingShelvesNewFragment> {

        @Override
        public IncomingShelvesNewFragment build() {
            IncomingShelvesNewFragment_ fragment_ = new IncomingShelvesNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
