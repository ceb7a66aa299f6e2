/*
 * Subclass of the quick stock-in fragment that inflates its layout, finds each annotated view by
 * id, and attaches click, selection and text listeners that call the parent's handler methods. The
 * calls must come in this order: onCreate registers the fragment with its own notifier,
 * onCreateView inflates the content, onViewCreated fires the notifier, and onViewChanged binds the
 * views. onViewChanged calls afterViews last, so presenter initialisation runs only once every
 * field and listener is in place. onDestroyView clears all view references again, and the nested
 * builder creates instances that carry their arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.widget.MySpinner;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FastInStorageFragment_ extends FastInStorageFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in only while init_ registers this fragment, then
        // the previous notifier is put back. This keeps the registration from going to any other
        // component that is using the static notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, so any lookup outside
        // that window yields no view.
        return contentView_ == null ? null
                : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the layout is inflated only when the
        // parent returns none. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fast_in_storage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Each view field is nulled so the fragment does not keep the destroyed hierarchy alive. A
        // handler that touches these fields after this point will find them null until the view is
        // created again.
        super.onDestroyView();
        contentView_ = null;
        mEtPosition = null;
        mEtBarcode = null;
        listView = null;
        filed1 = null;
        filed2 = null;
        mTvPosition = null;
        mTvGoods = null;
        mIvExchange = null;
        spNextType = null;
        spStockinType  = null;
        etOrderNo = null;
        spOrderList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, after the view exists, is what runs onViewChanged and so binds the fields
        // and calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so they are resolved inside this fragment's
        // content view only.
        mEtPosition = (EditText) hasViews.internalFindViewById(R.id.position);
        mEtBarcode = (EditText) hasViews.internalFindViewById(R.id.barcode);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        filed1 = (TextView) hasViews.internalFindViewById(R.id.filed1);
        filed2 = (TextView) hasViews.internalFindViewById(R.id.filed2);
        mTvPosition = (TextView) hasViews.internalFindViewById(R.id.tv_position);
        mTvGoods = (TextView) hasViews.internalFindViewById(R.id.tv_goods);
        mIvExchange = (ImageView) hasViews.internalFindViewById(R.id.iv_exchange);
        spNextType = (Spinner) hasViews.internalFindViewById(R.id.sp_next_type);
        spStockinType = (Spinner) hasViews.internalFindViewById(R.id.sp_stockin_type);
        etOrderNo = (EditText) hasViews.internalFindViewById(R.id.et_from_position);
        spOrderList = (MySpinner) hasViews.internalFindViewById(R.id.sp_fromPosition);
        View view_iv_show_position = hasViews.internalFindViewById(R.id.iv_show_position);
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        View view_finsh = hasViews.internalFindViewById(R.id.finsh);
        // Every listener is attached only if its view was found, so an id absent from the layout
        // is silently skipped rather than failing.
        if (view_iv_show_position != null) {
            view_iv_show_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivShowListClick();
                }
            });
        }
        if (mIvExchange != null) {
            mIvExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivExchangeClick();
                }
            });
        }
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subClick();
                }
            });
        }
        if (view_finsh != null) {
            view_finsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finshClick();
                }
            });
        }
        if (spNextType != null) {
            spNextType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // With no selection, -1 is passed as the position, and the parent forwards
                    // that -1 to the presenter's onItemClick unchanged.
                    spNextTypeSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spNextTypeSelect(true,i);
                }
            });
        }
        if (spStockinType != null) {
            spStockinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    sStockinTypeItemSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    sStockinTypeItemSelect(true,i);
                }
            });
        }
        if (spOrderList != null) {
            spOrderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    spOrderListItemSelect(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spOrderListItemSelect(true,i);
                }
            });
        }
        TextView textView_position = (TextView) hasViews.internalFindViewById(R.id.position);
        if (textView_position != null) {
            // Only afterTextChanged is forwarded, once per edit. It also fires for text set from
            // code, such as the parent's setText.
            textView_position.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    posTextChange();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }
            });
        }
        TextView textView_barcode = (TextView) hasViews.internalFindViewById(R.id.barcode);
        if (textView_barcode != null) {
            textView_barcode.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    barcodeTextChange();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                    }
            });
        }
        TextView textView_et_from_position = (TextView) hasViews.internalFindViewById(R.id.et_from_position);
        if (textView_et_from_position != null) {
            textView_et_from_position.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    etOrderNoChange();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                    }
            });
        }
        // Runs last so the presenter's init can use every bound view and listener; calling it
        // earlier would reach null fields.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FastInStorageFragment> {

        /**
         * Builds this subclass rather than the parent, so the returned fragment gets the view
         * binding. It also attaches the arguments gathered by the builder.
         */
        @Override
        public FastInStorageFragment build() {
            FastInStorageFragment_ fragment_ = new FastInStorageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
