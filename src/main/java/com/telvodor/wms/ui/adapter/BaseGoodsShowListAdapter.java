/*
 * Provides a ListView adapter base for goods rows. getView inflates item_base_goods_show only when
 * no recycled view is given, caches a Holder in the view's tag, and hands each row to the
 * subclass's setView. The adapter keeps the caller's list by reference, so remove and setData
 * change what the list shows, and both notify it. showEditView switches a row between an editable
 * quantity box and a read-only stock count, and Holder.setItemViewColor paints the row and, when
 * asked, its goods-info block.
 */
package com.telvodor.wms.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;

import java.util.List;

public abstract class BaseGoodsShowListAdapter<T> extends BaseAdapter {

    /**
     * Null is allowed here; getCount then reports 0 and getItem returns null.
     */
    protected List<T> mData;

    /**
     * Defaults to 2 and is changed through setmShowWhich.
     */
    protected int mShowWhich = 2;

    protected Holder firstHolder = null;

    protected int normalBackground = 0;

    public void setmShowWhich(int mShowWhich) {
        this.mShowWhich = mShowWhich;
    }

    public BaseGoodsShowListAdapter(List<T> data) {
        this.mData = data;
    }

    /**
     * Replaces the list reference and redraws; the list passed in is used directly, not copied.
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    protected NumberEditedListener mListener;

    public void setmListener(NumberEditedListener mListener) {
        this.mListener = mListener;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Unlike getItem, this indexes the list directly, so it needs a non-null list and a position
     * within it.
     */
    public T getItemAt(int position) {
        return mData.get(position);
    }

    /**
     * Removes from the caller's list itself, then redraws; later rows shift down one index.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a remove the same id names a different goods row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh view is inflated and given a Holder; a recycled view already carries its
        // Holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_goods_show, parent, false);
            // Passing true makes setItemViewColor paint the goods-info block too.
            holder = new Holder(convertView, true);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        setView(holder, position);

        return convertView;
    }

    public abstract void setView(Holder holder, int position);

    protected void showEditView(Holder holder, boolean isShowEt, String showText) {
        // When true, this shows the edit box with tvGoodNum, hides the stock pair and puts
        // showText in the box. When false, it does the reverse and puts showText in the stock
        // content; for example, (holder, false, "8") shows 8 as read-only stock.
        if (isShowEt) {
            holder.etGoodNum.setVisibility(View.VISIBLE);
            holder.tvGoodNum.setVisibility(View.VISIBLE);
            holder.tvGoodStockNumTitle.setVisibility(View.GONE);
            holder.tvGoodStockNumContent.setVisibility(View.GONE);

            holder.etGoodNum.setText(showText);
        } else {
            holder.etGoodNum.setVisibility(View.GONE);
            holder.tvGoodNum.setVisibility(View.GONE);
            holder.tvGoodStockNumTitle.setVisibility(View.VISIBLE);
            holder.tvGoodStockNumContent.setVisibility(View.VISIBLE);
            holder.tvGoodStockNumContent.setText(showText);
        }
    }

    /**
     * Holds every view of one item_base_goods_show row, each found once by id.
     */
    public class Holder {
        boolean bindGoodInfo = false;
        View itemView;
        public  View itemGoodInfoView;
        public  TextView tvSpecNoTitle;
        public  TextView tvGoodNameTitle;
        public  TextView tvShortNameTitle;
        public  TextView tvGoodNoTitle;
        public  TextView tvSpecNameTitle;
        public  TextView tvBaseUnitTitle;
        public  TextView tvBarcodeTitle;
        public  TextView tvSpecNo;
        public  TextView tvGoodName;
        public  TextView tvShortName;
        public  TextView tvGoodNo;
        public  TextView tvSpecName;
        public  TextView tvBaseUnit;
        public  TextView tvBarcode;
        public  TextView tvPositionTitile;
        public  TextView tvPositionContent;
        public  TextView tvGoodNumTitle;
        public  TextView tvGoodNumContent;
        public  TextView tvAvailableNumTitle;
        public  TextView tvAvailableNumContent;
        public  TextView tvGoodStockNumTitle;
        public  TextView tvGoodStockNumContent;
        public  TextView tvGoodDownNumTitle;
        public  TextView tvGoodDownNumContent;
        public  TextView tvGoodNum;
        public  TextView tvRemarkTitile;
        public  TextView tvRemarkContent;
        public  TextView tvCopyOrDelete;
        EditText etGoodNum;

