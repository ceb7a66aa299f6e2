/*
 * Lists a goods item's stock per storage location in stock_location_item. Each row shows the
 * position number, the stock quantity and the available quantity, with translated labels that end
 * in a full-width colon. This is a plain RecyclerView adapter that holds its list directly and
 * inflates the layout itself. Its holder looks up the six text views once, and binding only sets
 * their text.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import java.util.List;

public class LocationStockAdapter extends RecyclerView.Adapter<LocationStockAdapter.LocationStockViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so changes to it affect getItemCount and
     * binding.
     */
    List<Goods> items;

    public LocationStockAdapter(List<Goods> items) {
        this.items = items;
    }

    @Override
    public LocationStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = inflater.inflate(R.layout.stock_location_item, parent, false);
        LocationStockViewHolder viewHolder = new LocationStockViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list throws here because size is called on it directly.
        return items.size();
    }

    @Override
    public void onBindViewHolder(LocationStockViewHolder holder, int position) {
        Goods goods = items.get(position);
        holder.positionValue.setText(goods.position_no);
        holder.stockValue.setText(NumberFormatUtil.formatInteger(goods.stock_num));
        // Available is stock minus reserved. For example, stock_num 10 and reserve_num 3 give 7. A
        // reserve larger than the stock gives a negative number.
        holder.availableValue.setText(NumberFormatUtil.formatInteger(goods.stock_num - goods.reserve_num));

        holder.positionLabel.setText(formatLabel("货位"));
        holder.stockLabel.setText(formatLabel("库存量"));
        holder.availableLabel.setText(formatLabel("可用量"));
    }

    public String formatLabel(String label) {
        // The colon is added after translation. For example, a label translated as "Stock" becomes
        // "Stock：".
        return LanguageTranslator.getInstance().translate(label) + "：";
    }

    static class LocationStockViewHolder extends RecyclerView.ViewHolder {

        TextView positionLabel;
        TextView positionValue;
        TextView stockLabel;
        TextView stockValue;
        TextView availableLabel;
        TextView availableValue;

        public LocationStockViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding does no searches.
            positionLabel = itemView.findViewById(R.id.it_text4);
            positionValue = itemView.findViewById(R.id.it_tv_location);
            stockLabel = itemView.findViewById(R.id.tv_location_num_label);
            stockValue = itemView.findViewById(R.id.tv_location_num);
            availableLabel = itemView.findViewById(R.id.txt_it_text14);
            availableValue = itemView.findViewById(R.id.it_text14);
        }
    }
}
