/*
 * Holder for a date and batch row: production and expiry dates, stock and can-pick counts, batch
 * number, pick quantity input, hint position and position remark. It uses the two-argument base
 * constructor, so bindGoodInfo stays false, the goods-info fields stay null, and colouring and
 * listeners reach only the row view.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

public class ItemStockDetailsDateInfoHolder extends BaseRecycleViewHolder {

    public TextView tvPrductionDate, tvExprieDate, tvStockNum, tvCanPickNum;
    public TextView tvPickTitle, tvStockTitle, tvBatchNo;
    public EditText etPickNum;
    public LinearLayout llBatchNo;

    //提示货位
    public TextView tvTipsPosition;
    //货位备注
    public TextView tvPositionRemark;
    //提示货位层
    public LinearLayout llTipPosition;
    //显示日期
    public LinearLayout llDate;

    public ItemStockDetailsDateInfoHolder(View itemView, int type) {
        super(itemView, type);
        tvPrductionDate = itemView.findViewById(R.id.tv_productionDate);
        tvExprieDate = itemView.findViewById(R.id.tv_expireDate);
        tvStockNum = itemView.findViewById(R.id.tv_stockNum);
        tvCanPickNum = itemView.findViewById(R.id.tv_canPickNum);

        tvPickTitle = itemView.findViewById(R.id.tv_pickTitle);
        tvStockTitle = itemView.findViewById(R.id.tv_stockTitle);
        etPickNum = itemView.findViewById(R.id.et_pickNum);
        llBatchNo = itemView.findViewById(R.id.ll_batchNo);
        tvBatchNo = itemView.findViewById(R.id.tv_batchNo);

        tvTipsPosition = itemView.findViewById(R.id.tv_tipsPosition);
        tvPositionRemark = itemView.findViewById(R.id.tv_position_remark);

        llTipPosition = itemView.findViewById(R.id.ll_tipPosition);
        llDate = itemView.findViewById(R.id.ll_date);

        // Sets defaults once per holder: the batch row shown, the can-pick count hidden, and the
        // pick input shown. Because holders are reused, binding code that changes these must set
        // them back for every row.
        llBatchNo.setVisibility(View.VISIBLE);
        tvCanPickNum.setVisibility(View.GONE);
        etPickNum.setVisibility(View.VISIBLE);
    }

}
