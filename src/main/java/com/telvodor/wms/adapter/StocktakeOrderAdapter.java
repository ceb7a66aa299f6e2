/*
 * Lists stocktake orders. bindDetail picks each card's order-number label from pd_type, fills the
 * system number and remark, and shows a type text only for certain pd_type and type combinations.
 * bindListeners sends card taps to the inherited selectListener with code 1. The visibility,
 * edit-state and status-row hooks are empty, so all per-row content is set in bindDetail.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.ui.holder.BaseItemHolder;

import java.util.List;

/**
 * 盘点单列表适配器。
 *
 * 主要功能：
 * 1. 显示盘点单基本信息
 * 2. 根据盘点类型动态设置信息显示
 * 3. 支持点击选择盘点单
 * 4. 支持多种盘点类型的文本显示
 */
public class StocktakeOrderAdapter extends BaseRecyclerAdapter<PositionInventoryResponse> {

   /*
    * 构造函数
    * @param pdOrders 盘点单列表
    */
    public StocktakeOrderAdapter(List<PositionInventoryResponse> pdOrders, Context context) {
        super(pdOrders, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_stocktake_order;
    }

    /**
     * 绑定详细数据
     * @param position 数据位置
     * @param vh ViewHolder实例
     */
    @Override
    protected void bindDetail(int position, BaseItemHolder vh) {
        StocktakeViewHolder holder = (StocktakeViewHolder) vh;
        // 设置单号标签
        holder.orderNoLabel.setText(getOrderNoLabel(items.get(position)));
        holder.remarkLabel.setText(translateLabel("单据备注"));
        // 设置系统单号
        holder.orderSysNoText.setText(String.valueOf(items.get(position).pd_sys_no));
        // 设置类型文本并控制其可见性
        holder.typeText.setVisibility(shouldShowTypeText(items.get(position)) ? View.VISIBLE : View.GONE);
        setTypeText(items.get(position), holder.typeText);
        // 设置备注
        holder.remarkText.setText(items.get(position).remark);
    }

    @Override
    public void bindExtra(BaseItemHolder vh, int position) {
        // 该方法为空实现
    }

    @Override
    public void bindListeners(int position, BaseItemHolder vh) {
        // The click lambda calls the listener without a null check, so selectListener must be set
        // before any tap.
        StocktakeViewHolder holder = (StocktakeViewHolder) vh;
        holder.bindClickListener(selectListener, position);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder vh) {
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder vh) {
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder vh) {
    }

    /**
     * 根据盘点单信息设置类型文本
     * @param pdOrder 盘点单数据
     * @param textView 类型文本视图
     */
    public void setTypeText(PositionInventoryResponse pdOrder, TextView textView) {
        // With pd_type 0, types 1 to 4 get their own labels and any other type, 0 included, falls
        // to the default. Any non-zero pd_type always gets the default label.
        if (pdOrder.pd_type == 0) {
            switch (pdOrder.type) {
                case 1:
                    textView.setText(localize("全部盘点"));
                    break;
                case 2:
                    textView.setText(localize("货位盘点"));
                    break;
                case 3:
                    textView.setText(localize("单品盘点"));
                    break;
                case 4:
                    textView.setText(localize("异常盘点"));
                    break;
                default:
                    textView.setText(localize("部分盘点"));
                    break;
            }
        } else {
            textView.setText(localize("部分盘点"));
        }
    }

    /**
     * 获取单号标签文本
     */
    private String getOrderNoLabel(PositionInventoryResponse pdOrder) {
        // pd_type == 0 表示盘点单
        if (pdOrder.pd_type == 0) {
            return translateLabel("盘点单号");
        }
        // 否则为清点单
        return translateLabel("清点单号");
    }

    /**
     * 盘点单视图持有者类
     * 包含盘点单卡片的所有视图组件
     */
    public class StocktakeViewHolder extends BaseItemHolder {
        public TextView orderSysNoText;
        public TextView orderNoLabel;
        public TextView remarkLabel;
        public TextView remarkText;
        public TextView typeText;
        public View itemView;

        public StocktakeViewHolder(View itemView, int viewType) {
            super(itemView, viewType, true);
            this.itemView = itemView;

            // 初始化视图组件
            orderSysNoText = itemView.findViewById(R.id.orderSysNoText);
            remarkText = itemView.findViewById(R.id.remarkText);
            orderNoLabel = itemView.findViewById(R.id.orderNoLabel);
            remarkLabel = itemView.findViewById(R.id.remarkLabel);
            typeText = itemView.findViewById(R.id.typeText);
        }

        @Override
        public void bindClickListener(OnItemSelectListener listener, int position) {
            // Code 1 identifies a tap on the whole card; the position is the one captured at bind
            // time.
            this.itemView.setOnClickListener(v -> listener.onItemSelected(position, 1));
        }
    }

    @Override
    public StocktakeViewHolder createViewHolder(View v, int position) {
        return new StocktakeViewHolder(v, position);
    }

    /*
     * 判断是否应显示类型文本
     * 只在以下条件下显示类型文本：
     * - pd_type == 0 且 type 在 [0-4] 范围内
     * - 或 pd_type != 0 且 type == 0
     * @param pdOrder 盘点单数据
     * @return true-应显示类型文本，false-不显示
     */
    public boolean shouldShowTypeText(PositionInventoryResponse pdOrder) {
        // Example: pd_type 0 with type 5 is hidden, while pd_type 0 with type 0 shows the default
        // label from setTypeText.
        if (pdOrder.pd_type == 0) {
            return pdOrder.type == 0 || pdOrder.type == 1 || pdOrder.type == 2 || pdOrder.type == 3 || pdOrder.type == 4;
        } else {
            return pdOrder.type == 0;
        }
    }
}
