/*
 * Binds Business orders into rows that show order_no and order_external_no. The mode set through
 * setMode picks the labels, and the transfer mode hides the second line. setShowRemark decides
 * whether the spec remark appears next to the order remark, which is always shown. All binding is
 * done in setView, and both settings take effect on the next bind.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Business;

import java.util.List;

public class IncomingOrderSelectAdapter extends
        BaseListViewAdapter<Business> {

    /**
     * Values accepted by setMode. Only TRANSFR and ARRIVAL_ORDER change the rendering; the other
     * values give the default labels and visibility.
     */
    private static final int PURCHASE=0;  //采购
    private static final int BACK_GOODS=1;  //退货
    private static final int TRANSFR=2;   // 调拨
    private static final int IN_BUSSINESS=3;  //进销存
    private static final int ARRIVAL_ORDER=4;//到货单

    public IncomingOrderSelectAdapter(List data) {
        super(data);
    }

    boolean showRemark=false;
    private int mode=PURCHASE;

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_incoming_order_select;
    }


    @Override
    public void setView(
            Holder holder, int position) {
        ItemViewHolder1 hd = (ItemViewHolder1) holder;

        Business item = mData.get(position);

        // Both values are set even when the second line is hidden in transfer mode.
        hd.tvLabel10.setText(item.order_no);
        hd.tvLabel20.setText(item.order_external_no);

        //调拨
        if (mode==TRANSFR){
            hd.tvLabel2.setVisibility(View.GONE);
            hd.tvLabel20.setVisibility(View.GONE);
        }else {
            hd.tvLabel2.setVisibility(View.VISIBLE);
            hd.tvLabel20.setVisibility(View.VISIBLE);
        }
        //到货单
        if (mode==ARRIVAL_ORDER){
            // In arrival-order mode the same two fields are shown under different labels: the
            // first line is labeled as the arrival order and the second as the storage number.
            hd.tvLabel1.setText("到货单:");
            hd.tvLabel2.setText("仓储单号:");
        }else {
            hd.tvLabel1.setText("仓储单号:");
            hd.tvLabel2.setText("外部单号:");
        }
        //显示备注
        if (showRemark){
            // The order remark is shown in both branches; only the spec remark depends on
            // showRemark.
            hd.llOrderRemark.setVisibility(View.VISIBLE);
            hd.llSpecRemark.setVisibility(View.VISIBLE);

            hd.tvOrderRemark.setText(item.remark);
            hd.tvSpecReamrk.setText(item.spec_remark);
        }else {
            hd.llOrderRemark.setVisibility(View.VISIBLE);

            hd.tvOrderRemark.setText(item.remark);
            hd.llSpecRemark.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the two label/value pairs and the two remark rows; all values are filled in by
     * setView.
     */
    public class ItemViewHolder1 extends
            Holder {

        public TextView tvLabel1;//第一行标签或表头
        public TextView tvLabel2;
        public TextView tvLabel10;
        public TextView tvLabel20;

        public LinearLayout llOrderRemark;
        public TextView tvOrderRemark;
        public LinearLayout llSpecRemark;
        public TextView tvSpecReamrk;

        public ItemViewHolder1( View view) {
            super(view);
            tvLabel1 = view.findViewById(R.id.item1_name);
            tvLabel10 = view.findViewById(R.id.item1_order);

            tvLabel2=view.findViewById(R.id.item2_name);
            tvLabel20=view.findViewById(R.id.item2_order);

            llOrderRemark=view.findViewById(R.id.ll_orderRemark);
            llSpecRemark=view.findViewById(R.id.ll_specRemark);
            tvOrderRemark=view.findViewById(R.id.tv_orderRemark);
            tvSpecReamrk=view.findViewById(R.id.tv_specRemark);
        }

        /**
         * Left empty because setView does all of the binding.
         */
        @Override
        public void bindData(Business data) {


        }

    }

}
