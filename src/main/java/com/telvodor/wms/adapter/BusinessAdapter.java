/*
 * Shows Business orders as cards from the item_business layout. A nested holder looks up the
 * labels, texts and line containers once, and the bind hooks fill in translated labels, order
 * fields and visibilities. Which lines appear depends on selectedTypes (a list of string keys "1"
 * to "5"), mode and showExtra, all read at bind time. setSelectedTypes must be called before any
 * row is bound, because bindVisibility calls contains on the list with no null check.
 * inflateHolder inflates rows against the adapter's context.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.ui.holder.BaseItemHolder;

import java.util.List;

public class BusinessAdapter extends BaseRecyclerAdapter<Business> {
    /**
     * Keys of the lines to show: "1" through "5" map to line1Layout through line5Layout.
     */
    private List<String> selectedTypes;
    /**
     * Display mode, 0 from the constructor. Only mode 0 shows line5, and mode 2 hides line2.
     */
    private int mode;

    /**
     * Shows or hides the ll_extra block for every row at once.
     */
    boolean showExtra = false;

    /**
     * Caches view lookups so binding does not search the view tree each time.
     */
    class BusinessViewHolder extends BaseItemHolder {
        public TextView orderNoLabel;
        public TextView orderNoText;
        public TextView externalNoLabel;
        public TextView externalNoText;
        public TextView remarkText;
        public TextView specRemarkText;
        public TextView senderText;
        public TextView providerText;

        public TextView senderLabel;
        public TextView remarkLabel;
        public TextView specRemarkLabel;
        public TextView providerLabel;

        public LinearLayout line1Layout;
        public LinearLayout line2Layout;
        public LinearLayout line4Layout;
        public LinearLayout extraLayout;
        public LinearLayout line5Layout;
        public LinearLayout line3Layout;


        public BusinessViewHolder(View view, int index) {
            super(view, index);
            orderNoLabel = view.findViewById(R.id.tv_order_no_out);
            orderNoText = view.findViewById(R.id.tv_order_text_out);
            externalNoLabel = view.findViewById(R.id.tv_order_no_in);
            externalNoText = view.findViewById(R.id.tv_out_text_in);
            line1Layout = view.findViewById(com.telvodor.wms.network.R.id.line1);
            line2Layout = view.findViewById(R.id.line2);
            line4Layout = view.findViewById(R.id.line4);
            extraLayout = view.findViewById(R.id.ll_extra);
            line5Layout = view.findViewById(R.id.line5);
            line3Layout = view.findViewById(R.id.line3);

            remarkLabel = view.findViewById(R.id.tv_remark_label);
            remarkText = view.findViewById(R.id.tv_remark_text);
            specRemarkLabel = view.findViewById(R.id.tv_spec_remark_label);
            specRemarkText = view.findViewById(R.id.tv_spec_remark_text);
            senderLabel = view.findViewById(R.id.tv_sender_label);
            senderText = view.findViewById(R.id.tv_sender_text);
            providerLabel = view.findViewById(R.id.tv_provider_label);
            providerText = view.findViewById(R.id.tv_provider_text);
        }
    }

    public BusinessAdapter(List<Business> businessList, Context context) {
        super(businessList, context);
        mode = 0;
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        BusinessViewHolder itemHolder = (BusinessViewHolder) holder;
        // The bold typeface and dark grey label color are applied on every bind, so the order
        // number always looks the same whatever the recycled view showed before.
        itemHolder.orderNoLabel.setTypeface(null, Typeface.BOLD);
        itemHolder.orderNoText.setTypeface(null, Typeface.BOLD);
        itemHolder.orderNoLabel.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        BusinessViewHolder itemHolder = (BusinessViewHolder) holder;
        Business business = items.get(position);
        // Each label goes through translateLabel, while the values are shown as stored on the
        // Business object.
        itemHolder.orderNoLabel.setText(translateLabel("仓储单号"));
        itemHolder.orderNoText.setText(business.order_no);
        itemHolder.externalNoLabel.setText(translateLabel("外部单号"));
        itemHolder.externalNoText.setText(business.order_external_no);
        itemHolder.senderLabel.setText(translateLabel("发货人姓名"));
        itemHolder.senderText.setText(business.sender_name);
        itemHolder.remarkLabel.setText(translateLabel("单据备注"));
        itemHolder.remarkText.setText(business.remark);
        itemHolder.specRemarkLabel.setText(translateLabel("货品备注"));
        itemHolder.specRemarkText.setText(business.spec_remark);
        itemHolder.providerLabel.setText(translateLabel("供应商"));
        itemHolder.providerText.setText(business.provider_name);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        BusinessViewHolder itemHolder = (BusinessViewHolder) holder;
        // Every line's visibility is set on each bind, so recycled cards do not keep an earlier
        // state.
        itemHolder.line1Layout.setVisibility(selectedTypes.contains("1") ? View.VISIBLE : View.GONE);
        itemHolder.line2Layout.setVisibility(selectedTypes.contains("2") ? View.VISIBLE : View.GONE);
        itemHolder.line3Layout.setVisibility(selectedTypes.contains("3") ? View.VISIBLE : View.GONE);
        itemHolder.line4Layout.setVisibility(selectedTypes.contains("4") ? View.VISIBLE : View.GONE);
        // line5 needs both its key and mode 0. For example, selectedTypes ["5"] with mode 1 keeps
        // it hidden.
        itemHolder.line5Layout.setVisibility(selectedTypes.contains("5") && mode == 0 ? View.VISIBLE : View.GONE);
        // This later call decides line2, replacing the earlier line2 result. With "2" selected,
        // line2 shows in modes 0 and 1 and is hidden in mode 2.
        itemHolder.line2Layout.setVisibility(selectedTypes.contains("2") && mode != 2 ? View.VISIBLE : View.GONE);
        itemHolder.extraLayout.setVisibility(showExtra ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    /**
     * The setters only store values. Cards already bound keep their layout until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedTypes(List<String> selectedTypes) {
        this.selectedTypes = selectedTypes;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int position) {
        return new BusinessViewHolder(view, position);
    }

    @Override
    public BaseItemHolder inflateHolder(int layoutId, ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return createViewHolder(view, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_business;
    }


}