        /**
         * Looks up the views through the other constructor, then records whether colouring should
         * include the goods-info block.
         */
        public Holder(View itemGoodInfoView, boolean bindGoodInfo) {
            this(itemGoodInfoView);
            this.bindGoodInfo = bindGoodInfo;
        }

        public Holder(View itemView) {
            this.itemView = itemView;
            itemGoodInfoView = itemView.findViewById(R.id.layout_good_info);
            tvSpecNoTitle = itemView.findViewById(R.id.tv_spec_no_title);
            tvGoodNameTitle = itemView.findViewById(R.id.tv_good_name_title);
            tvShortNameTitle = itemView.findViewById(R.id.tv_short_name_title);
            tvGoodNoTitle = itemView.findViewById(R.id.tv_good_no_title);
            tvSpecNameTitle = itemView.findViewById(R.id.tv_good_spec_name_title);
            tvBaseUnitTitle = itemView.findViewById(R.id.tv_good_base_unit_title);
            tvBarcodeTitle = itemView.findViewById(R.id.tv_good_barcode_title);
            tvSpecNo = itemView.findViewById(R.id.tv_spec_no);
            tvGoodName = itemView.findViewById(R.id.tv_good_name);
            tvShortName = itemView.findViewById(R.id.tv_short_name);
            tvGoodNo = itemView.findViewById(R.id.tv_good_no);
            tvSpecName = itemView.findViewById(R.id.tv_good_spec_name);
            tvBaseUnit = itemView.findViewById(R.id.tv_good_base_unit);
            tvBarcode = itemView.findViewById(R.id.tv_good_barcode);
            tvPositionTitile = itemView.findViewById(R.id.tv_positionTitle);
            tvPositionContent = itemView.findViewById(R.id.tv_positionContent);
            tvGoodNumTitle = itemView.findViewById(R.id.tv_goodNumTitle);
            tvGoodNumContent = itemView.findViewById(R.id.tv_goodNumContent);
            tvAvailableNumTitle = itemView.findViewById(R.id.tv_goodAvailableNumTitle);
            tvAvailableNumContent = itemView.findViewById(R.id.tv_goodAvailableNumContent);
            tvGoodStockNumTitle = itemView.findViewById(R.id.tv_goodStcokNumTitle);
            tvGoodStockNumContent = itemView.findViewById(R.id.tv_goodStcokNumContent);
            tvGoodDownNumTitle = itemView.findViewById(R.id.tv_goodDownNumTitle);
            tvGoodDownNumContent = itemView.findViewById(R.id.tv_goodDownNumContent);
            tvGoodNum = itemView.findViewById(R.id.tv_goodNum);
            tvRemarkTitile = itemView.findViewById(R.id.tv_remarkTitle);
            tvRemarkContent = itemView.findViewById(R.id.tv_remarkContent);
            tvCopyOrDelete = itemView.findViewById(R.id.tv_copyOrdelete);
            etGoodNum = itemView.findViewById(R.id.et_goodNum);
        }

        /**
         * Always colours the whole row; the goods-info block is coloured as well only when
         * bindGoodInfo is true.
         */
        public void setItemViewColor(int color) {
            itemView.setBackgroundColor(color);
            if (bindGoodInfo) {
                itemGoodInfoView.setBackgroundColor(color);
            }
        }
    }


    /**
     * Carries the edited text as a String; setmListener stores it in mListener.
     */
    public interface NumberEditedListener {
        void onTextChanged(String text);
    }


}
