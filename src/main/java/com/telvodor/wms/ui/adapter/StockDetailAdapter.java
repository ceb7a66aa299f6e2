/*
 * Binds a list of Goods into ListView rows that show a goods header, a position or owner line,
 * stock figures, and optionally one nested sub-row per entry of the goods' position_details.
 * getView inflates or recycles a row and its Holder, fills the header through setHolderInfo, then
 * either rebuilds the nested rows through setChildHolderInfo or clears them. Nested row views
 * detached by setChildHolderInfo go into mListItemBuff, a pool shared by all rows and emptied by
 * notifyDataSetChanged. The setters only store flags that getView reads, so they take effect on
 * the next bind.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.ArrayList;
import java.util.List;

public class StockDetailAdapter extends BaseListViewAdapter<Goods> {

    /**
     * Same list reference handed to the superclass; getCount, getItem and getView read it
     * directly, so changes to the caller's list show after notifyDataSetChanged.
     */
    private List<Goods> mDataList;
    /**
     * Manage mode; together with uncheck_expire_date == 0 it turns on the nested rows and their
     * date section.
     */
    private boolean mIsManage = false;
    /**
     * Passed unchanged to ShowGoodInfoUnitls.showGoodInfo on every bind.
     */
    private int mShowWhich = 2;
    private Context mContext;
    /**
     * Ordered content codes for the optional figure slots; setHolderInfo uses each entry's index
     * as the slot and its value as the content.
     */
    private List<Integer> mShowlist = new ArrayList<>();
    /**
     * Pool of detached nested row views, shared across all rows, which setChildHolderInfo reuses
     * before inflating new ones.
     */
    private List<View> mListItemBuff = new ArrayList<>();
    /**
     * Batch-check mode; together with is_use_batch == 0 it turns on the nested rows and their
     * batch section.
     */
    private boolean mChekBatch = false;

    public void setmChekBatch(boolean mChekBatch) {
        this.mChekBatch = mChekBatch;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, int position) {

    }

    @Override
    public int getItemView() {
        return 0;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return null;
    }

    public StockDetailAdapter(List<Goods> goodsList, Context context) {
        super(goodsList);
        mListItemBuff.clear();
        mDataList = goodsList;
        mContext = context;
    }

    @Override
    public void notifyDataSetChanged() {
        // Empties the pool of nested row views kept from earlier binds before the list redraws.
        mListItemBuff.clear();
        super.notifyDataSetChanged();
    }

    public void setisManage(boolean isManage) {
        this.mIsManage = isManage;
    }

    public void setmShowWhich(int showWhich) {
        this.mShowWhich = showWhich;
    }

    public void setShowlist(List<Integer> showlist) {
        this.mShowlist = showlist;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Positions past the end of mDataList return the recycled view unchanged, or null if there
        // was none, without binding.
        if (position < mDataList.size()) {
            Goods goods = mDataList.get(position);
            Holder holder;
            // The Holder is stored as the view's tag so recycled views skip the findViewById
            // lookups.
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_stock_details_good_info, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            setHolderInfo(holder, goods);
            // && binds tighter than ||, so nested rows are built when manage mode is on and the
            // expiry check applies, or when batch checking is on and the goods does not use
            // batches; e.g. mIsManage false, is_use_batch 0 and mChekBatch true still builds them.
            if (mIsManage && goods.uncheck_expire_date == 0 || goods.is_use_batch == 0 && mChekBatch) {
                setChildHolderInfo(holder, goods);
            } else {
                // Otherwise nested rows left from an earlier bind of this recycled view are
                // removed; unlike in setChildHolderInfo, they are not added to the pool.
                try {
                    for (int it = holder.llAddView.getChildCount() - 1; it >= 0; it--) {
                        holder.llAddView.removeViewAt(it);
                    }
                } catch (Exception e) {
                    // If removing one by one throws, removeAllViews still leaves the container
                    // empty.
                    holder.llAddView.removeAllViews();
                    Log.i("adapterlog", "e:" + e.toString());
                }
            }
        }
        return view;
    }

    /**
     * Detaches every current child into the shared pool, last child first, then for each entry in
     * goods.position_details takes a view from the end of the pool or inflates one, binds it and
     * appends it. The count check after detaching lets the rebuild run only on an empty container,
     * which both the normal path and the removeAllViews fallback leave. The date and batch
     * sections use the same two flag pairs as getView, so a section is shown only when its own
     * pair holds.
     */
    @SuppressLint("SetTextI18n")
    private void setChildHolderInfo(Holder holder, Goods goods) {
        try {
            for (int it = holder.llAddView.getChildCount() - 1; it >= 0; it--) {
                View view = holder.llAddView.getChildAt(it);
                mListItemBuff.add(view);
                holder.llAddView.removeViewAt(it);
            }
        } catch (Exception e) {
            // On failure both the container and the pool are emptied, so the rebuild below
            // inflates fresh views.
            holder.llAddView.removeAllViews();
            mListItemBuff.clear();
            Log.i("adapterlog", "e:" + e.toString());
        }

        int length = holder.llAddView.getChildCount();
        if (length == 0) {
            for (Goods good : goods.position_details) {
                View itemView;
                if (mListItemBuff.size() == 0) {
                    itemView = View.inflate(mContext, R.layout.item_stock_details_date_ifno, null);
                } else {
                    itemView = mListItemBuff.remove(mListItemBuff.size() - 1);
                }

                // Pooled views keep their ChildHolder tag, so only newly inflated views need the
                // lookups.
                ChildHolder childHolder = (ChildHolder) itemView.getTag();
                if (childHolder == null) {
                    childHolder = new ChildHolder(itemView);
                    itemView.setTag(childHolder);
                }

                childHolder.llData.setVisibility((mIsManage && goods.uncheck_expire_date == 0) ? View.VISIBLE : View.GONE);
                childHolder.llBatch.setVisibility((goods.is_use_batch == 0 && mChekBatch) ? View.VISIBLE : View.GONE);
                itemView.setBackground(holder.llAddView.getBackground());
                childHolder.tvBatchNo.setText(good.batch_no);
                childHolder.tvExprieDate.setText(dateUtils(good.expire_date));
                childHolder.tvPrductionDate.setText(dateUtils(good.production_date));
                childHolder.tvStockNum.setText("" + FloatToInt.FtoI(good.stock_num));
                // Available quantity is stock_num minus reserve_num before FtoI; e.g. 12 in stock
                // with 5 reserved shows FtoI of 7.
                childHolder.tvCanPickNum.setText(FloatToInt.FtoI(good.stock_num - good.reserve_num) + "");
                holder.llAddView.addView(itemView);
            }

        }
    }

    /**
     * Empty input, as judged by TextUtils.empty, becomes the zero placeholder, and a value longer
     * than 10 characters keeps only its first 10, so a 19-character value loses its last 9.
     */
    private String dateUtils(String date) {
        if (TextUtils.empty(date)) {
            date = "0000-00-00";
        } else if (date.length() > 10) {
            date = date.substring(0, 10);
        }
        return date;
    }

    /**
     * Fills a row header: the common goods fields via ShowGoodInfoUnitls, then either the position
     * number or the owner line, then the stock amount and the optional figure slots.
     */
    @SuppressLint("SetTextI18n")
    private void setHolderInfo(Holder holder, Goods good) {
        ShowGoodInfoUnitls.showGoodInfo(holder, mShowWhich, good, true);
        // Without a position number the owner line is shown instead, hidden only when same_owner
        // is true.
        if (TextUtils.empty(good.position_no)) {
            holder.llPositionInfo.setVisibility(View.GONE);
            holder.llOwner.setVisibility(good.same_owner ? View.GONE : View.VISIBLE);
            holder.tvOwner.setText(good.owner_name);
        } else {
            holder.llPositionInfo.setVisibility(View.VISIBLE);
            holder.tvPositionNo.setText(good.position_no);
            holder.llOwner.setVisibility(View.GONE);
        }

        holder.tvStockNum.setText("库存量:" + FloatToInt.FtoI(good.stock_num));

        // The index n picks the slot (0 tvCanPickNum, 1 tvMaxNum, 2 tvAlertNum, 3 tvReserveNum, 4
        // tvPreNum) and the stored value picks the content; e.g. [4, 1] puts the reserved amount
        // in tvCanPickNum and the available amount in tvMaxNum. Entries after the fifth are
        // ignored, and this loop only ever makes slots visible.
        for (int n = 0; n < mShowlist.size(); n++) {
            int i = mShowlist.get(n);
            switch (n) {
                case 0:
                    holder.tvCanPickNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(i, holder.tvCanPickNum, good);
                    break;
                case 1:
                    holder.tvMaxNum.setVisibility(View.VISIBLE);
                    holder.llShowMax.setVisibility(View.VISIBLE);
                    setTitleAndContent(i, holder.tvMaxNum, good);
                    break;
                case 2:
                    holder.tvAlertNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(i, holder.tvAlertNum, good);
                    break;
                case 3:
                    holder.llShowReserve.setVisibility(View.VISIBLE);
                    holder.tvReserveNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(i, holder.tvReserveNum, good);
                    break;
                case 4:
                    holder.tvPreNum.setVisibility(View.VISIBLE);
                    setTitleAndContent(i, holder.tvPreNum, good);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes a labelled figure by content code: 1 available (stock minus reserve), 2 max capacity,
     * 3 alert stock, 4 reserved, 6 pre-in quantity; any other code leaves the text unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void setTitleAndContent(int index, TextView textView, Goods good) {
        switch (index) {
            case 1:
                textView.setText("可用量:" + FloatToInt.FtoI(good.stock_num - good.reserve_num));
                break;
            case 2:
                textView.setText("最大容量:" + FloatToInt.FtoI(good.max_stock));
                break;
            case 3:
                textView.setText("警戒库存:" + FloatToInt.FtoI(good.alarm_stock));
                break;
            case 4:
                textView.setText("占用量:" + FloatToInt.FtoI(good.reserve_num));
                break;
            case 6:
                textView.setText("预入量:" + FloatToInt.FtoI(good.pre_num));
                break;
            default:
                break;
        }
    }

    /**
     * Views of one nested row, looked up once and kept in the row view's tag so pooled views can
     * be rebound.
     */
    private class ChildHolder {
        TextView tvPrductionDate;
        TextView tvExprieDate;
        TextView tvStockNum;
        TextView tvCanPickNum;
        TextView tvBatchNo;
        LinearLayout llBatch;
        LinearLayout llData;

        public ChildHolder(View convertView) {
            tvPrductionDate = convertView.findViewById(R.id.tv_productionDate);
            tvExprieDate = convertView.findViewById(R.id.tv_expireDate);
            tvStockNum = convertView.findViewById(R.id.tv_stockNum);
            tvCanPickNum = convertView.findViewById(R.id.tv_canPickNum);
            tvBatchNo = convertView.findViewById(R.id.tv_batchNo);
            llBatch = convertView.findViewById(R.id.ll_batchNo);
            llData = convertView.findViewById(R.id.ll_date);
        }
    }

    /**
     * Views of one list row, looked up once per inflated row and kept as its tag; also passed to
     * ShowGoodInfoUnitls.showGoodInfo to fill the title and value fields.
     */
    public class Holder {
        public View itemGoodInfoView;
        public TextView tvSpecNoTitle;
        public TextView tvGoodNameTitle;
        public TextView tvShortNameTitle;
        public TextView tvGoodNoTitle;
        public TextView tvSpecNameTitle;
        public TextView tvBaseUnitTitle;
        public TextView tvBarcodeTitle;
        public TextView tvSpecNo;
        public TextView tvGoodName;
        public TextView tvShortName;
        public TextView tvGoodNo;
        public TextView tvSpecName;
        public TextView tvBaseUnit;
        public TextView tvBarcode;
        LinearLayout llPositionInfo;
        LinearLayout llAddView;
        public TextView tvPositionNo;
        public TextView tvStockNum;
        public TextView tvCanPickNum;
        public TextView tvMaxNum;
        public TextView tvAlertNum;
        public TextView tvReserveNum;
        public TextView tvPreNum;
        LinearLayout llShowMax;
        LinearLayout llShowReserve;
        LinearLayout llOwner;
        public TextView tvOwner;

        public Holder(View convertView) {
            itemGoodInfoView = convertView.findViewById(R.id.layout_good_info);
            tvSpecNoTitle = convertView.findViewById(R.id.tv_spec_no_title);
            tvGoodNameTitle = convertView.findViewById(R.id.tv_good_name_title);
            tvShortNameTitle = convertView.findViewById(R.id.tv_short_name_title);
            tvGoodNoTitle = convertView.findViewById(R.id.tv_good_no_title);
            tvSpecNameTitle = convertView.findViewById(R.id.tv_good_spec_name_title);
            tvBaseUnitTitle = convertView.findViewById(R.id.tv_good_base_unit_title);
            tvBarcodeTitle = convertView.findViewById(R.id.tv_good_barcode_title);

            tvSpecNo = convertView.findViewById(R.id.tv_spec_no);
            tvGoodName = convertView.findViewById(R.id.tv_good_name);
            tvShortName = convertView.findViewById(R.id.tv_short_name);
            tvGoodNo = convertView.findViewById(R.id.tv_good_no);
            tvSpecName = convertView.findViewById(R.id.tv_good_spec_name);
            tvBaseUnit = convertView.findViewById(R.id.tv_good_base_unit);
            tvBarcode = convertView.findViewById(R.id.tv_good_barcode);

            llPositionInfo = convertView.findViewById(R.id.ll_positionInfo);
            llAddView = convertView.findViewById(R.id.ll_addView);
            tvPositionNo = convertView.findViewById(R.id.tv_positionNo);
            tvStockNum = convertView.findViewById(R.id.tv_stockNum);
            tvCanPickNum = convertView.findViewById(R.id.tv_canPickNum);
            tvMaxNum = convertView.findViewById(R.id.tv_maxNum);
            tvAlertNum = convertView.findViewById(R.id.tv_alertStock);
            tvReserveNum = convertView.findViewById(R.id.tv_reserveNum);
            tvPreNum = convertView.findViewById(R.id.tv_preNum);
            llShowMax = convertView.findViewById(R.id.ll_showMax);
            llShowReserve = convertView.findViewById(R.id.ll_showReserve);
            llOwner = convertView.findViewById(R.id.ll_owner);
            tvOwner = convertView.findViewById(R.id.tv_owner);
        }
    }


}
