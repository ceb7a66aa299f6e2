/*
 * Binds a RecyclerView list of Goods for a shelve or shift screen with two row kinds: a row whose
 * spec_no is empty is drawn as a batch and date row, and any other row as a goods info row.
 * getItemViewType, getHolder and getLayoutResId pick the row kind with its holder and layout,
 * while setItemVisable, setItemText, setItemColor and setFirstItem fill a row, each switching on
 * the holder class. Row 0 is treated apart: its goods row shows the editable quantity block only
 * when it has no position_details, and later goods rows show the shift quantity under that same
 * condition instead. Edits in the quantity fields are passed to onItemNumChangeListener with the
 * bound position, the typed text and the holder type.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsDateInfoHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsGoodInfoHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class ShelveOneGoodsAdapter extends BaseRecyclerViewAdapter<Goods> {
    /**
     * Manage mode flag; when false, every date row hides its date block (see setDateInfoVisable).
     */
    private boolean mIsManage = false;
    /** 展示字段 */
    private List<Integer> mShowlist = new ArrayList<Integer>();
    /**
     * When true, date rows for goods whose is_use_batch is 0 show the batch number block.
     */
    private boolean mCheckBatch = false;

    public ShelveOneGoodsAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    public void setmCheckBatch(boolean mCheckBatch) {
        this.mCheckBatch = mCheckBatch;
    }

    public void setmIsManage(boolean mIsManage) {
        this.mIsManage = mIsManage;
    }

    /**
     * Stores the given list itself; entry i is a field code that decides what display slot i
     * shows, see setGoodInfoVisable and setTitleAndContent.
     */
    public void setmShowlist(List<Integer> mShowlist) {
        this.mShowlist = mShowlist;
    }

    @Override
    public int getItemViewType(int position) {
        // 如果spec_no为空，则显示日期信息，否则显示商品信息
        if (TextUtils.empty(mData.get(position).spec_no)) {
            // Type 2 selects the date holder and layout, since getHolder and getLayoutResId send
            // every value other than 1 to the date branch.
            return 2;
        }
        return 1;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        // Type 1 is a goods row; any other value builds a date row, matching the layout chosen in
        // getLayoutResId.
        if (viewType == 1) {
            return new ItemStockDetailsGoodInfoHolder(v, viewType);
        } else {
            return new ItemStockDetailsDateInfoHolder(v, viewType);
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        int layout = 0;
        if (viewType == 1) {
            layout = R.layout.item_stock_details_good_info;
        } else {
            layout = R.layout.item_stock_details_date_ifno;
        }
        return layout;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoVisable(position, holder);
        } else {
            setDateInfoVisable(position, holder);
        }
    }

    /**
     * 商品信息的item显示字段
     * 
     * @param position
     * @param holder
     */
    @SuppressLint("SetTextI18n")
    private void setGoodInfoVisable(int position,BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder) holder;
        // Only row 0 can show llNoManage, and only when it has no position details; later rows
        // show llShowShift under the same condition, so one row never shows both blocks.
        if (position == 0) {
            if (good.position_details == null || good.position_details.size() == 0) {
                goodInfoHolder.llNoManage.setVisibility(View.VISIBLE);
            } else {
                goodInfoHolder.llNoManage.setVisibility(View.GONE);
            }
        } else {
            goodInfoHolder.llNoManage.setVisibility(View.GONE);
        }
        if (position == 0) {
            goodInfoHolder.llShowShift.setVisibility(View.GONE);
        } else {
            if (good.position_details == null || good.position_details.size() == 0) {
                goodInfoHolder.llShowShift.setVisibility(View.VISIBLE);
            } else {
                goodInfoHolder.llShowShift.setVisibility(View.GONE);
            }
        }
        // 设置自定义显示字段
        for (int i = 0; i < mShowlist.size(); i++) {
            // i表示view的顺序，从左至右，从上至下
            int which = mShowlist.get(i);
            switch (i) {
                // Example: with mShowlist [1, 4], slot 0 shows available quantity (stock_num minus
                // reserve_num) and slot 1 shows the reserved quantity.
                case 0:
                    goodInfoHolder.tvCanPickNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(which, goodInfoHolder.tvCanPickNum, good);
                    break;
                case 1:
                    goodInfoHolder.tvMaxNum.setVisibility(View.VISIBLE);
                    goodInfoHolder.llShowMax.setVisibility(View.VISIBLE);
                    setTitleAndContent(which, goodInfoHolder.tvMaxNum, good);
                    break;
                case 2:
                    goodInfoHolder.tvAlertNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(which, goodInfoHolder.tvAlertNum, good);
                    break;
                case 3:
                    goodInfoHolder.llShowReserve.setVisibility(View.VISIBLE);
                    goodInfoHolder.tvReserveNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(which, goodInfoHolder.tvReserveNum, good);
                    break;
                case 4:
                    goodInfoHolder.tvPreNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(which, goodInfoHolder.tvPreNum, good);
                    break;

                default:
                    break;
            }
        }
    }

    private void setDateInfoVisable(int position,BaseRecycleViewHolder holder) {
        ItemStockDetailsDateInfoHolder dateInfoHolder = (ItemStockDetailsDateInfoHolder) holder;
        Goods good = mData.get(position);
        // The batch block shows only for goods with is_use_batch 0 while batch checking is on; the
        // date block shows only in manage mode for goods whose uncheck_expire_date is 0.
        dateInfoHolder.llBatchNo.setVisibility((good.is_use_batch == 0 && mCheckBatch) ? View.VISIBLE : View.GONE);
        dateInfoHolder.llDate.setVisibility((good.uncheck_expire_date != 0 || !mIsManage) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoText(position, holder);
        } else {
            setDateInfoText(position,holder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setGoodInfoText(int position,BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemStockDetailsGoodInfoHolder goodHolder = (ItemStockDetailsGoodInfoHolder) holder;
        ShowGoodInfoUnitls.showGoodInfo(goodHolder, mShowInfo, good, true);
        goodHolder.tvStockNum.setText("库存量:" + FloatToInt.FtoI(good.stock_num));
        goodHolder.tvPositionNo.setText(good.from_position_no);
        goodHolder.tvPositionNoTitle.setText("移出货位:");
        // tvShiftNum is written only for rows after the first, matching setGoodInfoVisable, which
        // shows llShowShift only on those rows.
        if(position != 0){
            goodHolder.tvShiftNum.setText("" + FloatToInt.FtoI(good.adjust_num));
        }
    }

    @SuppressLint("SetTextI18n")
    private void setDateInfoText(final int position,final BaseRecycleViewHolder holder) {
        final Goods good = mData.get(position);
        ItemStockDetailsDateInfoHolder goodHolder = (ItemStockDetailsDateInfoHolder) holder;
        goodHolder.tvBatchNo.setText(good.batch_no);
        goodHolder.tvExprieDate.setText(dateUtils(good.expire_date));
        goodHolder.tvPrductionDate.setText(dateUtils(good.production_date));
        // Shows available quantity, stock_num minus reserve_num; for example, 10 in stock with 3
        // reserved shows 7.
        goodHolder.tvStockNum.setText("" + FloatToInt.FtoI(good.stock_num - good.reserve_num));
        // The previous watcher is kept in the view tag so it can be detached before the setText
        // below; otherwise loading this row's value would fire the watcher left from the row's
        // earlier position, and watchers would pile up each time the view is reused.
        SimpleTextWatcher observer = (SimpleTextWatcher) goodHolder.etPickNum.getTag();
        if (observer != null) {
            goodHolder.etPickNum.removeTextChangedListener(observer);
        }
        // Captures this bind's position and holder, so edits are reported for the row that is
        // currently shown.
        observer = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, text.toString(), holder.type);
                }
            }
        };
        // Set while no watcher is attached, so loading adjust_num does not report a change; the
        // new watcher is attached only afterwards.
        goodHolder.etPickNum.setText("" + FloatToInt.FtoI(good.adjust_num));
        goodHolder.etPickNum.setTag(observer);
        goodHolder.etPickNum.addTextChangedListener(observer);
        goodHolder.tvStockTitle.setText("可用量:");
        goodHolder.tvPickTitle.setText("移位量:");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        if(holder instanceof ItemStockDetailsGoodInfoHolder){
            // Rows with ishave equal to 1 are tinted light blue and all others are white; both row
            // kinds use the same rule.
            holder.setItemViewColor((mData.get(position).ishave == 1)? Color.parseColor("#95C8DD") : Color.WHITE);
        }else {
            holder.setItemViewColor((mData.get(position).ishave == 1)? Color.parseColor("#95C8DD") : Color.WHITE);
        }
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {
        // Only goods rows get first-item handling; date rows are left as they are here.
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodFirstItem(position,holder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setGoodFirstItem(final int position,BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        // The editable quantity is set up only when the goods has no position details, which is
        // the same case in which setGoodInfoVisable shows llNoManage on row 0.
        if (good.position_details == null || good.position_details.size() == 0) {
            final ItemStockDetailsGoodInfoHolder goodInfoHolder = (ItemStockDetailsGoodInfoHolder) holder;
            // Same detach, set, attach order as in setDateInfoText, so filling in adjust_num does
            // not raise onTextChanged.
            SimpleTextWatcher observer = (SimpleTextWatcher) goodInfoHolder.etItemNum.getTag();
            if (observer != null) {
                goodInfoHolder.etItemNum.removeTextChangedListener(observer);
            }
            observer = new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable text) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, text.toString(), goodInfoHolder.type);
                    }
                }
            };
            goodInfoHolder.etItemNum.setText("" + FloatToInt.FtoI(good.adjust_num));
            goodInfoHolder.etItemNum.setTag(observer);
            goodInfoHolder.etItemNum.addTextChangedListener(observer);
            // When ishave is 1, the field takes focus with all its text selected, so the next
            // typed value replaces it.
            if(good.ishave == 1){
            	goodInfoHolder.etItemNum.requestFocus();
            	goodInfoHolder.etItemNum.selectAll();
            }
        }
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
    }

    /**
     * An empty value shows as 0000-00-00, and a longer value keeps only its first 10 characters;
     * for example, a 19-character string is cut to its characters 0 to 9, and shorter values pass
     * through unchanged.
     */
    private String dateUtils(String dateStr) {
        if (TextUtils.empty(dateStr)) {
            dateStr = "0000-00-00";
        } else {
            if (dateStr.length() > 10) {
                dateStr = dateStr.substring(0, 10);
            }
        }
        return dateStr;
    }

    @SuppressLint("SetTextI18n")
    private void setTitleAndContent(int which, TextView textView, Goods good) {
        // Maps a field code to a label and a value: 1 is available (stock minus reserved), 2 is
        // maximum capacity, 3 is alert stock, 4 is reserved and 6 is the pre-entry quantity. Any
        // other code, including 5, leaves the text unchanged.
        switch (which) {
            case 1:
                textView.setText("可用量:" + FloatToInt.FtoI(good.stock_num - good.reserve_num));
                break;
            case 6:
                textView.setText("预入量:" + FloatToInt.FtoI(good.pre_num));
                break;
            case 2:
                textView.setText("最大容量:" + FloatToInt.FtoI(good.max_stock));
                break;
            case 4://占用量
                textView.setText("占用量:" + FloatToInt.FtoI(good.reserve_num));
                break;
            case 3:
                textView.setText("警戒库存:" + FloatToInt.FtoI(good.alarm_stock));
                break;
            default:
                break;
        }
    }
}
