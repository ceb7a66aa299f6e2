/*
 * Binds the layout of SaleOutOrderFragment to its fields and forwards widget events to its
 * handlers. onCreate makes this fragment's own notifier current just long enough to register
 * itself as the listener, and onCreateView keeps the superclass view or inflates
 * fragment_pick_order. onViewCreated then fires the notifier, so onViewChanged looks up every view
 * through rootView, attaches click, checked, selection and text listeners, and finally calls
 * initViews. onDestroyView drops rootView and every bound view so that a later view is bound
 * afresh. FragmentBuilder_ creates instances of this class with a prepared argument Bundle.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SaleOutOrderFragment_ extends SaleOutOrderFragment implements HasViews, OnViewChangedListener {

    /**
     * The view returned by onCreateView. internalFindViewById searches only inside it, so it must
     * be set before onViewChanged runs, and it is cleared in onDestroyView.
     */
    private View rootView;
    /**
     * Holds the listener registered in injectArguments; calling notifyViewChanged on it in
     * onViewCreated is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SaleOutOrderFragment_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier current and returns the one it displaced.
        // injectArguments registers into whichever notifier is current, so the swap must come
        // first, and the old notifier is restored afterwards so that registrations elsewhere are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The Bundle is ignored here; the call only registers this fragment as the view-changed
        // listener.
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins, and the layout is inflated only when it returns null;
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pick_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, so the lookups in onViewChanged find real
        // views; before that they would all return null and every listener block would be skipped.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView; the listener blocks in onViewChanged
        // check for null before attaching anything.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * super.onDestroyView runs before the fields are cleared, so any superclass teardown still
     * sees the bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment instance outlives its view, so each bound view is dropped here;
        // onViewChanged reassigns all of them the next time a view is created.
        rootView = null;
        layoutScanRoot = null;
        layoutSearchBar = null;
        examineWorkSpinner = null;
        inputScanCode = null;
        inputPickListNo = null;
        checkboxSort = null;
        radioMultiGoods = null;
        radioSingleGoods = null;
        checkboxPickAndSplit = null;
        checkboxElectronic = null;
        labelSameGoodsMode = null;
        checkboxPerItem = null;
        checkboxPickFirstAlt = null;
        pickThenSplitBox = null;
        radioRandomPick = null;
        radioSecondSort = null;
        radioPoolPick = null;
        radioSameGoodsPick = null;
        positionGroupSpinner = null;
        layoutSortOptions = null;
        labelSortMode = null;
        textPickArea = null;
        layoutSortRow = null;
        labelPickArea = null;
        labelTrolley = null;
        labelPickOrderNo = null;
        labelGoodsLocation = null;
        labelPickCount = null;
        labelOneOrderMultiGoods = null;
        labelPickOrderType = null;
        buttonStartPick = null;
        layoutPickType = null;
    }

    /**
     * Builds this subclass rather than SaleOutOrderFragment itself, so the lifecycle overrides
     * above that bind views and listeners take effect; args is the Bundle collected by the
     * FragmentBuilder base.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SaleOutOrderFragment> {

        @Override
        public SaleOutOrderFragment build() {
            SaleOutOrderFragment_ fragment_ = new SaleOutOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    /**
     * Called from onCreate while onViewChangedNotifier_ is current, which is how this fragment
     * becomes the target of notifyViewChanged.
     */
    private void injectArguments(Bundle args) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound by resource id, and several ids differ from the field names, for
        // example examineWorkSpinner from spinner_pick_area and buttonStartPick from
        // button_reload, so a layout change must be matched here by id.
        layoutScanRoot = hasViews.internalFindViewById(R.id.pick_order_root);
        layoutSearchBar = hasViews.internalFindViewById(R.id.layout_pick_order);
        examineWorkSpinner = (Spinner) hasViews.internalFindViewById(R.id.spinner_pick_area);
        inputScanCode = (EditText) hasViews.internalFindViewById(R.id.edit_scan);
        inputPickListNo = (EditText) hasViews.internalFindViewById(R.id.edit_pick_list_no);
        checkboxSort = (CheckBox) hasViews.internalFindViewById(R.id.checkbox_sort);
        radioMultiGoods = (RadioButton) hasViews.internalFindViewById(R.id.radio_multi_goods);
        radioSingleGoods = (RadioButton) hasViews.internalFindViewById(R.id.radio_single_goods);
        checkboxPickAndSplit = (CheckBox) hasViews.internalFindViewById(R.id.checkbox_pick_and_split);
        checkboxElectronic = (CheckBox) hasViews.internalFindViewById(R.id.checkbox_electronic);
        // Lookups without a cast take their view type from the field through the generic return
        // type of internalFindViewById, so a view of the wrong class fails with ClassCastException
        // at this assignment.
        labelSameGoodsMode = hasViews.internalFindViewById(R.id.label_extra_options);
        checkboxPerItem = (CheckBox) hasViews.internalFindViewById(R.id.checkbox_per_item);
        checkboxPickFirstAlt = (CheckBox) hasViews.internalFindViewById(R.id.checkbox_pick_first_alt);
        pickThenSplitBox = (CheckBox) hasViews.internalFindViewById(R.id.checkbox_pick_then_split);
        radioRandomPick = (RadioButton) hasViews.internalFindViewById(R.id.radio_random_pick);
        radioSecondSort = (RadioButton) hasViews.internalFindViewById(R.id.radio_second_sort);
        radioPoolPick = (RadioButton) hasViews.internalFindViewById(R.id.radio_pool_pick);
        radioSameGoodsPick = (RadioButton) hasViews.internalFindViewById(R.id.radio_same_goods_pick);
        positionGroupSpinner = (Spinner) hasViews.internalFindViewById(R.id.spinner_extra_options);
        layoutSortOptions = hasViews.internalFindViewById(R.id.layout_sort_options);
        labelSortMode = hasViews.internalFindViewById(R.id.label_sort_mode);
        textPickArea = hasViews.internalFindViewById(R.id.text_pick_area);
        layoutSortRow = hasViews.internalFindViewById(R.id.layout_sort_row);
        labelPickArea = hasViews.internalFindViewById(R.id.label_pick_area);
        labelTrolley = hasViews.internalFindViewById(R.id.label_trolley_no);
        labelPickOrderNo = hasViews.internalFindViewById(R.id.label_pick_order_no);
        labelGoodsLocation = hasViews.internalFindViewById(R.id.label_goods_location);
        labelPickCount = hasViews.internalFindViewById(R.id.label_pick_count);
        labelOneOrderMultiGoods = hasViews.internalFindViewById(R.id.label_order_items);
        labelPickOrderType = hasViews.internalFindViewById(R.id.label_pick_order_type);
        buttonStartPick = (Button) hasViews.internalFindViewById(R.id.button_reload);
        layoutPickType = (LinearLayout) hasViews.internalFindViewById(R.id.pick_order_type_layout);
        {
            // button_reload is looked up again for its click listener, so buttonStartPick and this
            // listener refer to the same view; a click calls onConfirmClick.
            View view = hasViews.internalFindViewById(R.id.button_reload);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SaleOutOrderFragment_.this.onConfirmClick();
                    }
                });
            }
        }
        // Each checked listener passes isChecked straight through, so its handler runs on
        // unchecking as well as on checking and must test the flag.
        if (checkboxSort != null) {
            checkboxSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onAutoSplitChecked(isChecked);
                }
            });
        }
        if (radioSingleGoods != null) {
            radioSingleGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onSingleGoodsChecked(isChecked);
                }
            });
        }
        if (radioMultiGoods != null) {
            radioMultiGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onMultiGoodsChecked(isChecked);
                }
            });
        }
        if (radioRandomPick != null) {
            radioRandomPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onRandomPickChecked(isChecked);
                }
            });
        }
        if (radioSecondSort != null) {
            radioSecondSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onSecondSortChecked(isChecked);
                }
            });
        }
        if (radioPoolPick != null) {
            radioPoolPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onPoolPickChecked(isChecked);
                }
            });
        }
        if (radioSameGoodsPick != null) {
            radioSameGoodsPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onSameGoodsPickChecked(isChecked);
                }
            });
        }
        // checkboxPickAndSplit, checkboxElectronic, pickThenSplitBox, checkboxPerItem and
        // checkboxPickFirstAlt go to onOptionOneToggled, onOptionTwoToggled, onOptionThreeToggled,
        // onOptionTwelveToggled and onOptionElevenToggled in that order, so renaming either side
        // means updating this pairing.
        if (checkboxPickAndSplit != null) {
            checkboxPickAndSplit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onOptionOneToggled(isChecked);
                }
            });
        }
        if (checkboxElectronic != null) {
            checkboxElectronic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onOptionTwoToggled(isChecked);
                }
            });
        }
        if (pickThenSplitBox != null) {
            pickThenSplitBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onOptionThreeToggled(isChecked);
                }
            });
        }
        if (checkboxPerItem != null) {
            checkboxPerItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onOptionTwelveToggled(isChecked);
                }
            });
        }
        if (checkboxPickFirstAlt != null) {
            checkboxPickFirstAlt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SaleOutOrderFragment_.this.onOptionElevenToggled(isChecked);
                }
            });
        }
        // onItemSelected reports true with the chosen position, and onNothingSelected reports
        // false with -1, so onSelectedItemChanged must treat -1 as no selection rather than as an
        // index. A Spinner also reports its first selection once an adapter is set and laid out,
        // so the handler can run without any user action.
        if (positionGroupSpinner != null) {
            positionGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> view, View container, int position, long id) {
                    SaleOutOrderFragment_.this.onSelectedItemChanged(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> view) {
                    SaleOutOrderFragment_.this.onSelectedItemChanged(false, -1);
                }
            });
        }
        // Events from examineWorkSpinner go to onSortTypeChanged with the same convention: true
        // with the position, or false with -1.
        if (examineWorkSpinner != null) {
            examineWorkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> view, View container, int position, long id) {
                    SaleOutOrderFragment_.this.onSortTypeChanged(true, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> view) {
                    SaleOutOrderFragment_.this.onSortTypeChanged(false, -1);
                }
            });
        }
        {
            // afterTextChanged fires on every change to edit_scan, including each character typed
            // and any text set from code, so submitScanCode sees partial input, and setting this
            // field's text from code also submits it.
            TextView view = hasViews.internalFindViewById(R.id.edit_scan);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        SaleOutOrderFragment_.this.submitScanCode();
                    }
                });
            }
        }
        {
            // As with the scan field, every edit of edit_pick_list_no, whether typed or set from
            // code, calls submitPickListNo.
            TextView view = hasViews.internalFindViewById(R.id.edit_pick_list_no);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        SaleOutOrderFragment_.this.submitPickListNo();
                    }
                });
            }
        }
        // Runs last, once every field and listener is bound, so initViews can use the views, and
        // any check or selection it sets from code reaches the handlers above.
        initViews();
    }
}
