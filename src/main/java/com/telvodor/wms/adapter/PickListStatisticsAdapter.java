/*
 * Binds PickListStatistics rows, each showing a short name and two integer counts with localized
 * labels. The row-level click sends the row's position to selectListener, and the status, edit,
 * visibility and extra hooks do nothing.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListStatistics;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;

import java.util.List;

/**
 * Only bindDetail, bindListeners and the holder and layout factories do any work.
 */
public class PickListStatisticsAdapter extends BaseRecyclerAdapter<PickListStatistics> {

    public PickListStatisticsAdapter(List<PickListStatistics> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        // Not used in this implementation
    }

    /**
     * Labels are localized on every bind, and counts are shown through
     * NumberFormatUtil.formatInteger.
     */
    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        StatisticsViewHolder vh = (StatisticsViewHolder) holder;
        PickListStatistics statistics = items.get(position);

        // Set short name
        vh.shortNameText.setText(statistics.short_name);

        // Set labels
        vh.switchMainLabel.setText(localize("切换货主"));
        vh.toPickLabel.setText(localize("待拣货"));
        vh.pickingLabel.setText(localize("拣货中"));

        // Set quantity values
        vh.toPickNumText.setText(NumberFormatUtil.formatInteger(statistics.un_pick_num));
        vh.pickingNumText.setText(NumberFormatUtil.formatInteger(statistics.picking_num));
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
        // Not used in this implementation
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        // Not used in this implementation
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
        // Not used in this implementation
    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        return new StatisticsViewHolder(itemView, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_pickzonestat;
    }

    /**
     * Unlike GoodsCheckAdapter2, this does not call super.bindListeners, so only the row click
     * below is set. The position captured at bind time is reported with a fixed second argument of
     * 0.
     */
    @Override
    public void bindListeners(final int position, BaseItemHolder holder) {
        final StatisticsViewHolder vh = (StatisticsViewHolder) holder;

        // Set click listener for the row
        vh.rowLayout.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onItemSelected(position, 0);
            }
        });
    }

    class StatisticsViewHolder extends BaseItemHolder {
        TextView shortNameText;
        TextView toPickLabel;
        TextView toPickNumText;
        TextView pickingLabel;
        TextView pickingNumText;
        TextView switchMainLabel;
        LinearLayout rowLayout;

        /**
         * Uses the two-argument BaseItemHolder constructor and looks up each view once.
         */
        public StatisticsViewHolder(View view, int viewType) {
            super(view, viewType);
            shortNameText = view.findViewById(R.id.tv_ShortName);
            toPickLabel = view.findViewById(R.id.tv_ToPickLabel);
            toPickNumText = view.findViewById(R.id.tv_ToPickNum);
            pickingLabel = view.findViewById(R.id.tv_PickingLabel);
            pickingNumText = view.findViewById(R.id.tv_PickingNum);
            switchMainLabel = view.findViewById(R.id.tv_SwitchMainLabel);
            rowLayout = view.findViewById(R.id.ll_ZoneRow);
        }
    }
}
