/*
 * Binds a RecyclerView list of Goods for a shelving-adjustment screen. A row with a non-empty
 * spec_no becomes a goods-info row, and any other row becomes a batch/date row. Each overridden
 * hook (visibility, text, colour, first-item setup) checks the holder class and hands off to the
 * matching private helper. Edited put-away quantities from either row kind go out through
 * onItemNumChangeListener as position, text and holder type. setGoodFirstItem stores the bound
 * goods row's custom_id in tmpIndex, and setItemColor reads it to highlight date rows, so that
 * call must come before those rows are coloured.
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
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsDateInfoHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsGoodInfoHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class AdjustOrderShelveAdapter extends BaseRecyclerViewAdapter<Goods> {
    /**
     * When true, date rows show the expiry-date line for goods whose uncheck_expire_date is 0;
     * otherwise that line stays hidden.
     */
    private boolean mIsManage=false;
    /**
     * Holds -1 until setGoodFirstItem runs, then the custom_id of the goods row bound there; date
     * rows with the same custom_id get the highlight colour.
     */
    private int tmpIndex=-1;
    public AdjustOrderShelveAdapter(List<Goods> mData, Context context) {
        super(mData, context);
    }

    public void setisManage(boolean mIsManage) {
        this.mIsManage = mIsManage;
    }

    /**
     * Works together with a goods' is_use_batch of 0 to decide whether the batch-number line is
     * shown.
     */
    private boolean mCheckBatch=false;

    public void setmCheckBatch(boolean mCheckBatch) {
        this.mCheckBatch = mCheckBatch;
    }

    // 1: goods info row, 2: batch/date row
    @Override
    public int getItemViewType(int position) {
        // getHolder and getLayoutResId depend on these same two values.
        return TextUtils.empty(mData.get(position).spec_no) ? 2 : 1;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int viewType) {
        // Any type other than 1 falls through to the date holder and layout.
        return viewType == 1 ? new ItemStockDetailsGoodInfoHolder(view, viewType)
                : new ItemStockDetailsDateInfoHolder(view, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == 1 ? R.layout.item_stock_details_good_info
                : R.layout.item_stock_details_date_ifno;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {

               if (holder instanceof ItemStockDetailsGoodInfoHolder) {
                    setGoodInfoVisable(position,holder);
                   } else {
                   setDateInfoVisable(position,holder);
                    }

    }
    private void setGoodInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder)holder;
        // 设置货品信息是否管理
        Goods goods = mData.get(position);
        // The no-manage panel shows only for the row at position 0 when it has no position_details
        // (null or empty). The shift title shows for rows without details at any other position,
        // so a detail-less row at position 3 hides the panel and shows the title.
        goodInfoHolder.llNoManage.setVisibility(goods.position_details!=null&&goods.position_details.size()!=0? View.GONE : (position == 0 ? View.VISIBLE : View.GONE));
        // 设置上架数量标题是否显示
        goodInfoHolder.llShowShift.setVisibility(((goods.position_details==null||goods.position_details.size()==0)&&position != 0) ? View.VISIBLE : View.GONE);
    }
    private void setDateInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsDateInfoHolder dateInfoHolder = (ItemStockDetailsDateInfoHolder)holder;
        // 设置批次
        Goods goods = mData.get(position);
        // The batch line needs both is_use_batch == 0 and mCheckBatch set; either one alone hides
        // it.
        dateInfoHolder.llBatchNo.setVisibility(goods.is_use_batch==0 && mCheckBatch?View.VISIBLE:View.GONE);
        // 设置有效期
        dateInfoHolder.llDate.setVisibility(goods.uncheck_expire_date==0 ?mIsManage?View.VISIBLE:View.GONE :View.GONE);
        // 隐藏可拣数量，显示编辑框
        dateInfoHolder.tvCanPickNum.setVisibility(View.GONE);
        dateInfoHolder.etPickNum.setVisibility(View.VISIBLE);
    }
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoText(position, holder);
        } else {
            setDateInfoText(position, holder);
        }
    }
    @SuppressLint("SetTextI18n")
    private void setGoodInfoText(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsGoodInfoHolder viewHolder = (ItemStockDetailsGoodInfoHolder) holder;
        Goods goods = mData.get(position);
        // Name, code and similar fields come from ShowGoodInfoUnitls using the inherited
        // mShowInfo.
        ShowGoodInfoUnitls.showGoodInfo(viewHolder, mShowInfo, goods,true);
        // 移位数量
        viewHolder.tvShiftNum.setText("" + FloatToInt.FtoI(goods.down_num));
        viewHolder.tvStockNum.setText("数量：" + FloatToInt.FtoI(goods.num));
        // to_position_type 0 labels the position as specified, and any other value labels it as
        // recommended.
        viewHolder.tvPositionNoTitle.setText(goods.to_position_type == 0 ? "指定货位：" : "推荐货位：");
        viewHolder.tvPositionNo.setText(goods.to_position_no);

        viewHolder.tvPickTitle.setText("已上架量：");
        viewHolder.tvShiftTitle.setText("已上架量：");
    }
    @SuppressLint("SetTextI18n")
    private void setDateInfoText(int position, BaseRecycleViewHolder holder) {
        final ItemStockDetailsDateInfoHolder viewHolder = (ItemStockDetailsDateInfoHolder)holder;
        Goods goods = mData.get(position);
        viewHolder.tvBatchNo.setText(goods.batch_no);
        viewHolder.tvExprieDate.setText(dateUtils(goods.expire_date));
        viewHolder.tvPrductionDate.setText(dateUtils(goods.production_date));
        viewHolder.tvStockNum.setText("" + FloatToInt.FtoI(goods.num));
        // Recycled holders keep the previous binding's watcher in the edit field's tag; it is
        // removed first so edits are not reported under a stale position.
        SimpleTextWatcher oldObserver = (SimpleTextWatcher) viewHolder.etPickNum.getTag();
        if (oldObserver != null) {
            viewHolder.etPickNum.removeTextChangedListener(oldObserver);
        }
        SimpleTextWatcher observer = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (onItemNumChangeListener != null) {
                    // The position captured here is the one from this bind.
                    onItemNumChangeListener.onTextChanged(position, s.toString(),viewHolder.type);
                }
            }
        };
        // The text is set before the new watcher is attached, so filling in down_num does not fire
        // a change report.
        viewHolder.etPickNum.setText("" + FloatToInt.FtoI(goods.down_num));
        viewHolder.etPickNum.setTag(observer);
        viewHolder.etPickNum.addTextChangedListener(observer);

        // When ishave is 1 the field gets focus and all its text is selected, so typing replaces
        // the shown quantity.
        if(goods.ishave==1){
            viewHolder.etPickNum.requestFocus();
            viewHolder.etPickNum.selectAll();
        }
        viewHolder.tvStockTitle.setText("上架数量:");
        viewHolder.tvPickTitle.setText("已上架量:");
    }
    /**
     * An empty value becomes the placeholder "0000-00-00", and a longer value is cut to its first
     * 10 characters, so a 19-character timestamp keeps only its first 10. Strings of 10 characters
     * or fewer come back unchanged.
     */
    private String dateUtils(String date) {
        if (TextUtils.empty(date)) {
            date = "0000-00-00";
        } else {
            if (date.length() > 10) {
                date = date.substring(0, 10);
            }
        }
        return date;
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        Goods goods = mData.get(position);
        // -1 as an ARGB colour int is opaque white, so rows that match no rule below get a white
        // background.
        int tmpShowColor = -1;
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {

            // For goods rows, position 0 always gets blue; other rows turn green only when
            // check_finshed is 1.
            if (position == 0) {
                tmpShowColor = Color.parseColor("#95C8DD");
            } else {
                if(goods.check_finshed == 1){
                    tmpShowColor = Color.parseColor("#C1FA9B");
                }
            }
            holder.setItemViewColor(tmpShowColor);
        } else {
            // A date row that matches tmpIndex stays blue even when it is also finished.
            if(goods.custom_id==tmpIndex){
                tmpShowColor = Color.parseColor("#95C8DD");
            }else{
                if(goods.check_finshed==1){
                    tmpShowColor = Color.parseColor("#C1FA9B");
                }
            }
            holder.setItemViewColor(tmpShowColor);
        }
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {
        // Only goods-info holders get an edit-field setup here; date rows wire theirs in
        // setDateInfoText.
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodFirstItem(position, holder);
        }
    }
    @SuppressLint("SetTextI18n")
    private void setGoodFirstItem(final int position, BaseRecycleViewHolder holder) {
        final ItemStockDetailsGoodInfoHolder viewHolder = (ItemStockDetailsGoodInfoHolder)holder;
        Goods goods = mData.get(position);
        tmpIndex =goods.custom_id;
        SimpleTextWatcher oldObserver = (SimpleTextWatcher) viewHolder.etItemNum.getTag();
        if (oldObserver != null) {
            viewHolder.etItemNum.removeTextChangedListener(oldObserver);
        }
        SimpleTextWatcher observer = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, s.toString() ,viewHolder.type);
                }
            }
        };
        // As in setDateInfoText, the old watcher is removed and the text set before the new
        // watcher is attached, so rebinding reports no change.
        viewHolder.etItemNum.setText("" + FloatToInt.FtoI(goods.down_num));
        viewHolder.etItemNum.setTag(observer);
        viewHolder.etItemNum.addTextChangedListener(observer);
        if(goods.ishave==1){
            viewHolder.etItemNum.requestFocus();
            viewHolder.etItemNum.selectAll();
        }
    }


    /**
     * Has an empty body, so it adds nothing to binding.
     */
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
