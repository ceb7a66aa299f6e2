/*
 * Lays PickListBox items out three to a row. getCount returns the number of rows, and each row
 * holder has three slots, each made of a frame number and a count. setView first hides all three
 * slots. It then fills one slot for each item from index position*3 up to three items further on.
 * A finished box (checkfinsh == 1) is drawn with a blue background and white text, and any other
 * box with a white background and black text.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public class SalesPickingAdapter extends BaseListViewAdapter<PickListBox> {
    public SalesPickingAdapter(List<PickListBox> data) {
        super(data);
    }

    @Override
    public int getCount() {
        // Ceiling division of the item count by 3. With 7 items, 7/3 is 2 and the remainder adds
        // 1, giving 3 rows. With 6 items there are 2 rows, and with 0 items there are none.
        int a=mData.size()%3==0?0:1;
        return mData.size()/3+a;
    }

    @Override
    public BaseListViewAdapter<PickListBox>.Holder getHolder(View view) {
        return new SalesPickHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_sales_picking_framo;
    }


    class SalesPickHolder extends Holder {
        RelativeLayout rlLayout1,rlLayout2,rlLayout3;
        TextView tvFrameNo1,tvFrameNo2,tvFrameNo3;
        TextView tvNum1,tvNum2,tvNum3;


        public SalesPickHolder(View view) {
            super(view);
            rlLayout1 = view.findViewById(R.id.rl_layout1);
            rlLayout2 = (RelativeLayout) view.findViewById(R.id.rl_layout2);
            rlLayout3 = (RelativeLayout) view.findViewById(R.id.rl_layout3);
            tvFrameNo1=view.findViewById(R.id.tv_frameNo1);
            tvFrameNo2=(TextView)view.findViewById(R.id. tv_frameNo2);
            tvFrameNo3=(TextView)view.findViewById(R.id.tv_frameNo3);
            tvNum1=view.findViewById(R.id. tv_num1);
            tvNum2=(TextView)view.findViewById(R.id. tv_num2);
            tvNum3=(TextView)view.findViewById(R.id.tv_num3);
        }

        /**
         * Left empty because one row shows three items; all drawing happens in setView, which
         * works from the row index.
         */
        @Override
        public void bindData(PickListBox data) {

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(BaseListViewAdapter<PickListBox>.Holder hd, int position) {

            SalesPickHolder holder=(SalesPickHolder) hd;
            // 将所有的框号都设为不可见
            holder.rlLayout1.setVisibility(View.INVISIBLE);
            holder.rlLayout2.setVisibility(View.INVISIBLE);
            holder.rlLayout3.setVisibility(View.INVISIBLE);
        int k=position*3;//当前position所取的最小下标
        int t;//当前position所取的结束下标（不含）
        // The last row may hold fewer than three items. With 7 items and position 2, k is 6 and
        // 7-6=1, so t becomes 7 and only slot 1 is shown. When exactly 3 remain, t = size, which
        // equals k+3.
        if(mData.size()-k>3){
            t=k+3;
        }else{
            t=mData.size();
        }
        // 将当前k 到 t 框信息放入数据控件中 并设为可见  注意框颜色问题
        for (int i=k;i<t;i++){
            // Because k is a multiple of 3, i % 3 chooses the slot: k goes to slot 1, k+1 to slot
            // 2 and k+2 to slot 3. For example, i = 7 lands in slot 2.
            if (i % 3 == 0) {
                if (mData.get(i).checkfinsh == 1) {
                    holder.tvFrameNo1.setBackgroundResource(R.drawable.bluebtn);
                    holder.tvFrameNo1.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.tvFrameNo1.setBackgroundResource(R.drawable.whitetbtn);
                    holder.tvFrameNo1.setTextColor(Color.parseColor("#000000"));
                }
                holder.rlLayout1.setVisibility(View.VISIBLE);
                holder.tvFrameNo1.setText(mData.get(i).box_seq+"号");
                // The int cast drops any fraction, so a box_num of 2.9 displays as "2".
                int iNum=(int)mData.get(i).box_num;

                holder.tvNum1.setText(iNum+"");
            }else if (i % 3 == 1) {
                if (mData.get(i).checkfinsh == 1) {
                    holder.tvFrameNo2.setBackgroundResource(R.drawable.bluebtn);
                    holder.tvFrameNo2.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.tvFrameNo2.setBackgroundResource(R.drawable.whitetbtn);
                    holder.tvFrameNo2.setTextColor(Color.parseColor("#000000"));
                }
                holder.rlLayout2.setVisibility(View.VISIBLE);
                holder.tvFrameNo2.setText(mData.get(i).box_seq+"号");
                int iNum=(int)mData.get(i).box_num;
                holder.tvNum2.setText(iNum+"");
            }else if (i % 3 == 2) {
                if (mData.get(i).checkfinsh == 1) {
                    holder.tvFrameNo3.setBackgroundResource(R.drawable.bluebtn);
                    holder.tvFrameNo3.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.tvFrameNo3.setBackgroundResource(R.drawable.whitetbtn);
                    holder.tvFrameNo3.setTextColor(Color.parseColor("#000000"));
                }
                holder.rlLayout3.setVisibility(View.VISIBLE);
                holder.tvFrameNo3.setText(mData.get(i).box_seq+"号");
                int iNum=(int)mData.get(i).box_num;
                holder.tvNum3.setText(iNum+"");
            }
        }

    }
}
