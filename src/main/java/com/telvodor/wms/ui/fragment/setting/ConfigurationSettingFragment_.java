/*
 * Subclass that binds the fragment's views and check listeners and runs afterViews once the view
 * exists. In onCreate it registers itself on its own OnViewChangedNotifier, onViewCreated then
 * notifies it, and onViewChanged looks up each view through internalFindViewById, which searches
 * the view kept from onCreateView. onDestroyView clears that view and every bound field, so each
 * new view gets freshly bound widgets and afterViews runs again. The nested builder creates
 * instances that carry the builder's arguments.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfigurationSettingFragment_
        extends ConfigurationSettingFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance, so listener registration and notification stay limited to this
     * fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration lands on this
        // fragment's notifier; the previous notifier is restored afterwards and other
        // registrations are left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // fields null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view, and only when it returns null is
        // the annotated layout inflated, unattached, because the framework adds it to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_configuration_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding widgets of a destroyed view
        // while the fragment outlives it.
        contentView_ = null;
        sbBattery = null;
        sbData = null;
        sbUseBack = null;
        rb368A = null;
        rb488bt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout stays null, and its listener is skipped below.
        sbBattery = (Switch) hasViews.internalFindViewById(R.id.sb_battery);
        sbData = (Switch) hasViews.internalFindViewById(R.id.sb_data);
        sbUseBack = (Switch) hasViews.internalFindViewById(R.id.sb_use_back);
        rb368A = (RadioButton) hasViews.internalFindViewById(R.id.rb_386a);
        rb488bt = (RadioButton) hasViews.internalFindViewById(R.id.rb_488bt);
        if (sbData != null) {
            sbData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigurationSettingFragment_.this.checkChange(isChecked);
                }
            });
        }
        if (sbBattery != null) {
            sbBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigurationSettingFragment_.this.sbBatteryCheckChange(isChecked);
                }
            });
        }
        // Both radio buttons route to the same printerType handler, which reads the state itself.
        if (rb368A != null) {
            rb368A.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigurationSettingFragment_.this.printerType(isChecked);
                }
            });
        }
        if (rb488bt != null) {
            rb488bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigurationSettingFragment_.this.printerType(isChecked);
                }
            });
        }
        if (sbUseBack != null) {
            sbUseBack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ConfigurationSettingFragment_.this.sbUseBackChange(isChecked);
                }
            });
        }
        // afterViews runs only after all listeners are attached, so state set from there already
        // triggers them.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ConfigurationSettingFragment> {


        @Override
        public ConfigurationSettingFragment build() {
            ConfigurationSettingFragment_ fragment_ = new ConfigurationSettingFragment_();
            // args is the builder's bundle, and the fragment receives it as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
