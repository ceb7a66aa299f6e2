/*
 * Holder for a row that shows a goods quantity, a position number, and remaining and adjusted
 * amounts, each inside a layout that can be toggled, plus a status button. It passes bindGoodInfo
 * true, so the shared goods-info block is also coloured and made clickable.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

public class ItemLeftNumLayoutHolder extends BaseRecycleViewHolder {

    public TextView tvGoodNum, tvPositionNo, tvRemainNum, tvAdjustNum;
    public LinearLayout llPosition, llRemainNum, llAdjustNum;
    public Button btnStatus;

    public ItemLeftNumLayoutHolder(View itemView, int type) {
        super(itemView, type, true);
        tvGoodNum = itemView.findViewById(R.id.tv_goodNum);
        tvPositionNo = itemView.findViewById(R.id.tv_positionNo);
        tvRemainNum = itemView.findViewById(R.id.tv_remainNum);
        llPosition = itemView.findViewById(R.id.ll_position);
        llRemainNum = itemView.findViewById(R.id.ll_remainNum);
        llAdjustNum = itemView.findViewById(R.id.ll_adjustNum);
        // Only lookups are done here; no visibility defaults are set, so each row starts from the
        // layout file.
        btnStatus = itemView.findViewById(R.id.btn_status);
        tvAdjustNum = itemView.findViewById(R.id.tv_adjustNum);
    }

}
