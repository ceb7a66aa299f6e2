/*
 * Adapts a list of BluetoothSearchDevice entries into list rows showing the label from toString
 * and the address, reusing recycled views through a BluetoothHolder kept in each view's tag.
 * getName and getAddress read the entry at a position for the caller.
 */
package com.telvodor.pda.print.bluetooh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvodor.pda.print.R;

import java.util.List;

public class BluetoothSearchAdapter extends BaseAdapter {

    private List<BluetoothSearchDevice> data;

    public BluetoothSearchAdapter(List<BluetoothSearchDevice> data){
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list, as after release, reports no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothHolder holder;
        // A new row is inflated only when no recycled view is given; otherwise the holder stored
        // in its tag is reused, avoiding repeated findViewById lookups.
        if(convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.item_blue_device_info, null);
            holder = new BluetoothHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BluetoothHolder) convertView.getTag();
        }
        holder.bindData(data.get(position));

        return convertView;
    }

    public String getName(int position) {
        return data.get(position).name;
    }


    public String getAddress(int position) {
        return data.get(position).address;
    }


    public class BluetoothHolder{

        private TextView tvAddress;
        private TextView tvName;

        public BluetoothHolder(View root) {
            tvName = root.findViewById(R.id.tv_name_bond);
            tvAddress = root.findViewById(R.id.tv_address);
        }

        public void bindData(BluetoothSearchDevice result){
            // The name line carries the bound or unbound suffix from
            // BluetoothSearchDevice.toString.
            tvName.setText(result.toString());
            tvAddress.setText(result.address);
        }
    }

    public void release(){
        data = null;
    }
}
