/*
 * Shows one MachineInfo per row from item_machine_info, writing its name and info into two text
 * views.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.MachineInfo;

import java.util.List;

public class MachineInfoAdapter extends BaseListViewAdapter<MachineInfo> {

    public MachineInfoAdapter(List<MachineInfo> data) {
        super(data);
    }

    @Override
    public int getItemView() {
        return R.layout.item_machine_info;
    }

    @Override
    public Holder getHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * All text is set here from mData by position; the holder's bindData adds nothing.
     */
    @Override
    public void setView(Holder holder, int position) {
        ((ViewHolder) holder).name.setText(mData.get(position).name);
        ((ViewHolder) holder).info.setText(mData.get(position).info);
    }

    /**
     * Looks up the two text views once per inflated row view, so later binds reuse them.
     */
    private class ViewHolder extends Holder {

        private TextView name, info;

        public ViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            info = (TextView) view.findViewById(R.id.info);
        }

        @Override
        public void bindData(MachineInfo data) {

        }
    }
}
