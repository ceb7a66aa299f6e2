/*
 * Fills a fixed-size grid of numbered cells, one per position up to the given count. For each cell
 * it looks up the box stored under the cell's 1-based number. A cell with a box shows that box's
 * count and a background picked by its finished flag; a cell without one shows no count and a
 * third background. Each cell's height is forced to the row height given at construction.
 */
package com.telvodor.wms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import java.util.HashMap;

public class BoxNumberAdapter extends BaseAdapter {

    private HashMap<Integer, PickListBox> boxMap;
    /**
     * Sets the cell count on its own, apart from the map; keys outside 1..count are never shown.
     */
    private int count;
    private int rowHeight;

    public class BoxViewHolder {

        public TextView indexText;
        public TextView boxNumText;
        public RelativeLayout container;

    }

    public BoxNumberAdapter(HashMap<Integer, PickListBox> map, int count, int rowHeight) {
        boxMap = map;
        this.count = count;
        this.rowHeight = rowHeight;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the box, since cells may have no box.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoxViewHolder boxHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grid, parent, false);
            boxHolder = new BoxViewHolder();
            boxHolder.indexText = convertView.findViewById(R.id.index);
            boxHolder.boxNumText = convertView.findViewById(R.id.box_num);
            boxHolder.container = convertView.findViewById(R.id.container);

            convertView.setTag(boxHolder);
        } else {
            boxHolder = (BoxViewHolder) convertView.getTag();
        }

        // Reuses the layout params the inflater made against the parent, so they are not null
        // here, and applies the height on every call, reused views included.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.height = rowHeight;
        convertView.setLayoutParams(params);

        // Cells are numbered from 1; the map is keyed by that number.
        int seq = position + 1;
        boxHolder.indexText.setText(String.valueOf(seq));
        // For example, position 4 looks up key 5: a box with checkfinsh 1 gets bg_grid_2, any
        // other value gets bg_grid_1, and no entry leaves the count empty on bg_grid_0.
        if (boxMap.containsKey(seq)) {
            boxHolder.boxNumText.setText(NumberFormatUtil.formatInteger(boxMap.get(seq).box_num));
            convertView.setBackgroundResource(boxMap.get(seq).checkfinsh == 1 ? R.drawable.bg_grid_2 : R.drawable.bg_grid_1);
        } else {
            boxHolder.boxNumText.setText("");
            convertView.setBackgroundResource(R.drawable.bg_grid_0);
        }

        return convertView;
    }

}
