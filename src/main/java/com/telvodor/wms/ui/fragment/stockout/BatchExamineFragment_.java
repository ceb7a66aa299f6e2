/*
 * Concrete fragment that binds BatchExamineFragment's view fields and click handlers to the
 * inflated layout and hands out instances through a builder. onCreate registers this object with
 * its own notifier. onViewCreated fires that notifier, which calls onViewChanged to look up each
 * view, attach listeners and finally run afterViews. onDestroyView clears the references again, so
 * they are non-null only between view creation and destruction.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BatchExamineFragment_ extends BatchExamineFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own only while init_ runs, so the
        // registration inside it lands on this fragment; the previous notifier is restored
        // afterwards so other fragments are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists or after it is destroyed, which leaves the matching
        // fields null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept; otherwise the fragment layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_batch_examine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released and makes the null
        // checks in the click handlers skip events after teardown.
        contentView_ = null;
        etOrderNo = null;
        tvSearch = null;
        lvGoodsList = null;
        rlBottom = null;
        tvTotalNum = null;
        tvErrorNum = null;
        etPackager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so binding and afterViews repeat each time the view is
        // recreated, for example after returning from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etOrderNo = (EditText) hasViews.internalFindViewById(R.id.et_orderNo);
        tvSearch = (TextView) hasViews.internalFindViewById(R.id.tv_search);
        lvGoodsList = (ListView) hasViews.internalFindViewById(R.id.lv_goodslist);
        rlBottom = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom);
        tvTotalNum = (TextView) hasViews.internalFindViewById(R.id.tv_totalNum);
        tvErrorNum = (TextView) hasViews.internalFindViewById(R.id.tv_errorNum);
        etPackager = (EditText) hasViews.internalFindViewById(R.id.et_packager);
        View view_tv_packager_query = hasViews.internalFindViewById(R.id.tv_packager_query);
        View view_tv_errorMessage = hasViews.internalFindViewById(R.id.tv_errorMessage);
        // Only the search view is kept as a field; the packager and error message views are local,
        // used just to attach their listeners, and each is skipped if the layout lacks it.
        if (tvSearch != null) {
            tvSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BatchExamineFragment_.this.tv_searchClick();
                }
            });
        }
        if (view_tv_packager_query != null) {
            view_tv_packager_query.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BatchExamineFragment_.this.tvPackagerQueryClick();
                }
            });
        }
        if (view_tv_errorMessage != null) {
            view_tv_errorMessage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BatchExamineFragment_.this.tv_messageClick();
                }
            });
        }
        // Runs last so presenter.init sees every field already bound and every listener attached.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BatchExamineFragment> {

        @Override
        public BatchExamineFragment build() {
            // The builder's arguments are attached before returning, so callers get the binding
            // subclass typed as the base fragment.
            BatchExamineFragment_ fragment_ = new BatchExamineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
