/*
 * Binds a mixed list of Goods to a RecyclerView with two row kinds: rows whose spec_no is empty
 * use the batch/date holder and layout, and all other rows use the goods-info holder and layout.
 * Each overridden hook tests the holder class and passes the row to a goods-row or date-row
 * helper. The flags set through the setters are read only while a row is bound, so a change shows
 * after that row is bound again. tmpIndex is the only state the two row kinds share: binding the
 * text of a goods row with ishave == 1 stores its custom_id, and setItemColor highlights every
 * date row with that custom_id.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsDateInfoHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsGoodInfoHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class FastShelvesAdapter extends BaseRecyclerViewAdapter<Goods> {

    /**
     * Called with the adapter position when the tip-position text is tapped, in either row kind.
     */
    public interface OnItemTipPositionClick {
        void onClick(int position);
    }
    private OnItemTipPositionClick mOnItemTipPositionClick;
    private boolean mIsManage = false;
    /**
     * custom_id of the last goods row bound with ishave == 1, or -1 until one is bound. Nothing
     * here resets it, so date rows keep the old highlight after that goods row loses its flag.
     */
    private int tmpIndex = -1;
    private boolean mfirstScanGood = true; //判断第一个item是否是商品
    private boolean showAvaiableNum = true;
    private boolean mShowDeleteBtn = false;
    private boolean mCheckBatch = false;
    /**
     * Used in opposite ways by the two row kinds: when true it can show the tip on goods rows (if
     * mfirstScanGood is also true) and it always hides the tip on date rows.
     */
    private boolean mGoodShowTip = false;

    public void setmCheckBatch(boolean checkBatch) {
        mCheckBatch = checkBatch;
    }

    public void setMfirstScanGood(boolean mFirstScanGood) {
        this.mfirstScanGood = mFirstScanGood;
    }
    public void setmOnItemTipPositionClick(OnItemTipPositionClick onItemTipPositionClick) {
        mOnItemTipPositionClick = onItemTipPositionClick;
    }
    public void setmIsManage(boolean isManage) {
        this.mIsManage = isManage;
    }
    public void setShowAvaiableNum(boolean showAvaiableNum) {
        this.showAvaiableNum = showAvaiableNum;
    }
    public void setmShowDeleteBtn(boolean showDeleteBtn) {
        this.mShowDeleteBtn = showDeleteBtn;
    }
    public boolean getmShwoDeletebtn(){
        return mShowDeleteBtn;
    }
    public void setmGoodShowTip(boolean mGoodShowTip) {
        this.mGoodShowTip = mGoodShowTip;
    }

    public FastShelvesAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    // 1: 商品条目, 2: 批次/日期条目
    public int getItemViewType(int position) {
        // A row is type 2 (batch/date) when TextUtils.empty says spec_no is empty, and type 1
        // (goods) otherwise.
        Goods goods = mData.get(position);
        return TextUtils.empty(goods.spec_no) ? 2 : 1;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int type) {
        // Must agree with getItemViewType: type 1 gets the goods holder and any other value gets
        // the date holder.
        return type == 1 ? new ItemStockDetailsGoodInfoHolder(view,type) : new ItemStockDetailsDateInfoHolder(view,type);
    }

    public int getLayoutResId(int viewType) {
        if (viewType == 1) {
            return R.layout.item_stock_details_good_info;

        } else {
            return R.layout.item_stock_details_date_ifno;
        }
    }

    /**
     * item各种View的显示隐藏
     * @param position
     * @param holder
     */
    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoVisable(position, holder);

        } else {
            setDateInfoVisable(position, holder);
        }
    }

    private void setGoodInfoVisable(int position, BaseRecycleViewHolder baseHolder) {
        Goods goods = mData.get(position);
        ItemStockDetailsGoodInfoHolder holder = (ItemStockDetailsGoodInfoHolder) baseHolder;
        // If mfirstScanGood is true and position_details is set, both panels are hidden. Otherwise
        // row 0 shows llNoManage and hides llShowShift, and later rows do the reverse. For
        // example, row 2 with position_details null shows llShowShift.
        holder.llNoManage.setVisibility(mfirstScanGood && goods.position_details != null?View.GONE:
                (position == 0 ? View.VISIBLE: View.GONE));
        holder.llShowShift.setVisibility(mfirstScanGood && goods.position_details != null?View.GONE:
                (position == 0 ? View.GONE: View.VISIBLE));
        holder.tvStockNum.setVisibility(showAvaiableNum ? View.VISIBLE: View.GONE);
        holder.tvDelete.setVisibility(mShowDeleteBtn ? View.VISIBLE: View.GONE);
        // Same test as showTip in setGoodInfoText, which fills the tip text only in this case, so
        // the two must change together.
        boolean isShowTip = mfirstScanGood && (mGoodShowTip || goods.position_details == null);
        holder.llTipsPostion.setVisibility( isShowTip ? View.VISIBLE: View.GONE);
        holder.llPositionInfo.setVisibility(View.GONE);

    }
    private void setDateInfoVisable(int position, BaseRecycleViewHolder baseHolder) {
        Goods goods = mData.get(position);
        ItemStockDetailsDateInfoHolder holder = (ItemStockDetailsDateInfoHolder) baseHolder;
        // The batch line shows only when is_use_batch is 0 and batch checking has been turned on.
        holder.llBatchNo.setVisibility((goods.is_use_batch ==0 && mCheckBatch) ? View.VISIBLE: View.GONE);
        // The date line needs both uncheck_expire_date == 0 and manage mode.
        holder.llDate.setVisibility((goods.uncheck_expire_date ==0 && mIsManage) ? View.VISIBLE: View.GONE);
        holder.llTipPosition.setVisibility(mGoodShowTip ? View.GONE: View.VISIBLE);

    }

    @Override
    public void setListener(final int position, BaseRecycleViewHolder holder) {
        super.setListener(position,holder);
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder) holder;
            // The lambda keeps the position from bind time. Each bind replaces the listener, so a
            // recycled view reports its current row.
            goodInfoHolder.tvTipsPosition.setOnClickListener((v) -> {
                if (mOnItemTipPositionClick != null) {
                    mOnItemTipPositionClick.onClick(position);
                }
            });
            goodInfoHolder.tvDelete.setOnClickListener(v -> {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onDelete(position);
                }
            });

        } else {
            ItemStockDetailsDateInfoHolder dateInfoHolder = (ItemStockDetailsDateInfoHolder) holder;
            dateInfoHolder.tvTipsPosition.setOnClickListener((v) -> {
                if (mOnItemTipPositionClick != null) {
                    mOnItemTipPositionClick.onClick(position);
                }
            });
        }

    }

    /**
     * Left empty: goods rows are filled through setItemText, setItemVisable, setItemColor and
     * setFirstItem.
     */
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }

    /**
     * 设置各种View的数据
     * @param position
     * @param holder
     */
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoText(position, holder);
        } else {
            setDateInfoText(position, holder);
        }
    }
    @SuppressLint("SetTextI18n")
    private void setGoodInfoText(int position, BaseRecycleViewHolder baseHolder) {
        Goods item = mData.get(position);
        ItemStockDetailsGoodInfoHolder holder = (ItemStockDetailsGoodInfoHolder) baseHolder;
        // This assignment is what setItemColor compares date rows against.
        if(item.ishave == 1) {
            tmpIndex = item.custom_id;
        }

        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, item);
        holder.tvShiftNum.setText(""+FloatToInt.FtoI(item.num));
        // Available quantity is stock_num minus reserve_num, so stock 10 and reserve 3 show
        // "可用量:7" after FtoI.
        holder.tvStockNum.setText("可用量:"+FloatToInt.FtoI(item.stock_num - item.reserve_num));
        boolean showTip = mfirstScanGood && (mGoodShowTip || item.position_details == null);
        if (showTip) {
            // "(空货位)" appears only when a recommendation exists, has no bound position and does
            // have an empty position number.
            holder.tvPositionRemark.setText(item.recommend_position != null && TextUtils.empty(item.recommend_position.bind_position_no)&&!TextUtils.empty(item.recommend_position.empty_position_no)? "(空货位)":"");
            holder.tvTipsPosition.setText(item.position_no);
        }

    }
    @SuppressLint("SetTextI18n")
    private void setDateInfoText(int position, final BaseRecycleViewHolder baseHolder) {
        Goods goods = mData.get(position);
        final ItemStockDetailsDateInfoHolder holder = (ItemStockDetailsDateInfoHolder) baseHolder;
        holder.tvBatchNo.setText(goods.batch_no);
        holder.tvExprieDate.setText(dateUtils(goods.expire_date));
        holder.tvPrductionDate.setText(dateUtils(goods.production_date));
        holder.tvStockTitle.setText("可用量:");
        holder.tvPickTitle.setText("移位量:");
        holder.tvStockNum.setText(""+FloatToInt.FtoI(goods.stock_num - goods.reserve_num));
        if (!mGoodShowTip) {
            if (goods.recommend_position == null) {
                // Writes a placeholder recommendation and position_no "空" into the list item
                // itself, so later binds of this item skip this branch.
                goods.recommend_position = new RecommendPosition("", "", 2);
                goods.position_no = "空";
            }
            holder.tvPositionRemark.setText(TextUtils.empty(goods.recommend_position.bind_position_no) && !TextUtils.empty(goods.recommend_position.empty_position_no) ? "(空货位)" : "");
            holder.tvTipsPosition.setText(goods.position_no);
        }

        // The watcher is kept in the view's tag so it can be removed before the new value is set.
        // Without this, a recycled view would report the new row's text through the old row's
        // callback.
        SimpleTextWatcher observer = (SimpleTextWatcher) holder.etPickNum.getTag();

        if (observer != null) {
            holder.etPickNum.removeTextChangedListener(observer);
        }
        observer = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, s.toString(),holder.type);
                }

            }
        };
        // The text is set before the new watcher is added, so filling in the bound quantity does
        // not fire onTextChanged.
        holder.etPickNum.setText("" + FloatToInt.FtoI(goods.num));
        holder.etPickNum.setTag(observer);
        holder.etPickNum.addTextChangedListener(observer);
        // The flagged row takes focus and selects its number so the user can type over it at once.
        if (goods.ishave == 1) {
            holder.etPickNum.requestFocus();
            holder.etPickNum.selectAll();
        }
    }

    /**
     * 设置颜色
     * @param position
     * @param holder
     */
    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        Goods item = mData.get(position);
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            ItemStockDetailsGoodInfoHolder holder1 = (ItemStockDetailsGoodInfoHolder) holder;
            // Goods rows with ishave == 1 are tinted. Row 0 is also tinted when the first item is
            // not treated as a goods scan.
            holder1.setItemViewColor(item.ishave == 1 ? Color.parseColor("#95C8DD") : Color.WHITE);
            if (position == 0 && !mfirstScanGood) {
                holder1.setItemViewColor(Color.parseColor("#95C8DD"));
            }
        } else {
            ItemStockDetailsDateInfoHolder holder1 = (ItemStockDetailsDateInfoHolder) holder;
            // A date row is tinted when its custom_id matches the goods row recorded in tmpIndex.
            if (item.custom_id == tmpIndex) {
                holder1.itemView.setBackgroundColor(Color.parseColor("#95C8DD"));
            } else {
                holder1.itemView.setBackgroundColor(Color.WHITE);
            }
        }

    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder BaseHolder) {
        Goods item = mData.get(position);
        // The quantity editor is wired here unless the first item is a goods scan with position
        // details. It uses the same remove, set text, then add order as setDateInfoText.
        if (!mfirstScanGood || item.position_details == null){
            final ItemStockDetailsGoodInfoHolder holder = (ItemStockDetailsGoodInfoHolder) BaseHolder;
            SimpleTextWatcher observer = (SimpleTextWatcher) holder.etItemNum.getTag();

            if (observer != null) {
                holder.etItemNum.removeTextChangedListener(observer);
            }
            observer = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, s.toString(),holder.type);
                    }
                }
            };
            holder.etItemNum.setText("" + FloatToInt.FtoI(item.num));
            holder.etItemNum.setTag(observer);
            holder.etItemNum.addTextChangedListener(observer);
            if (item.ishave == 1) {
                holder.etItemNum.requestFocus();
                holder.etItemNum.selectAll();
            }
        }


    }


    /**
     * Turns a date string into a 10-character date: an empty value becomes "0000-00-00", and a
     * longer value such as "YYYY-MM-DD hh:mm:ss" keeps its first 10 characters.
     */
    private String dateUtils(String date) {
        if (TextUtils.empty(date)) {
            date = "0000-00-00";

        } else if (date.length() > 10){
            date = date.substring(0,10);
        }
        return date;
    }
}
