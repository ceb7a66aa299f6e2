/*
 * Binds each Goods row of a picking list: goods info through the shared helper, the position
 * number, an optional stock count, the quantity, a status button, and a nested grid of box
 * sequence entries. The grid is driven by ShowBoxAdapter, which is rebuilt on every bind and every
 * toggle with a count of how many picklist_seq_list entries to show. The expand/collapse state
 * lives in the Goods object's scanned flag rather than in the view, so it survives row recycling.
 * The tvShowDetails click handler flips that flag and rebuilds the grid.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class ElectronPickingOrderAdapter extends BaseListViewAdapter<Goods> {

    private Context mContext;
    /**
     * Passed unchanged to ShowGoodInfoUnitls.showGoodInfo on every bind. The setter takes effect
     * on the next bind because it does not refresh the list.
     */
    int showWhich = 2;
    /**
     * When true, the remaining-stock row is shown with stock_num. When false, it is removed from
     * layout with GONE.
     */
    private boolean showCanPickNum = true;

    public ElectronPickingOrderAdapter(List<Goods> data, Context context) {
        super(data);
        this.mContext = context;
    }

    public void setShowCanPickNum(boolean showCanPickNum) {
        this.showCanPickNum = showCanPickNum;
    }

    public void setShowWhich(int show) {
        showWhich = show;
    }

    @Override
    public Holder getHolder(View view) {
        return new ElectronHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_electron_picking_order;
    }

    @Override
    public void setView(Holder hd, final int position) {
        ElectronHolder viewHolder = (ElectronHolder) hd;
        final Goods data = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(viewHolder, showWhich, data);//显示商品信息
        viewHolder.tvPositionNo.setText(data.position_no);
        if (showCanPickNum) {
            viewHolder.llRemainNum.setVisibility(View.VISIBLE);
            viewHolder.tvRemainNum.setText("" + FloatToInt.FtoI(data.stock_num));
        } else {
            viewHolder.llRemainNum.setVisibility(View.GONE);
        }
        // The cast drops any fraction, so a num of 2.9 shows as 2.
        int intnum= (int) data.num;
        viewHolder.tvGoodNum.setText(String.valueOf(intnum));
        // Status precedence is stock-out, then finished, then lit (ishave == 1), then not picked.
        // An item with sign_stockout true and check_finshed 1 therefore shows the red 异常 label.
        if (data.sign_stockout) {
            viewHolder.btnStatus.setText("异常");
            viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#ff0000"));
            viewHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else if(data.check_finshed == 1){
            viewHolder.btnStatus.setText("已完成");
            viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#00cc00"));
            viewHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        }else if (data.ishave == 1) {
            viewHolder.btnStatus.setText("拣货中");
            viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#FF9900"));
            viewHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.btnStatus.setText("未拣货");
            viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#D7D7D7"));
            viewHolder.btnStatus.setTextColor(Color.parseColor("#333333"));
        }
        // These colours depend only on ishave, not on the status chosen above. A finished row with
        // ishave 0 keeps grey text.
        viewHolder.tvPositionNo.setTextColor(data.ishave == 1 ? Color.parseColor("#ff0000") : Color.parseColor("#666666"));
        viewHolder.tvGoodNum.setTextColor(data.ishave == 1 ? Color.parseColor("#ff0000") : Color.parseColor("#666666"));
        // The toggle is reset to visible on each bind because a recycled row may have hidden it.
        // The branches below hide it again where it is not needed.
        viewHolder.tvShowDetails.setVisibility(View.VISIBLE);
        // Lit or finished rows always list every sequence entry and need no toggle.
        if (data.ishave == 1 || data.check_finshed == 1) {//亮灯显示全部编号
            viewHolder.gvGridView.setAdapter(new ShowBoxAdapter(data.picklist_seq_list.size(), data));
            viewHolder.tvShowDetails.setVisibility(View.GONE);
        } else {
            // Six or fewer entries fit without folding, so the toggle is hidden.
            if(data.picklist_seq_list.size() <= 6){
                viewHolder.gvGridView.setAdapter(new ShowBoxAdapter(data.picklist_seq_list.size(), data));
                viewHolder.tvShowDetails.setVisibility(View.GONE);
            }else{
                // With more than six entries, scanned picks between the full list and the first 6.
                // For example, 10 entries with scanned false give 6 cells and a down arrow.
                viewHolder.gvGridView.setAdapter(new ShowBoxAdapter(data.scanned ? data.picklist_seq_list.size() : 6, data));
                viewHolder.tvShowDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(
                        data.scanned ? R.mipmap.showdetailsup : R.mipmap.showdetailsdown), null);
            }

        }
        // Flipping scanned on the Goods item keeps the choice when the row scrolls away and is
        // rebound. Collapsing always returns to the first 6 entries.
        viewHolder.tvShowDetails.setOnClickListener(v -> {
            data.scanned = !data.scanned;
            viewHolder.gvGridView.setAdapter(new ShowBoxAdapter(data.scanned ? data.picklist_seq_list.size() : 6, data));
            viewHolder.tvShowDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(
                    data.scanned ? R.mipmap.showdetailsup : R.mipmap.showdetailsdown), null);
        });
    }

    /**
     * Grid adapter over the first num entries of good.picklist_seq_list. Positions index straight
     * into that list, so num must not exceed its size.
     */
    public class ShowBoxAdapter extends BaseAdapter {
        private int num = 0;
        private Goods good;


        public ShowBoxAdapter(int num, Goods good) {
            this.num = num;
            this.good = good;
        }

        @Override
        public int getCount() {
           return num;
        }

        @Override
        public Object getItem(int position) {
            return good.picklist_seq_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The cell view is inflated and its views are looked up once; they are cached in the
            // tag and reused when the grid recycles convertView.
            ShowBoxHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_item_frameo, null);
                holder = new ShowBoxHolder();
                holder.tvFrameNo = convertView.findViewById(R.id.tv_frameNo);
                holder.tvTest = convertView.findViewById(R.id.tv_test);
                holder.tvNum = convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ShowBoxHolder) convertView.getTag();
            }
            // Each cell shows picklist_seq with the 号 suffix and spec_num cast to int, which drops
            // any fraction.
            holder.tvFrameNo.setText(good.picklist_seq_list.get(position).picklist_seq + "号");
            int iNum= (int) good.picklist_seq_list.get(position).spec_num;
            holder.tvNum.setText(""+iNum);
            // Cell styling follows the parent goods' ishave flag, so every cell in a lit row turns
            // blue with white text.
            holder.tvFrameNo.setBackgroundResource(good.ishave == 1 ? R.drawable.bluebtn : R.drawable.whitetbtn);
            holder.tvFrameNo.setTextColor(good.ishave == 1 ? Color.parseColor("#ffffff") : Color.parseColor("#000000"));
            holder.tvNum.setTextColor(good.ishave == 1 ? Color.parseColor("#ff0000") : Color.parseColor("#666666"));
            return convertView;
        }
    }


    /**
     * Caches the row's views. bindData is empty because all binding happens in setView.
     */
    private class ElectronHolder extends Holder {

        TextView tvPositionNo;
        TextView tvGoodNum;
        TextView tvShowDetails;
        Button btnStatus;
        LinearLayout llRemainNum;
        TextView tvRemainNum;
        GridView gvGridView;

        public ElectronHolder(View itemView) {
            super(itemView, true);
            tvPositionNo = itemView.findViewById(R.id.tv_positionNo);
            tvGoodNum = itemView.findViewById(R.id.tv_goodNum);
            tvShowDetails = itemView.findViewById(R.id.tv_showDetails);
            btnStatus = itemView.findViewById(R.id.btn_status);
            llRemainNum = itemView.findViewById(R.id.ll_remainNum);
            tvRemainNum = itemView.findViewById(R.id.tv_remainNum);
            gvGridView = itemView.findViewById(R.id.gv_gridView);
        }

        @Override
        public void bindData(Goods data) {
        }
    }

    public class ShowBoxHolder {
        public TextView tvFrameNo;
        public TextView tvTest;
        public TextView tvNum;
    }
}
