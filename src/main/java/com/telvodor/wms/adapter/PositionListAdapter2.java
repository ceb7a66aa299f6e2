/*
 * Shows a list of Position items, one item_position row each, with the position number and a
 * selection icon. Only bindDetail and bindVisibility do work: the first sets position_no, and the
 * second shows the icon when the item's select flag is true. There is a single view type, so every
 * row uses PositionViewHolder.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.holder.BaseItemHolder;

import java.util.List;

public class PositionListAdapter2 extends BaseRecyclerAdapter<Position> {
    public PositionListAdapter2(List<Position> items, Context context) {
        super(items, context);
    }


    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        Position position1 = items.get(position);
        // The cast holds because createViewHolder only returns PositionViewHolder.
        PositionViewHolder recyclerPositionHolder = (PositionViewHolder) holder;
        recyclerPositionHolder.positionNoText.setText(position1.position_no);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        Position position1 = items.get(position);
        PositionViewHolder recyclerPositionHolder = (PositionViewHolder) holder;
        // Visibility is set both ways on every bind, so a recycled row drops the icon of a
        // previously selected position.
        recyclerPositionHolder.selectedIcon.setVisibility((position1.select) ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new PositionViewHolder(view, viewType);
    }

    @Override
    public BaseItemHolder inflateHolder(int layoutId, ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row layout params from the
        // parent while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return createViewHolder(view, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_position;
    }

    public class PositionViewHolder extends BaseItemHolder {
        TextView positionNoText;
        ImageView selectedIcon;

        public PositionViewHolder(View view, int type) {
            super(view, type);
            positionNoText = view.findViewById(R.id.position_no);
            selectedIcon = view.findViewById(R.id.select_icon);

        }
    }
}
