/*
 * Shows one list that mixes packed boxes (PackageBean) and goods in a single row layout. The view
 * type decides which half of that layout is visible. getItemViewType tags each row 0 or 1, and
 * getHolder stores that type in the holder. The overridden hooks for visibility, text, colour and
 * checked state then branch on holder.type and read the same mData element. A box row shows its
 * number and a read-only checkbox that mirrors check_finshed, and a goods row shows name and
 * quantity; finished rows of either kind get a light green background.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;

import java.util.List;

public class PackedBoxAdapter extends BaseRecyclerViewAdapter<Object> {


    public PackedBoxAdapter(List<Object> mData, Context mContext) {
        super(mData, mContext);
    }

    /**
     * Any element that is not a PackageBean gets type 1 and is later cast to Goods, so the list
     * must hold only these two kinds; anything else throws ClassCastException in the type-1
     * branches.
     */
    @Override
    public int getItemViewType(int position) {

        if (mData.get(position) instanceof PackageBean) {
            return 0;
        } else
            return 1;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        return new PickedBoxHolder(v, viewType);
    }


    /**
     * Both view types share one layout, and they differ only in which child views setItemVisable
     * shows.
     */
    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_picked_box;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {

        PickedBoxHolder holder_chose = (PickedBoxHolder) holder;

        // The checkbox is display-only: users cannot toggle it, and setView sets its state from
        // check_finshed.
        holder_chose.cbPickNo.setClickable(false);
        // Box rows keep the checkbox's space (INVISIBLE) while goods rows hide it. The box-number
        // block and divider collapse (GONE) on goods rows, and the goods block collapses on box
        // rows.
        holder_chose.cbPickNo.setVisibility(holder.type == 0 ? View.VISIBLE : View.INVISIBLE);
        holder_chose.llPickNo.setVisibility(holder.type == 0 ? View.VISIBLE : View.GONE);
        holder_chose.viewLine.setVisibility(holder.type == 0 ? View.VISIBLE : View.GONE);
        holder_chose.rlGoodInfo.setVisibility(holder.type == 1 ? View.VISIBLE : View.GONE);

        if (mData.get(position) instanceof PackageBean) {
            PackageBean packageBean = (PackageBean) mData.get(position);

            // This runs after the type-based rule, so a box with pack_print_status 2 has its
            // checkbox hidden even though it is a box row.
            holder_chose.cbPickNo.setVisibility(packageBean.pack_print_status == 2 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        PickedBoxHolder holder_chose = (PickedBoxHolder) holder;
        if (holder.type == 0) {
            PackageBean packageBean = (PackageBean) mData.get(position);
            holder_chose.tvPickNo.setText(packageBean.pack_no);

        } else {
            Goods goods = (Goods) mData.get(position);
            holder_chose.tvGoodName.setText("货品名称:" + goods.goods_name);
            holder_chose.tvGoodNum.setText("货品数量:" + FloatToInt.FtoI(goods.num));
        }
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        PickedBoxHolder holder_chose = (PickedBoxHolder) holder;
        if (holder.type == 0) {
            PackageBean packageBean = (PackageBean) mData.get(position);
            // -1 as a colour int is opaque white, so unfinished rows are reset to white. Box rows
            // test a boolean check_finshed, while goods rows compare an int field with 1.
            holder_chose.setItemViewColor(packageBean.check_finshed ? Color.parseColor("#C1FA9B") : -1);
        } else {
            Goods goods = (Goods) mData.get(position);
            holder_chose.setItemViewColor(goods.check_finshed == 1 ? Color.parseColor("#C1FA9B") : -1);
        }


    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {

    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
        if(holder.type == 0){
            PackageBean packageBean = (PackageBean) mData.get(position);
            PickedBoxHolder pickedBoxHolder = (PickedBoxHolder) holder;
            // Every box-row bind rewrites the checked state, so a recycled holder never keeps
            // another box's tick.
            pickedBoxHolder.cbPickNo.setChecked(packageBean.check_finshed);
        }
    }

    /**
     * Keeps the view type passed by getHolder and looks up the children of both row kinds, since
     * one layout serves both.
     */
    class PickedBoxHolder extends BaseRecycleViewHolder {

        CheckBox cbPickNo;
        TextView tvGoodName;
        TextView tvGoodNum;
        TextView tvPickNo;
        View viewLine;
        LinearLayout llPickNo;
        RelativeLayout rlGoodInfo;


        public PickedBoxHolder(View itemView, int type) {
            super(itemView, type);

            cbPickNo = itemView.findViewById(R.id.cb_pickNo);
            tvGoodName = itemView.findViewById(R.id.tv_good_name);
            tvGoodNum = itemView.findViewById(R.id.tv_goods_num);
            tvPickNo = itemView.findViewById(R.id.tv_pick_no);
            llPickNo = itemView.findViewById(R.id.ll_pick_no);
            rlGoodInfo = itemView.findViewById(R.id.rl_good_info);
            viewLine = itemView.findViewById(R.id.view_line);

        }

    }

}
