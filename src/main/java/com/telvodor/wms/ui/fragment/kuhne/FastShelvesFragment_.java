/*
 * Binds the layout's views into the base fragment's fields and routes their events to its handler
 * methods. onCreate registers this object with its own OnViewChangedNotifier. onViewCreated later
 * fires that notifier, which calls onViewChanged to look up each view, attach click, selection and
 * text listeners, and finally run afterViews. onDestroyView clears every bound field and the
 * content view, so no view is held after it is torn down. New instances come from builder(), which
 * hands the collected arguments to the fragment.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FastShelvesFragment_
        extends FastShelvesFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Private notifier, so only this fragment's listener is told when its views are ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the span of init_ and super.onCreate, then
        // restores the previous one so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, which is why every lookup in onViewChanged is
        // checked before use.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used when it has one; otherwise the layout is inflated without
        // attaching, because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fast_shelves, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the views be freed while the fragment lives on; handlers that run
        // later see null fields, which etFromPositionChange checks for.
        contentView_ = null;
        etFromPosition = null;
        spFromPosition = null;
        llPositionType = null;
        spToPositionType = null;
        etPosition = null;
        etBarcode = null;
        tvPositionTitle = null;
        tvBarcodeTitle = null;
        mRecyclerVIew = null;
        tvGoodsCount = null;
        tvGoodsNum = null;
        ivExchange = null;
        spGoodsArea = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has set that to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FastShelvesFragment_.FragmentBuilder_ builder() {
        return new FastShelvesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned first, so the listeners below and afterViews find them set.
        etFromPosition = ((EditText) hasViews.internalFindViewById(R.id.et_from_position));
        spFromPosition = ((Spinner) hasViews.internalFindViewById(R.id.sp_fromPosition));
        llPositionType = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_positionType));
        spToPositionType = ((Spinner) hasViews.internalFindViewById(R.id.sp_positionType));
        etPosition = ((EditText) hasViews.internalFindViewById(R.id.et_position));
        etBarcode = ((EditText) hasViews.internalFindViewById(R.id.et_barcode));
        tvPositionTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_positionTitle));
        tvBarcodeTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_barcodeTitle));
        mRecyclerVIew = ((RecyclerView) hasViews.internalFindViewById(R.id.rlv_list));
        tvGoodsCount = ((TextView) hasViews.internalFindViewById(R.id.tv_goodsCount));
        tvGoodsNum = ((TextView) hasViews.internalFindViewById(R.id.tv_goodsNum));
        ivExchange = ((ImageView) hasViews.internalFindViewById(R.id.iv_exchange));
        spGoodsArea = ((Spinner) hasViews.internalFindViewById(R.id.sp_goodsArea));
        View view_tv_next = hasViews.internalFindViewById(R.id.tv_next);
        View view_tv_finsh = hasViews.internalFindViewById(R.id.tv_finsh);
        View view_iv_show_position = hasViews.internalFindViewById(R.id.iv_show_position);
        if (view_tv_next != null) {
            view_tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastShelvesFragment_.this.subClick();
                }
            });
        }
        if (view_tv_finsh != null) {
            view_tv_finsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastShelvesFragment_.this.finishClick();
                }
            });
        }
        // Uses the field just looked up rather than a fresh lookup, since ivExchange is also bound
        // as a field.
        if (ivExchange != null) {
            ivExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastShelvesFragment_.this.exchangeClick();
                }
            });
        }
        if (view_iv_show_position != null) {
            view_iv_show_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastShelvesFragment_.this.ivShowPositionClick();
                }
            });
        }
        if (spFromPosition != null) {
            spFromPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // No selection is reported as false with index -1, and the base handler
                    // forwards that index unchanged.
                    FastShelvesFragment_.this.itemSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    FastShelvesFragment_.this.itemSelect(true, i);
                }
            });
        }
        if (spToPositionType != null) {
            spToPositionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    FastShelvesFragment_.this.positionTypeItemSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    FastShelvesFragment_.this.positionTypeItemSelect(true, i);
                }
            });
        }
        if (spGoodsArea != null) {
            spGoodsArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    FastShelvesFragment_.this.goodsAreaItemSelelct(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    FastShelvesFragment_.this.goodsAreaItemSelelct(true, i);
                }
            });
        }
        // One local is reused for the three text fields; each field gets its own watcher, and only
        // afterTextChanged does any work.
        EditText etFromPositionView = (EditText) hasViews.internalFindViewById(R.id.et_from_position);
        if (etFromPositionView != null) {
            etFromPositionView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FastShelvesFragment_.this.etFromPositionChange();
                }
            });
        }
        etFromPositionView = (EditText) hasViews.internalFindViewById(R.id.et_position);
        if (etFromPositionView != null) {
            etFromPositionView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FastShelvesFragment_.this.afterTextChange();
                }
            });
        }
        etFromPositionView = (EditText) hasViews.internalFindViewById(R.id.et_barcode);
        if (etFromPositionView != null) {
            etFromPositionView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FastShelvesFragment_.this.goodstextChange();
                }
            });
        }
        // Runs last, after every listener is attached, so text set during start-up already reaches
        // the watchers.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FastShelvesFragment_.FragmentBuilder_, FastShelvesFragment> {
        @Override
        public FastShelvesFragment build() {
            // Copies the arguments collected by the builder onto the new instance.
            FastShelvesFragment_ fragment_ = new FastShelvesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
