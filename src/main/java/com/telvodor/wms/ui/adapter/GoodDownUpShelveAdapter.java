/*
 * Binds a RecyclerView of goods to be shelved, where the first row holds an editable quantity
 * field and the others show read-only values. setItemText, setItemColor and setFirstItem override
 * BaseRecyclerViewAdapter hooks, and setItemVisable switches views per row. setView is empty
 * because those methods do the binding. Edits in the field go to the parent's
 * onItemNumChangeListener with the position, the text and the holder's type.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodDownUpShelveAdapter extends BaseRecyclerViewAdapter<Goods> {



    public GoodDownUpShelveAdapter(List<Goods> list,Context context) {
        super(list,context);
    }


    @Override
    public BaseRecycleViewHolder getHolder(View view, int viewType) {
        // The same holder class and layout serve every viewType; the type is passed to the holder
        // constructor.
        return new ItemGoodsShowHolder(view,viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    /**
     * Row 0 swaps the tvLabel4/tvLabel40 value row for the EditText and tvLabel6, and other rows
     * do the opposite. The tvLabel5/tvLabel50 remark row is shown on every row.
     */
    protected void setItemVisable(int position, final BaseRecycleViewHolder holder) {

        ItemGoodsShowHolder mItemHolder = (ItemGoodsShowHolder) holder;
        mItemHolder.etGoodNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        mItemHolder.tvLabel6.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        mItemHolder.tvLabel4.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mItemHolder.tvLabel40.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mItemHolder.tvLabel50.setVisibility(View.VISIBLE);
        mItemHolder.tvLabel5.setVisibility(View.VISIBLE);
    }

    public int getmDataSize(){

        // Returns 0 for a null list instead of throwing.
        return mData==null?0:mData.size();
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemGoodsShowHolder mItemHolder = (ItemGoodsShowHolder) holder;

        // to_position_type 0 picks the first label, and any other value picks the second.
        mItemHolder.tvLabel2.setText(good.to_position_type==0?"指定货位:":"推荐货位:");
        mItemHolder.tvLabel3.setText("数量:");
        mItemHolder.tvLabel4.setText("已上架量:");
        mItemHolder.tvLabel6.setText("已上架量:");
        mItemHolder.tvLabel5.setText("备注:");


        ShowGoodInfoUnitls.showGoodInfo(mItemHolder, mShowInfo, good);

        mItemHolder.tvLabel20.setText(good.to_position_no);
        mItemHolder.tvLabel30.setText(""+ FloatToInt.FtoI(good.num));
        mItemHolder.tvLabel40.setText(""+ FloatToInt.FtoI(good.adjust_num));
        // A null remark is shown as empty text rather than "null".
        mItemHolder.tvLabel50.setText(good.remark==null?"":good.remark);

    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {

        Goods good = mData.get(position);
        ItemGoodsShowHolder mItemHolder = (ItemGoodsShowHolder) holder;
        mItemHolder.tvLabel20.setTextColor(Color.parseColor("#199ED8"));

        // Finished rows get one background and others white. Row 0 is then overridden with the
        // highlight, so the first row never shows the finished color.
        if (good.check_finshed == 1){
            mItemHolder.setItemViewColor(Color.parseColor("#C1FA9B"));

        }else {
            mItemHolder.setItemViewColor(Color.parseColor("#FFFFFF"));
        }

        if (position == 0){
            mItemHolder.setItemViewColor(Color.parseColor("#95C8DD"));

        }
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {

        Goods good = mData.get(position);
        ItemGoodsShowHolder mItemHolder = (ItemGoodsShowHolder) holder;

        // The watcher is kept in the tag so each call reuses it. It keeps the position and holder
        // from the call that created it.
        SimpleTextWatcher observer = (SimpleTextWatcher) mItemHolder.etGoodNum.getTag();

        if (observer == null) {
            observer = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, mItemHolder.etGoodNum.getText().toString(),mItemHolder.type);
                    }
                }

            };
        } else {
            // Removed before setText so loading adjust_num is not reported as an edit, then added
            // back below.
            mItemHolder.etGoodNum.removeTextChangedListener(observer);
        }

        mItemHolder.etGoodNum.setText(String.valueOf(FloatToInt.FtoI(good.adjust_num)));
        mItemHolder.etGoodNum.setTag(observer);
        mItemHolder.etGoodNum.addTextChangedListener(observer);

        // Focus and select all so new input replaces the loaded value.
        mItemHolder.etGoodNum.requestFocus();
        mItemHolder.etGoodNum.selectAll();

    }


    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
