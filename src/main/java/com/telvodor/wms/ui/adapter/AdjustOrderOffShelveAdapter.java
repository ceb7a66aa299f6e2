/*
 * RecyclerView adapter for off-shelve rows of an adjust order, using two row kinds decided by
 * spec_no. Goods rows (type 1) show item info and source position, and date rows (type 2) show
 * batch, dates and an editable off-shelve quantity. Three setter flags control what is shown, so
 * they should be set before rows are bound. Quantity edits are reported through
 * onItemNumChangeListener with the row position and holder type. The goods row at position 0 gets
 * its own editable field and highlight color, and records its custom_id in tmpIndex so that date
 * rows with the same custom_id are highlighted too.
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

public class AdjustOrderOffShelveAdapter extends BaseRecyclerViewAdapter<Goods> {
    private boolean mIsManage = false;
    private boolean mCheckBatch = false;
    private boolean mShowToPosition = false;

    public AdjustOrderOffShelveAdapter(List<Goods> mData, Context mContext) {
        super(mData, mContext);
    }

    public void setisManage(boolean isManage) {
        mIsManage = isManage;
    }


    public void setmCheckBatch(boolean mCheckBatch) {
        this.mCheckBatch = mCheckBatch;
    }

    public void setShowToPosition(boolean mShowToPosition) {
        this.mShowToPosition = mShowToPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // A row with a non-empty spec_no is a goods row (1); an empty or missing one makes it a
        // date row (2).
        return TextUtils.empty(mData.get(position).spec_no) ? 2 : 1;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int viewType) {
        return viewType == 1 ? new ItemStockDetailsGoodInfoHolder(view, viewType) : new ItemStockDetailsDateInfoHolder(view, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == 1 ? R.layout.item_stock_details_good_info : R.layout.item_stock_details_date_ifno;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoVisable(position, holder);
        } else {
            setDateInfoVisable(position, holder);
        }
    }

    private void setGoodInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder) holder;
        Goods goods = mData.get(position);

        // If position_details is non-empty, both llNoManage and llShowShift are hidden. Otherwise
        // position 0 shows llNoManage and every other position shows llShowShift. For example, a
        // row at position 3 with null details shows only llShowShift.
        goodInfoHolder.llNoManage.setVisibility(goods.position_details != null && goods.position_details.size() != 0 ? View.GONE : (position == 0 ? View.VISIBLE : View.GONE));
        goodInfoHolder.llShowShift.setVisibility(goods.position_details != null && goods.position_details.size() != 0 ? View.GONE : (position == 0 ? View.GONE : View.VISIBLE));
        goodInfoHolder.llToPositionInfo.setVisibility(mShowToPosition ? View.VISIBLE : View.GONE);
    }

    private void setDateInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsDateInfoHolder dateInfoHolder = (ItemStockDetailsDateInfoHolder) holder;
        Goods goods = mData.get(position);

        // The batch line is shown only when is_use_batch is 0 and batch checking is on. The date
        // line is shown only when uncheck_expire_date is 0 and mIsManage is set.
        dateInfoHolder.llBatchNo.setVisibility(((goods.is_use_batch == 0) && mCheckBatch) ? View.VISIBLE : View.GONE);
        dateInfoHolder.llDate.setVisibility((goods.uncheck_expire_date == 0) && mIsManage ? View.VISIBLE : View.GONE);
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
        ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder) holder;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(goodInfoHolder, mShowInfo, goods, true);
        goodInfoHolder.tvShiftNum.setText("" + FloatToInt.FtoI(goods.down_num));
        // The label is picked from num_type: 2 and 0 each have their own label, and any other
        // value falls to the third.
        goodInfoHolder.tvStockNum.setText((goods.num_type == 2 ? "数量：" : goods.num_type == 0 ? "推荐量：" : "最大量：") + FloatToInt.FtoI(goods.num));
        goodInfoHolder.tvPositionNo.setText(goods.from_position_no);
        if (mShowToPosition) {
            goodInfoHolder.tvToPositionNO.setText(goods.to_position_no);
            goodInfoHolder.tvToPositionTitle.setText("移入货位：");
            // A null target position is replaced with "" on the model itself, and only when target
            // positions are shown. This happens after the text has already been set.
            if (goods.to_position_no == null) {
                goods.to_position_no = "";
            }
        }
        goodInfoHolder.tvPickTitle.setText("已下架量：");
        goodInfoHolder.tvShiftTitle.setText("已下架量：");

    }

    @SuppressLint("SetTextI18n")
    private void setDateInfoText(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsDateInfoHolder dateInfoHolder = (ItemStockDetailsDateInfoHolder) holder;
        Goods goods = mData.get(position);
        dateInfoHolder.tvBatchNo.setText(goods.batch_no);
        dateInfoHolder.tvExprieDate.setText(dateUtils(goods.expire_date));
        dateInfoHolder.tvPrductionDate.setText(dateUtils(goods.production_date));
        dateInfoHolder.tvStockNum.setText("" + FloatToInt.FtoI(goods.num));

        // A recycled holder still carries the previous row's watcher in its tag. Removing it first
        // keeps setText below from reporting a change against the old row. Adding the new watcher
        // only after setText keeps binding from reporting the model's own value.
        SimpleTextWatcher tmp = (SimpleTextWatcher) dateInfoHolder.etPickNum.getTag();
        if (tmp != null) {
            dateInfoHolder.etPickNum.removeTextChangedListener(tmp);
        }
        tmp = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, editable.toString(), dateInfoHolder.type);
                }
            }
        };
        dateInfoHolder.etPickNum.setText(FloatToInt.FtoI(goods.down_num) + "");
        dateInfoHolder.etPickNum.setTag(tmp);
        dateInfoHolder.etPickNum.addTextChangedListener(tmp);

        // A row whose ishave is 1 takes focus with its text selected, so typing replaces the
        // quantity.
        if (goods.ishave == 1) {
            dateInfoHolder.etPickNum.requestFocus();
            dateInfoHolder.etPickNum.selectAll();
        }
        dateInfoHolder.tvStockTitle.setText("下架数量:");
        dateInfoHolder.tvPickTitle.setText("已下架量:");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        int color = Color.WHITE;
        Goods goods = mData.get(position);

        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            // The goods row at position 0 is always highlighted. Other rows turn the finished
            // color when check_finshed is 1 and stay white otherwise.
            if (position == 0) {
                color = Color.parseColor("#95C8DD");
            } else {
                if (goods.check_finshed == 1) {//判断是否完成
                    color = Color.parseColor("#C1FA9B");
                }
            }
            holder.setItemViewColor(color);
        } else {
            // tmpIndex starts at -1 and holds the custom_id of the most recently bound first goods
            // row. A date row is only highlighted once that value has been set.
            if (goods.custom_id == tmpIndex) {
                color = Color.parseColor("#95C8DD");
            } else {
                if (goods.check_finshed == 1) {//判断是否完成
                    color = Color.parseColor("#C1FA9B");
                }
            }
            holder.setItemViewColor(color);
        }

    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodFirstItem(position, holder);
        }
    }

    private int tmpIndex = -1;
    private void setGoodFirstItem(int position, BaseRecycleViewHolder holder) {

        ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder) holder;
        Goods goods = mData.get(position);
        // Saves the custom_id that setItemColor uses to pick out the date rows belonging to this
        // goods row.
        tmpIndex = goods.custom_id;

        SimpleTextWatcher tmp = (SimpleTextWatcher) goodInfoHolder.etItemNum.getTag();
        if (tmp != null) {
            goodInfoHolder.etItemNum.removeTextChangedListener(tmp);
        }
        tmp = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, editable.toString(), goodInfoHolder.type);
                }
            }
        };
        // Same watcher swap as for date rows, here on the first goods row's quantity field.
        goodInfoHolder.etItemNum.setText(FloatToInt.FtoI(goods.down_num) + "");
        goodInfoHolder.etItemNum.setTag(tmp);
        goodInfoHolder.etItemNum.addTextChangedListener(tmp);

        if (goods.ishave == 1) {
            goodInfoHolder.etItemNum.requestFocus();
            goodInfoHolder.etItemNum.selectAll();
        }
    }


    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
    }

    /**
     * An empty date becomes an all-zero placeholder. A longer value keeps only its first 10
     * characters, so a 19-character date-time string is cut to its date part.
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
}
