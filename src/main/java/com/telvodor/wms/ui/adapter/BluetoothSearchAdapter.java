/*
 * List adapter for discovered Bluetooth devices; each row shows the device's toString() text and
 * its address. It extends BaseAdapter directly. getItem returns null, so callers read a row's
 * device through getName and getAddress by position. release drops the list reference.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.BluetoothSearchDevice;

import java.util.List;

public class BluetoothSearchAdapter extends BaseAdapter {

    private List<BluetoothSearchDevice> data;

    public BluetoothSearchAdapter(List<BluetoothSearchDevice> data) {
        this.data = data;
    }


    @Override
    public int getCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; row data is read through getName and getAddress instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the layout's root layout_ attributes are not applied.
            convertView = View.inflate(parent.getContext(), R.layout.item_blue_device_info, null);
            holder = new BluetoothHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (BluetoothHolder) convertView.getTag();
        holder.bindData(data.get(position));
        return convertView;
    }



    public String getName(int position) {
        return data.get(position).name;
    }
    public String getAddress(int position)
    {
        return data.get(position).address;
    }
    public void release()
    {
        // After this, getCount returns 0. No notify is sent, so the list changes only when the
        // ListView next asks for its count.
        this.data = null;
    }

    public class BluetoothHolder {
        private TextView tvName, tvAddress;

        public BluetoothHolder(View root) {
            tvName = root.findViewById(R.id.tv_name_bond);
            tvAddress = root.findViewById(R.id.tv_address);
        }

        public void bindData(BluetoothSearchDevice result) {
            tvName.setText(result.toString());
            tvAddress.setText(result.address);
        }
    }
}
