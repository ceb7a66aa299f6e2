/*
 * Base ListView adapter that holds a list of items and leaves subclasses to supply only the row
 * layout, a view holder and the per-row binding. getView inflates the layout from getItemView once
 * for each recycled row and stores the holder made by getHolder in the row's tag. On every call it
 * then runs the holder's bindData with the row's item, followed by the adapter's setView. Holders
 * built with bindInfo set to true also look up a shared block of goods-info views, and their color
 * and click helpers apply to that block as well. Clicks and long clicks end in afterOnClick and
 * afterOnLongClick, which do nothing unless a subclass overrides them.
 */
package com.telvodor.wms.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvodor.wms.R;

import java.util.List;

/**
 * 【ListView】的基类
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    /**
     * The list is kept by reference, so changes the caller makes show up here. setData and remove
     * call notifyDataSetChanged, but a direct change to the caller's list needs its own notify.
     */
    protected List<T> mData;


    public BaseListViewAdapter(List<T> data) {
        this.mData = data;
    }

    /**
     * @param data setData
     */
    public void setData(List<T> data) {
        this.mData = data;
        // Makes the ListView query getCount and getView again, so the new list is drawn.
        notifyDataSetChanged();
    }

    /**
     * @return getData
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * @param position position
     * @return getItemAt
     */
    public T getItemAt(int position) {
        return mData.get(position);
    }

    /**
     * @param position 移除数据
     */
    public void remove(int position) {
        // Removes by index, so every later row shifts up by one: removing 1 from [a, b, c] leaves
        // [a, c], with c now at position 1.
        mData.remove(position);
        notifyDataSetChanged();
    }


    // ======================================== 父类默认实现 ====================================================================//

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mData == null) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and so are not stable: after row 0 is removed, the item that had
        // id 1 reports id 0.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // convertView is null only when the ListView has no recycled row to hand back. The layout
        // is then inflated with attachToRoot false, because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getItemView(), parent, false);
            holder = getHolder(convertView);
            // Keeping the holder in the tag means the findViewById lookups run once per inflated
            // row, not on every scroll.
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder from its first inflation, so its views still show
            // the previous item until bindData and setView overwrite them.
            holder = (Holder) convertView.getTag();
        }

        // bindData
        holder.bindData(mData.get(position));

        // setView runs after bindData, so a subclass's setView can override anything that bindData
        // set.
        setView(holder, position);
        return convertView;
    }

    //======================================== 父类子类实现 ========================================================================

    /**
     * @param holer holer
     * @param position position
     *
     */
    public abstract void setView(Holder holer, int position);


    /**
     * @param view :使用setTag(holder)
     * @return 返回ListItem 当前Holder
     */
    public abstract Holder getHolder(View view);

    /**
     * @return 子类Adapter 界面 {@param layout }
     */
    public abstract int getItemView();


    /**
     * Non-static inner class, so every holder belongs to an adapter instance and can call that
     * adapter's afterOnClick and afterOnLongClick.
     */
    public abstract class Holder {

         /**
          * These goods-info fields are filled only by the two-argument constructor and stay null
          * with Holder(View). findViewById gives null for any id the row layout lacks.
          */
         public TextView tvSpecNoTitle;
         public TextView tvSpecNo;
         public TextView tvGoodNoTitle; //商品编号
         public TextView tvGoodNo;
         public TextView tvShortNameTitle;
         public TextView tvShortName;
         public TextView tvSpecNameTitle;
         public TextView tvSpecName;
         public TextView tvBaseUnitTitle; //单位
         public TextView tvBaseUnit;
         public TextView tvBarcodeTitle;
         public TextView tvBarcode;
         public TextView tvGoodName;
         public TextView tvGoodNameTitle;
         public View itemGoodInfoView;
         /**
          * Set only by the two-argument constructor. When it is true, the color and listener
          * helpers also use itemGoodInfoView, so the layout must then contain layout_good_info.
          */
         boolean bindGoodInfo = false;

        View itemView;

        /**
         * @param itemView itemView
         */
        public Holder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * @param itemView itemView
         * @param bindInfo if true, also binds the good info views
         */
        public Holder(View itemView, boolean bindInfo) {
            this(itemView);
            this.bindGoodInfo = bindInfo;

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
        }

        /**
         * @param color viewColor
         */
        public void setItemViewColor(int color) {
            itemView.setBackgroundColor(color);
            // Rows built with Holder(View) skip this step, because itemGoodInfoView is never
            // looked up for them.
            if (bindGoodInfo)
                itemGoodInfoView.setBackgroundColor(color);
        }


        public void setItemOnClickListenter(final int position) {
            // The lambda captures the position passed in, so this must be called on every bind.
            // Otherwise a recycled row would report the position of the item it showed before.
            itemView.setOnClickListener(v -> afterOnClick(position));
            if (bindGoodInfo)
                itemGoodInfoView.setOnClickListener(v -> afterOnClick(position));
        }

        public void setItemOnLongClickListenter(final int position) {
            itemView.setOnLongClickListener(v -> {
                afterOnLongClick(position);
                // Returning true consumes the long press, so no click event follows it.
                return true;
            });
            if (bindGoodInfo)
                itemGoodInfoView.setOnLongClickListener(v -> {
                    afterOnLongClick(position);
                    return true;
                });
        }

        /**
         * data
         */
        public abstract void bindData(T data);
    }

    /**
     * @param position position
     */
    public void afterOnClick(int position) {
    }

    /**
     * @param position position
     */
    public void afterOnLongClick(int position) {
    }

}
