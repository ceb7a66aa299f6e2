/*
 * Lists position numbers, one text row per item of the list passed in. A new row view is inflated
 * only when no view is given for reuse, and its holder rides in the view's tag so reused views
 * skip the view lookup.
 */
package com.telvodor.wms.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Position;

import java.util.ArrayList;
import java.util.List;

public class PositionListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list, so the count and rows follow that
     * list's current contents.
     */
    List<Position> positions = new ArrayList<>();

    public PositionListAdapter(List<Position> positions) {
        this.positions = positions;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionViewHolder viewHolder;
        if (convertView == null) {
            // Inflates with no parent, so the layout's root size attributes are not applied as the
            // list's layout params.
            convertView = View.inflate(parent.getContext(), R.layout.adapter_position_list, null);
            viewHolder = new PositionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PositionViewHolder) convertView.getTag();
        }
        viewHolder.positionNoView.setText(positions.get(position).position_no);
        return convertView;
    }

    public class PositionViewHolder {

        private TextView positionNoView;

        public PositionViewHolder(View view) {
            positionNoView = view.findViewById(R.id.position_no);
        }
    }
}
