/*
 * Renders one Goods row per pick line, showing the pick position, the total quantity, the picked
 * quantity and a multi-line summary of the boxes. The holder sets its fixed labels and visibility
 * once, when it is built. bindData fills in the values for each item. setView hands the holder,
 * the current showWhich mode and the item at that position to ShowGoodInfoUnitls.showGoodInfo.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class SalesPickDetailAdapter extends BaseListViewAdapter<Goods> {
    public SalesPickDetailAdapter(List<Goods> data) {
        super(data);
    }

    /**
     * Mode passed to ShowGoodInfoUnitls on every setView call; it stays 2 until setShowWhich
     * changes it.
     */
    private int showWhich=2;

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new GoodsItemHolder(view);

    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_adapter;
    }

    class GoodsItemHolder extends Holder {
        public TextView tvGno, tvPos, tvLabel11, tvLabel12, tvLabel21, tvLabel22, tvBox;
        public RelativeLayout rlBox,rlGoodNo;

        /**
         * Labels and visibility that never vary per item are set here, so bindData only has to
         * write values.
         */
        public GoodsItemHolder(View view) {
            super(view,true);
            tvGno = view.findViewById(R.id.tv_gno2_goods_adapter);
            tvPos = (TextView) view.findViewById(R.id.tv_pos2_goods_adapter);
            tvLabel11=(TextView)view.findViewById(R.id.tv_label11_goods_adapter) ;
            tvLabel12=(TextView)view.findViewById(R.id.tv_label12_goods_adapter) ;
            tvLabel21 = (TextView) view.findViewById(R.id.tv_label21_goods_adapter);
            tvLabel22 = (TextView) view.findViewById(R.id.tv_label22_goods_adapter);
            tvBox = (TextView) view.findViewById(R.id.tv_box2_goods_adapter);
            rlBox = view.findViewById(R.id.rl_box_goods_adapter);
            rlGoodNo=(RelativeLayout)view.findViewById(R.id.rl_gno_goods_adapter);
            rlGoodNo.setVisibility(View.GONE);
            tvLabel11.setText("总数量"+":");
            tvLabel21.setText("已拣量"+":");
            rlBox.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods data) {
            // Both branches set a colour, so the picked-quantity colour depends only on this
            // item's check_finshed flag, where 1 means green.
            if (data.check_finshed == 1) {
                tvLabel22.setTextColor(Color.GREEN);
            } else {
                tvLabel22.setTextColor(Color.BLACK);
            }
            tvLabel22.setText(""+FloatToInt.FtoI(data.pd_num));
            tvPos.setText(data.position_no);
            // Each PickListBox becomes one line of the form "<box_seq>号框<count>个". The j>0 test
            // puts a newline only between entries, so there is no trailing break. An empty
            // box_seq_list leaves the box text empty.
            String boxes="";
            for(int j=0;j<data.box_seq_list.size();j++){
                if(j>0) boxes+="\n";
                PickListBox i=data.box_seq_list.get(j);
                boxes+=i.box_seq+"号框"+FloatToInt.FtoI(i.box_num)+"个";
            }
            tvBox.setText(boxes);
            tvLabel12.setText(String.valueOf(FloatToInt.FtoI(data.num)));
        }
    }

    public void setShowWhich(int showWhich) {
        this.showWhich = showWhich;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, int position) {
        // The holder passed here is the GoodsItemHolder built by getHolder.
        ShowGoodInfoUnitls.showGoodInfo(hd,showWhich,mData.get(position));

    }
}
