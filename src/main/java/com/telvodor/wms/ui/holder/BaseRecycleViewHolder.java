/*
 * Base RecyclerView holder that keeps the row view and an integer type, and passes that type back
 * to click and long-click listeners along with the position. The three-argument constructor also
 * looks up a goods-info block and its title and value text views. Colouring and listener setup
 * reach that block only when bindGoodInfo is true. The listeners capture the position given when
 * they are set, so they must be set again on each bind.
 */
package com.telvodor.wms.ui.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.adapter.BaseRecyclerViewAdapter;

public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hides the superclass field of the same name and holds the same view.
     */
    public View itemView;
    public int type = 0;
    public boolean bindGoodInfo = false;
    public View itemGoodInfoView; //商品信息控件
    public TextView tvSpecNoTitle, tvGoodNameTitle, tvShortNameTitle, tvGoodNoTitle, tvSpecNameTitle, tvBaseUnitTitle, tvBarcodeTitle;
    public TextView tvSpecNo, tvGoodName, tvShortName, tvGoodNo, tvSpecName, tvBaseUnit, tvBarcode;

    public BaseRecycleViewHolder(View itemView, int type) {
        super(itemView);
        this.itemView = itemView;
        this.type = type;
    }

    public void setItemViewColor(int color) {
        itemView.setBackgroundColor(color);
        // itemGoodInfoView is looked up only by the three-argument constructor; the bindGoodInfo
        // check keeps the two-argument path from touching an unset field.
        if (bindGoodInfo) {
            itemGoodInfoView.setBackgroundColor(color);
        }
    }

    public void setItemOnClickListenter(BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener, int position) {
        // The null check runs at click time, so a null listener leaves a row that takes clicks and
        // does nothing.
        itemView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onClick(position, type);
            }
        });

        if(bindGoodInfo){
            itemGoodInfoView.setOnClickListener(v -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(position, type);
                }
            });
        }
    }

    public void setItemOnLongClickListenter(BaseRecyclerViewAdapter.OnItemLongClickListener onItemLongClickListener, int position) {
        itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onLongClick(position, type);
            }
            // Returns true even when the listener is null, so a long press is always consumed and
            // no normal click follows it.
            return true;
        });

        if (bindGoodInfo) {
            itemGoodInfoView.setOnLongClickListener(v -> {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onLongClick(position, type);
                }
                return true;
            });
        }
    }


    public BaseRecycleViewHolder(View itemView, int type, boolean bindGoodInfo) {
        this(itemView, type);
        // Every lookup runs whether or not the flag is true; an id that is not in the row layout
        // leaves its field null.
        this.bindGoodInfo = bindGoodInfo;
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

}
