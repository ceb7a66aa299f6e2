/*
 * Shows scanned devices in a ListView, one row per BluetoothDeviceInfo with its label and address.
 * It keeps the list object it is given, which the dialog takes from the receiver, so finds added
 * there appear after notifyDataSetChanged.
 */
package com.telvodor.pda.print.bluetooh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvodor.pda.print.R;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private List<BluetoothDeviceInfo> devices;

    public BluetoothDeviceAdapter(List<BluetoothDeviceInfo> devices) {
        this.devices = devices;
    }

    /**
     * 获取设备的MAC
     *
     * @param position 所在位置
     */
    public String getAddress(int position) {
        // position must be below getCount.
        return devices.get(position).address;
    }

    /**
     * 获取设备的 name
     *
     * @param position 所在位置
     */
    public String getName(int position) {
        return devices.get(position).name;
    }

    /**
     * Afterwards getCount returns 0; getAddress and getName must not be called, as they read the
     * list without a null check.
     */
    public void clear() {
        devices = null;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read through getAddress and getName instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder ;
        // A row is inflated only when no view is passed in for reuse; its holder rides in the view
        // tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_blue_device_info, null);
            holder = new DeviceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        holder.bind(devices.get(position));
        return convertView;
    }

    public class DeviceViewHolder {
        private TextView nameView;
        private TextView                  addressView;
        public DeviceViewHolder(View parent) {
            nameView = parent.findViewById(R.id.tv_name_bond);
            addressView = parent.findViewById(R.id.tv_address);
        }
        public void bind(BluetoothDeviceInfo device) {
            // toString adds the bonded or unbonded marker to the name.
            nameView.setText(device.toString());
            addressView.setText(device.address);
        }
    }
}
