package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class FastTransfersFragment_ extends FastTransfersFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it is null.
     */
    private View contentView;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beanMap = new HashMap();

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, FastTransfersFragment> {

        @Override
        public FastTransfersFragment build() {
            FastTransfersFragment_ fragment_ = new FastTransfersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void injectArguments(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the views of the inflated layout and wires their listeners.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The numbered field names do not follow the ids. etOne is et_input, etTwo is et_quantity,
        // tvOne to tvFour are the quantity and label texts, and tvFive to tvSeven are the stock
        // and quality texts. Match ids, not names, when editing the layout.
        this.spinnerOne = (Spinner) hasViews.internalFindViewById(R.id.spinner_1);
        this.spinnerTwo = (Spinner) hasViews.internalFindViewById(R.id.spinner_2);
        this.etOne = (EditText) hasViews.internalFindViewById(R.id.et_input);
        this.etTwo = (EditText) hasViews.internalFindViewById(R.id.et_quantity);
        this.listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        this.tvOne = (TextView) hasViews.internalFindViewById(R.id.tv_current_tran_qty);
        this.tvTwo = (TextView) hasViews.internalFindViewById(R.id.tv_current_use_qty);
        this.tvThree = (TextView) hasViews.internalFindViewById(R.id.tv_input_label);
        this.tvFour = (TextView) hasViews.internalFindViewById(R.id.tv_quantity_label);
        this.llContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_transfer_container);
        this.spinnerThree = (Spinner) hasViews.internalFindViewById(R.id.spinner_3);
        this.ivOne = (ImageView) hasViews.internalFindViewById(R.id.iv_change);
        this.tvFive = (TextView) hasViews.internalFindViewById(R.id.tv_origin_stock);
        this.tvSix = (TextView) hasViews.internalFindViewById(R.id.tv_quality_label);
        this.tvSeven = (TextView) hasViews.internalFindViewById(R.id.tv_target_stock);
        // btn_eight is bound as a TextView and stored before the null check. btnEight may be null
        // when the id is absent.
        TextView textView = (TextView) hasViews.internalFindViewById(R.id.btn_eight);
        this.btnEight = textView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastTransfersFragment_.this.onEightClick();
                }
            });
        }
        // Each listener below is attached only when its view was found, so a missing id leaves
        // that callback unwired instead of throwing.
        ImageView imageView = this.ivOne;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastTransfersFragment_.this.onImageClick();
                }
            });
        }
        AdapterView adapterView = this.listView;
        if (adapterView != null) {
            adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position is passed on; the row view and id are dropped.
                    FastTransfersFragment_.this.onListItemClick(position);
                }
            });
        }
        AdapterView adapterView2 = this.spinnerOne;
        if (adapterView2 != null) {
            adapterView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // All three spinners share one convention: a selection arrives with true and
                    // its position.
                    FastTransfersFragment_.this.onSpinnerOneSelected(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // A cleared selection arrives with false and -1, since no position exists.
                    FastTransfersFragment_.this.onSpinnerOneSelected(false, -1);
                }
            });
        }
        AdapterView adapterView3 = this.spinnerTwo;
        if (adapterView3 != null) {
            adapterView3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    FastTransfersFragment_.this.onSpinnerTwoSelected(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    FastTransfersFragment_.this.onSpinnerTwoSelected(false, -1);
                }
            });
        }
        AdapterView adapterView4 = this.spinnerThree;
        if (adapterView4 != null) {
            adapterView4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    FastTransfersFragment_.this.onSpinnerThreeSelected(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    FastTransfersFragment_.this.onSpinnerThreeSelected(false, -1);
                }
            });
        }
        // Same id as etOne, looked up again as a TextView to attach the watcher.
        TextView textView2 = (TextView) hasViews.internalFindViewById(R.id.et_input);
        if (textView2 != null) {
            textView2.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, including text set from code. If the handler sets
                    // text in etTwo, onEtTwoTextChanged fires as well.
                    FastTransfersFragment_.this.onEtOneTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
        // Same id as etTwo. The same rule holds in reverse: text set in etOne from this handler
        // fires onEtOneTextChanged.
        TextView textView3 = (TextView) hasViews.internalFindViewById(R.id.et_quantity);
        if (textView3 != null) {
            textView3.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    FastTransfersFragment_.this.onEtTwoTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }
        // Runs last, once all sixteen fields are bound and every listener is wired.
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The value returned here is handed back to c.c after super.onCreate has run. Keep this
        // pair around the super call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectArguments(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout below is inflated only when the superclass returns no view. attachToRoot
        // stays false because the host attaches the view.
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fragment_fast_transfers, viewGroup, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field bound in U1 is cleared here. A field added there needs a matching line here,
        // or the destroyed view stays referenced.
        this.contentView = null;
        this.spinnerOne = null;
        this.spinnerTwo = null;
        this.etOne = null;
        this.etTwo = null;
        this.listView = null;
        this.tvOne = null;
        this.tvTwo = null;
        this.tvThree = null;
        this.tvFour = null;
        this.llContainer = null;
        this.spinnerThree = null;
        this.ivOne = null;
        this.tvFive = null;
        this.tvSix = null;
        this.tvSeven = null;
        this.btnEight = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // contentView is already set, so lookups through v1 from here on can find views.
        this.viewNotifier.notifyViewChanged(this);
    }

    // Looks a view up in this fragment's content view, or returns null before it exists.
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.contentView;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(viewId);
    }
}
