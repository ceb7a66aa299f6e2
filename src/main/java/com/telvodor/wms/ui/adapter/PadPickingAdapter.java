/*
 * Binds goods to a cell that shows the quantity and the position number. Goods with ishave equal
 * to 1 get a blue quantity background and blue position text. All other goods get a white quantity
 * background with black digits and white position text.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;

import java.util.List;

public class PadPickingAdapter extends BaseGoodsAdapter {
    private static final String TAG = "test-adapter";
    private ItemViewHolder1 firstHolder=null;
    private int normalBackground = 0;
    public PadPickingAdapter(List data) {
        super(data);
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_pad_picking_position;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, int position) {
        ItemViewHolder1 holder = (ItemViewHolder1) hd;

        Goods goods = mData.get(position);
        // The quantity comes from num through FloatToInt.FtoI, and the empty-string prefix only
        // turns the result into text.
        holder.tvLabel1.setText(""+FloatToInt.FtoI(goods.num));
        holder.tvLabel2.setText(goods.position_no);

        if(goods.ishave==1){
            holder.tvLabel1.setBackgroundColor(Color.parseColor("#1AA9E1"));
            holder.tvLabel2.setTextColor(Color.parseColor("#1AA9E1"));
        }else{
            holder.tvLabel1.setBackgroundColor(Color.WHITE);
            holder.tvLabel1.setTextColor(Color.BLACK);
            holder.tvLabel2.setTextColor(Color.WHITE);
        }



    }


    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder{
        public TextView tvLabel1, tvLabel2;

        public ItemViewHolder1(View view) {
            super(view);
            tvLabel1 =  view.findViewById(R.id.num);
            tvLabel2 =  (TextView)view.findViewById(R.id.position);
            // Writes the view's drawing-cache background colour into the adapter-wide field each
            // time a holder is created.
            normalBackground = tvLabel1.getDrawingCacheBackgroundColor();
        }

        @Override
        public void bindData(Goods data) {

        }
    }
}
