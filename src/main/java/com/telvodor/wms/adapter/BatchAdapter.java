/*
 * Lists goods for the distribution (分货) screen. Each row shows its location, total quantity and
 * picked quantity, a box breakdown, and an optional row with batch number, production date and
 * expiry date. Two flags steer binding: showBatch decides in bindViewHolder whether the batch row
 * appears, and useDecimal is passed to every quantity format in BatchHolder.bindData.
 * bindViewHolder fills the shared goods fields through GoodsDisplayUtils and sets the section
 * captions; the holder fills the per-goods numbers.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

/**
 * 分货列表
 */
public class BatchAdapter extends BaseListAdapter<Goods> {

    /**
     * Read on each bind. When it is false the batch row is hidden and its texts are not refreshed.
     */
    private boolean showBatch = false;
    /**
     * Passed to every formatDecimal call in BatchHolder.bindData, covering picked, total and
     * per-box quantities.
     */
    private boolean useDecimal = false;

    public BatchAdapter(List<Goods> items) {
        super(items);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return new BatchHolder(convertView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_batch;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        Goods goods = items.get(position);
        GoodsDisplayUtils.bindGoodsFields(holder, tags, goods);
        //分货界面
        BatchHolder batchHolder = (BatchHolder) holder;
        batchHolder.locationLabel.setText(translateLabel("货位信息"));
        batchHolder.pickLabel.setText(translateLabel("分货信息"));

        // The whole row is hidden rather than its texts cleared, so stale batch values in a
        // recycled view are never visible.
        if (showBatch) {
            batchHolder.batchRow.setVisibility(View.VISIBLE);
            batchHolder.batchText2.setText(goods.batch_no);
            // DateUtil.trimDate shortens the stored date strings before they are shown.
            batchHolder.productionText.setText(DateUtil.trimDate(goods.production_date));
            batchHolder.expireText.setText(DateUtil.trimDate(goods.expire_date));
            batchHolder.batchLabel.setText(translateLabel("批次"));
            batchHolder.productionLabel.setText(translateLabel("生产日期"));
            batchHolder.expireLabel.setText(translateLabel("有效日期"));
        } else {
            batchHolder.batchRow.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag; rows already bound keep their layout until they are bound again.
     */
    public void setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
    }

    /**
     * Only stores the flag; it affects number formatting from the next bind on.
     */
    public void setUseDecimal(boolean useDecimal) {
        this.useDecimal = useDecimal;
    }

    /**
     * Caches the item_batch views. It translates the total and picked captions once and hides the
     * pick row at construction, so bindData only sets values and colours.
     */
    class BatchHolder extends BaseViewHolder {
        public TextView titleText;
        //货位信息
        public TextView locationLabel;
        public RelativeLayout locationRow;
        public TextView positionText;
        public TextView totalLabel;
        public TextView numText;
        public TextView leftLabel;
        //分货信息
        public TextView pickLabel;
        public RelativeLayout pickRow;
        public TextView pickedText;
        public TextView pickText;
        //批次信息
        public LinearLayout batchRow;
        public TextView batchText2;
        public TextView productionText;
        public TextView expireText;
        public TextView batchLabel;
        public TextView productionLabel;
        public TextView expireLabel;

        public BatchHolder(View view) {
            super(view, true);
            titleText = view.findViewById(R.id.tv_title);
            locationLabel = view.findViewById(R.id.tv_location);
            locationRow = view.findViewById(R.id.rl_location);
            positionText = view.findViewById(R.id.tv_location_position);
            totalLabel = view.findViewById(R.id.tv_total_title);
            numText = view.findViewById(R.id.tv_total_value);
            leftLabel = view.findViewById(R.id.tv_picked_title);
            pickedText = view.findViewById(R.id.tv_picked);
            pickLabel = view.findViewById(R.id.tv_pick);
            pickRow = view.findViewById(R.id.rl_pick);
            pickText = view.findViewById(R.id.tv_pick_info);
            batchRow = view.findViewById(R.id.desc2);
            batchText2 = view.findViewById(R.id.tv_batch_num2);
            productionText = view.findViewById(R.id.tv_production_date);
            expireText = view.findViewById(R.id.tv_expire_date);
            batchLabel = view.findViewById(R.id.tv_batch_num_title2);
            productionLabel = view.findViewById(R.id.tv_production_date_title);
            expireLabel = view.findViewById(R.id.tv_expire_date_title);

            //隐藏Pick信息
            pickRow.setVisibility(View.GONE);

            totalLabel.setText(translateLabel("总数量"));
            leftLabel.setText(translateLabel("已拣量"));
            locationRow.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods goods) {
            //显示拣货信息
            if (goods.check_finshed == 1) {
                // Finished goods (check_finshed == 1) get green picked text and every other value
                // gets black, so a recycled row never keeps a stale green.
                pickedText.setTextColor(Color.GREEN);
            } else {
                pickedText.setTextColor(Color.BLACK);
            }

            // pd_num is the value shown beside the 已拣量 caption.
            pickedText.setText(NumberFormatUtil.formatDecimal(goods.pd_num, useDecimal));
            positionText.setText(goods.position_no);

            //每次都清空box
            String box = "";
            // Builds one line per box as "[box_seq]*box_num". For example, boxes (3, 2) and (5, 1)
            // give "[3]*2" and "[5]*1" on two lines, with the numbers rendered by formatDecimal.
            // An empty list yields an empty string, which clears the previous row's text.
            for (int i = 0; i < goods.box_seq_list.size(); ++i) {
                // The newline goes before every entry except the first, so the text never ends
                // with a stray line break.
                if (i > 0) {
                    box += "\n";
                }
                PickListBox pickListBox = goods.box_seq_list.get(i);
                box += "[" + pickListBox.box_seq + "]*" + NumberFormatUtil.formatDecimal(pickListBox.box_num, useDecimal);
            }
            pickText.setText(box);
            // num fills the value beside the 总数量 caption.
            numText.setText(NumberFormatUtil.formatDecimal(goods.num, useDecimal));
        }
    }
}
