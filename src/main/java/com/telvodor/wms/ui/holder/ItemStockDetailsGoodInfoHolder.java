/*
 * Holder for a storage position row. It has source and target positions and counts for stock,
 * can-pick, max, alert, reserve and pre amounts, with a quantity input, a delete view, a hint
 * position, a shift amount, an owner, a selection checkbox and a divider. It is built with
 * bindGoodInfo true, so the goods-info block joins this row's colouring and clicks. The
 * constructor only finds views and sets no visibility, so every toggle starts from the layout.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

public class ItemStockDetailsGoodInfoHolder extends BaseRecycleViewHolder {

    public LinearLayout llPositionInfo, llToPositionInfo, llAddView;
    public TextView tvPositionNoTitle, tvPositionNo, tvToPositionTitle, tvToPositionNO, tvStockNum, tvCanPickNum, tvMaxNum,
            tvAlertNum, tvReserveNum, tvPreNum;

    //显示最大值
    public LinearLayout llShowMax;
    //显示预留数量布局
    public LinearLayout llShowReserve;
    //NO Manage
    public LinearLayout llNoManage;
    //输入数量
    public EditText etItemNum;
    //删除
    public TextView tvDelete;

    //提示货位
    public LinearLayout llTipsPostion;
    public TextView tvTipsPosition;
    //显示调整量
    public LinearLayout llShowShift;
    //调整量
    public TextView tvShiftNum;
    //调整title
    public TextView tvShiftTitle;
    public TextView tvPickTitle;
    //货位备注
    public TextView tvPositionRemark;
    //货主
    public LinearLayout llOwner;
    public TextView tvOwner;
    //货位选择框
    public CheckBox cbSelect;
    //底部分割线
    public View viewLine;


    public ItemStockDetailsGoodInfoHolder(View itemView, int type) {
        super(itemView, type, true);
        llPositionInfo = itemView.findViewById(R.id.ll_positionInfo);
        llToPositionInfo = itemView.findViewById(R.id.ll_to_positionInfo);
        llAddView = itemView.findViewById(R.id.ll_addView);

        // The title is found under the id tv_positionTitle, not a position-number id.
        tvPositionNoTitle = itemView.findViewById(R.id.tv_positionTitle);
        tvPositionNo = itemView.findViewById(R.id.tv_positionNo);
        tvToPositionTitle = itemView.findViewById(R.id.tv_to_positionTitle);
        tvToPositionNO = itemView.findViewById(R.id.tv_to_positionNo);
        tvStockNum = itemView.findViewById(R.id.tv_stockNum);
        tvCanPickNum = itemView.findViewById(R.id.tv_canPickNum);
        tvMaxNum = itemView.findViewById(R.id.tv_maxNum);
        tvAlertNum = itemView.findViewById(R.id.tv_alertStock);
        tvReserveNum = itemView.findViewById(R.id.tv_reserveNum);
        tvPreNum = itemView.findViewById(R.id.tv_preNum);
        llShowMax = itemView.findViewById(R.id.ll_showMax);
        llShowReserve = itemView.findViewById(R.id.ll_showReserve);
        llNoManage = itemView.findViewById(R.id.ll_noManage);
        // The quantity input uses the id et_pickNum, the same id as the pick input in the date
        // holder.
        etItemNum = itemView.findViewById(R.id.et_pickNum);
        // The hint-position layout uses ll_tipPosition, the same id the date holder stores as
        // llTipPosition.
        llTipsPostion = itemView.findViewById(R.id.ll_tipPosition);
        tvTipsPosition = itemView.findViewById(R.id.tv_tipsPosition);
        tvDelete = itemView.findViewById(R.id.tv_delete);
        llShowShift = itemView.findViewById(R.id.ll_showShiftNum);
        tvShiftNum = itemView.findViewById(R.id.tv_shiftNum);
        tvShiftTitle = itemView.findViewById(R.id.tv_shiftTitle);
        tvPickTitle = itemView.findViewById(R.id.tv_pickTitle);
        tvPositionRemark = itemView.findViewById(R.id.tv_position_remark);

        llOwner = itemView.findViewById(R.id.ll_owner);
        tvOwner = itemView.findViewById(R.id.tv_owner);
        // No listener is set on the checkbox here, so its checked state follows only what the
        // binding code sets.
        cbSelect = itemView.findViewById(R.id.cb_select);
        viewLine = itemView.findViewById(R.id.view_line);
    }


}
