/*
 * Lists menu modules from item_menu, each shown as an icon with a title; the icon is set in
 * setView and the title in the holder's bindData.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.MenuModule;

import java.util.List;

public class MenuAdapter extends BaseListViewAdapter<MenuModule> {

    public MenuAdapter(List<MenuModule> data) {
        super(data);
    }

    @Override
    public int getItemView() {
        return R.layout.item_menu;
    }

    @Override
    public Holder getHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void setView(Holder holder, int position) {

        ((ViewHolder) holder).image.setImageResource(mData.get(position).icon);
    }

    private class ViewHolder extends Holder {

        private ImageView image;
        private TextView title;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
        }

        @Override
        public void bindData(MenuModule data) {
            title.setText(data.module_name);
        }
    }
}
