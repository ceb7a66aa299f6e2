/*
 * Shows goods rows for a box-code query in the shared item_goods_show layout, switching between
 * two row shapes with the mScanBoxcode flag. When the flag is set, each row shows the goods'
 * position, creator and creation time. When it is not set, the row shows the box code in the
 * tvLabel1/tvLabel10 pair instead. Both shapes show the box quantity and hide the editable count
 * field.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class BoxcodeQueryAdapter extends BaseRecyclerViewAdapter<Goods> {
    /**
     * Chooses the row shape for every row; it is read only while rows are bound, so a change
     * appears only on rows bound afterwards.
     */
    private boolean mScanBoxcode = false;

    public BoxcodeQueryAdapter(List<Goods> mData, Context mContext) {
        super(mData, mContext);

    }

    public void setmScanBoxcode(boolean mScanBoxcode){
        this.mScanBoxcode = mScanBoxcode;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int type) {
        return new ItemGoodsShowHolder(v, type);
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder holder1 = (ItemGoodsShowHolder) holder;
        // The box-code pair and the three detail pairs are toggled in opposite directions, so each
        // row shows exactly one of the two shapes.
        holder1.tvLabel1.setVisibility(mScanBoxcode ? View.GONE : View.VISIBLE);
        holder1.tvLabel10.setVisibility(mScanBoxcode ? View.GONE : View.VISIBLE);

        holder1.tvLabel2.setVisibility(mScanBoxcode ? View.VISIBLE : View.GONE);
        holder1.tvLabel20.setVisibility(mScanBoxcode ? View.VISIBLE : View.GONE);

        holder1.tvLabel7.setVisibility(mScanBoxcode ? View.VISIBLE : View.GONE);
        holder1.tvLabel70.setVisibility(mScanBoxcode ? View.VISIBLE : View.GONE);

        holder1.tvLabel4.setVisibility(mScanBoxcode ? View.VISIBLE : View.GONE);
        holder1.tvLabel40.setVisibility(mScanBoxcode ? View.VISIBLE : View.GONE);

        holder1.tvLabel6.setVisibility(View.GONE);
        holder1.etGoodNum.setVisibility(View.GONE);
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        final ItemGoodsShowHolder holder1 = (ItemGoodsShowHolder) holder;
        final Goods good = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder1,mShowInfo,good);
        // Captions are set in code because other adapters give the same item_goods_show views
        // different captions, for example tvLabel2 in the container shelving list.
        if (mScanBoxcode){
            holder1.tvLabel2.setText("所在货位:");
            holder1.tvLabel20.setText(good.position_no);

            holder1.tvLabel7.setText("创建人:");
            holder1.tvLabel70.setText(good.created_name);

            holder1.tvLabel4.setText("创建时间:");
            holder1.tvLabel40.setText(good.created);

        } else {
            holder1.tvLabel10.setText(good.boxcode);
        }

        //箱条码数量
        holder1.tvLabel3.setText("数量:");
        // Concatenating with an empty string turns the FtoI result into text; setText with a bare
        // int would be taken as a string resource id.
        holder1.tvLabel30.setText(""+FloatToInt.FtoI(good.box_num));
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {

    }
}
