/*
 * Lists suggested Position entries in item_position_row through BaseListAdapter. Each row shows a
 * suggested position, a suggested quantity, a stock quantity and two buttons. The holder's
 * bindData writes translated labels and values, formatting quantities according to decimalQty.
 * bindViewHolder here sets button visibility and the click on the other-position button. The four
 * flags and the listener are plain fields set by the setters and read when a row is bound.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import java.util.List;

public class PositionAdapter extends BaseListAdapter<Position> {

    /**
     * Receives the row index when the other-position button is tapped. It may be null, in which
     * case taps are ignored.
     */
    OnPositionClickListener clickListener;

    boolean showPickButton = false;
    /**
     * Passed to formatDecimal for both quantities, so the suggested and stock numbers switch
     * format together.
     */
    boolean decimalQty = false;
    boolean showEditButton = false;
    boolean showSelectButton = false;

    public PositionAdapter(List<Position> positionList) {
        super(positionList);
    }

    public interface OnPositionClickListener {
        void onItemClick(int position);
    }

    /**
     * An inner class, so bindData can reach the outer adapter's translate helpers through
     * PositionAdapter.this.
     */
    public class PositionViewHolder extends BaseListAdapter<Position>.BaseViewHolder {

        public TextView recommendLabel;
        public TextView positionNoText;
        public TextView recommendQtyLabel;
        public TextView recommendQtyText;
        public TextView selectButton;
        public LinearLayout rowLayout;
        public TextView stockLabel;
        public TextView otherButton;
        public TextView stockText2;

        public PositionViewHolder(View rowView) {
            super(rowView);
            recommendLabel = rowView.findViewById(R.id.tv_sugg_location);
            positionNoText = rowView.findViewById(R.id.tv_location_msg);
            recommendQtyLabel = rowView.findViewById(R.id.tv_sugg_num);
            recommendQtyText = rowView.findViewById(R.id.tv_num_msg);
            selectButton = rowView.findViewById(R.id.btn_select);
            rowLayout = rowView.findViewById(R.id.ll_content);
            stockLabel = rowView.findViewById(R.id.tv_grid_num);
            stockText2 = rowView.findViewById(R.id.tv_county_msg);
            otherButton = rowView.findViewById(R.id.btn_other);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(Position data) {
            recommendLabel.setText(PositionAdapter.this.translateLabel("推荐货位"));
            positionNoText.setText(data.position_no);
            recommendQtyLabel.setText(PositionAdapter.this.translateLabel("推荐数量"));
            recommendQtyText.setText(NumberFormatUtil.formatDecimal(data.num, decimalQty));
            // Button captions use translate rather than translateLabel, unlike the field labels
            // above.
            selectButton.setText(PositionAdapter.this.translate("选择"));
            stockLabel.setText(PositionAdapter.this.translateLabel("库存量"));
            stockText2.setText(NumberFormatUtil.formatDecimal(data.stock_num, decimalQty));
            otherButton.setText(PositionAdapter.this.translate("其他货位"));
        }
    }

    @Override
    public BaseListAdapter<Position>.BaseViewHolder createViewHolder(View view) {
        return new PositionViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_position_row;
    }

    @Override
    public void bindViewHolder(BaseListAdapter<Position>.BaseViewHolder holder, int position) {
        PositionViewHolder viewHolder = (PositionViewHolder) holder;

        viewHolder.rowLayout.setVisibility(View.VISIBLE);
        // The other button shows when either edit or select is on. The if below sets the same
        // visibility again and adds or clears its listener.
        viewHolder.otherButton.setVisibility((showEditButton || showSelectButton) ? View.VISIBLE : View.GONE);
        // The select button depends only on showPickButton; this method gives it no click
        // listener.
        viewHolder.selectButton.setVisibility(showPickButton ? View.VISIBLE : View.GONE);

        // 设置点击事件
        if (showSelectButton || showEditButton) {
            viewHolder.otherButton.setVisibility(View.VISIBLE);
            // The lambda captures the position passed to this bind, and that value is what the
            // listener receives.
            viewHolder.otherButton.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            });
        } else {
            viewHolder.otherButton.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from reporting the position it held
            // before.
            viewHolder.otherButton.setOnClickListener(null);
        }
    }

    /**
     * The setters only store values. Rows already bound keep their buttons until they are rebound.
     */
    public void setOnPositionClickListener(OnPositionClickListener listener) {
        this.clickListener = listener;
    }

    public void setShowPickButton(boolean showPickButton) {
        this.showPickButton = showPickButton;
    }

    public void setShowEditButton(boolean showEditButton) {
        this.showEditButton = showEditButton;
    }

    public void setShowSelectButton(boolean showSelectButton) {
        this.showSelectButton = showSelectButton;
    }

    public void setDecimalQty(boolean decimalQty) {
        this.decimalQty = decimalQty;
    }
}
