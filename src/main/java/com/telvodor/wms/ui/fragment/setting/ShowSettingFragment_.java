/*
 * Extends ShowSettingFragment with the view wiring its annotations describe. onCreate registers
 * this instance with its own OnViewChangedNotifier, onCreateView keeps the root view, and
 * onViewCreated fires the notifier so onViewChanged binds the checkboxes and the save button from
 * that root. The save button is routed to click() and the boxes given a checked-change listener
 * are routed to checkChange(), after which afterView() runs. onDestroyView clears the root and
 * each bound field, and FragmentBuilder_ creates instances with an argument Bundle.
 */
package com.telvodor.wms.ui.fragment.setting;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;

/**
 * Serves as its own HasViews, so onViewChanged looks up ids in contentView_, and as the listener
 * of its own notifier.
 */
public final class ShowSettingFragment_ extends ShowSettingFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Per-instance notifier; only the registration made while it is current during onCreate
     * reaches it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before creation and after onDestroyView, when
     * internalFindViewById returns null for every id.
     */
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes init_ register into it; the previous notifier
        // is put back after super.onCreate so later registrations go elsewhere.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Uses the superclass's view when it returns one, otherwise inflates
        // fragment_show_settings; attachToRoot is false because the container attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_show_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After super, the root and each bound view are nulled so nothing keeps the destroyed tree
        // alive; the next onViewChanged rebinds them.
        super.onDestroyView();
        contentView_ = null;
        specNo = null;
        goodsName = null;
        shortName = null;
        goodsNo = null;
        goodsSpec = null;
        saveShowShow = null;
        cbCanPickNum = null;
        chkBaseUnit = null;
        chkGoodBarcode = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current just before this call.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Invokes onViewChanged with this as the HasViews, which works only because onCreateView
        // has already stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShowSettingFragment_.FragmentBuilder_ builder() {
        return new ShowSettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null, so each listener below is attached
        // only after a null check.
        specNo = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.spec_no);
        goodsName = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.goods_name);
        shortName = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.short_name);
        goodsNo = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.goods_no);
        goodsSpec = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.goods_spec);
        saveShowShow = (android.widget.Button) hasViews.internalFindViewById(R.id.save_show_show);
        cbCanPickNum = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.cb_canPickNum);
        chkBaseUnit = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.chk_baseUnit);
        chkGoodBarcode = (android.widget.CheckBox) hasViews.internalFindViewById(R.id.chk_good_barccode);
        // The save button runs click(), which reads all eight checkbox states into one array.
        if (saveShowShow != null) {
            saveShowShow.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ShowSettingFragment_.this.click();
                }
            });
        }
        // Each of these listeners ignores which box changed and its new state, calling the same
        // checkChange().
        if (specNo != null) {
            specNo.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        if (goodsName != null) {
            goodsName.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        if (goodsNo != null) {
            goodsNo.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        if (shortName != null) {
            shortName.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        if (goodsSpec != null) {
            goodsSpec.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        if (chkBaseUnit != null) {
            chkBaseUnit.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        if (chkGoodBarcode != null) {
            chkGoodBarcode.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
                    ShowSettingFragment_.this.checkChange();
                }
            });
        }
        // Listeners are attached before this call, so when the presenter's init called from
        // afterView changes a box, that change already reaches checkChange.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ShowSettingFragment_.FragmentBuilder_, ShowSettingFragment> {
        @Override
        public ShowSettingFragment build() {
            // Builds this subclass so the wiring above is present; args is the Bundle collected
            // through the inherited FragmentBuilder methods.
            ShowSettingFragment_ fragment_ = new ShowSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
