/*
 * Extends SettingFragment with the view lifecycle wiring for its settings screen. onCreate
 * registers the instance with its own OnViewChangedNotifier, onCreateView keeps the root view, and
 * onViewCreated fires that notifier so onViewChanged can look up the text fields and clickable
 * rows inside the root. Every clickable row found is routed to the one inherited onClick(View),
 * and afterView runs once all lookups and listeners are in place. onDestroyView drops the root and
 * the bound view fields, and FragmentBuilder_ creates instances carrying an argument Bundle.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.view.View;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;

/**
 * Serves as its own HasViews, so lookups in onViewChanged resolve against contentView_, and as its
 * own listener for the notifier it owns.
 */
public final class SettingFragment_ extends SettingFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Per-instance notifier; it reaches only the listeners registered while it was the current
     * notifier during onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById then returns null for every id.
     */
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration in init_ lands here; restoring the previous notifier afterward
        // keeps later registrations out of this one.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A root returned by the superclass wins, and fragment_setting is inflated only when it
        // returns null. attachToRoot is false because the fragment's container attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Super runs first, then the root and each bound view field are nulled so the fragment
        // holds no reference to the destroyed view tree; onViewChanged binds them again for the
        // next view.
        super.onDestroyView();
        contentView_ = null;
        warehose = null;
        owner = null;
        showSetting = null;
        version = null;
        tvAppTime = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Registers into whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each registered listener, here this fragment, with this as the
        // HasViews; it relies on onCreateView having already stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; the builder's build() returns this
     * subclass.
     */
    public static SettingFragment_.FragmentBuilder_ builder() {
        return new SettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields belong to the superclass; an id missing from the inflated layout leaves its
        // field null, which is why each listener below is attached only after a null check.
        warehose = (android.widget.TextView) hasViews.internalFindViewById(R.id.warehouse);
        owner = (android.widget.TextView) hasViews.internalFindViewById(R.id.owner);
        showSetting = (android.widget.TextView) hasViews.internalFindViewById(R.id.showsetting);
        version = (android.widget.TextView) hasViews.internalFindViewById(R.id.udpate_verssion);
        tvAppTime = (android.widget.TextView) hasViews.internalFindViewById(R.id.tv_appTime);
        // These rows are needed only for click wiring, so they stay local and are not cleared in
        // onDestroyView.
        View view_setting = hasViews.internalFindViewById(R.id.setting);
        View view_exit = hasViews.internalFindViewById(R.id.exit);
        View view_feedback = hasViews.internalFindViewById(R.id.feedback);
        View view_select_scankey = hasViews.internalFindViewById(R.id.select_scankey);
        View view_machine_info = hasViews.internalFindViewById(R.id.machine_info);
        View view_network_test = hasViews.internalFindViewById(R.id.network_test);
        View view_tv_localSetting = hasViews.internalFindViewById(R.id.tv_localSetting);


        if (warehose != null) {
            // Every listener, for bound fields and local rows alike, forwards the clicked view to
            // the same inherited onClick(View).
            warehose.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (owner != null) {
            owner.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (showSetting != null) {
            showSetting.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_setting != null) {
            view_setting.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_exit != null) {
            view_exit.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (version != null) {
            version.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_feedback != null) {
            view_feedback.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_select_scankey != null) {
            view_select_scankey.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_machine_info != null) {
            view_machine_info.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_network_test != null) {
            view_network_test.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        if (view_tv_localSetting != null) {
            view_tv_localSetting.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    SettingFragment_.this.onClick(view);
                }
            });
        }
        // Called last so the superclass's afterView sees every field bound and every click
        // listener attached.
        afterView();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<SettingFragment_.FragmentBuilder_, SettingFragment> {


        @Override
        public SettingFragment build() {
            // Builds this subclass rather than SettingFragment itself so the lifecycle wiring
            // above is present; args is the Bundle filled through the inherited FragmentBuilder
            // methods.
            SettingFragment_ fragment_ = new SettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
