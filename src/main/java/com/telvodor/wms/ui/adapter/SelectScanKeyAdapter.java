/*
 * Shows BarcodeCfgBean entries in a RecyclerView, each as its mobile_type name beside a check box.
 * The box is ticked only when is_select is 1. Taps on the whole row go to an OnItemClickListener
 * along with the row position.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.BarcodeCfgBean;

import java.util.List;

public class SelectScanKeyAdapter extends RecyclerView.Adapter<SelectScanKeyAdapter.MyViewHolder> {
    private Context mContext;
    private List<BarcodeCfgBean> mDatas;
    private LayoutInflater inflater;


    public SelectScanKeyAdapter(Context context, List<BarcodeCfgBean> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A recycled holder may still be ticked from an earlier item, so the box is cleared before
        // is_select is applied.
        holder.checkBox.setChecked(false);
        // The box cannot be clicked, so its tick follows only the is_select value at bind time.
        holder.checkBox.setClickable(false);

        holder.tv.setText(mDatas.get(position).mobile_type);

        if (mDatas.get(position).is_select == 1) {
            holder.checkBox.setChecked(true);
        }

        // The listener is attached only if it was set before this bind, and the lambda keeps the
        // position from this bind.
        if (mOnItemClickListener != null) {
            holder.itemview.setOnClickListener((v) ->mOnItemClickListener.onClick(position) );
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_scan_key, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemview;
        CheckBox checkBox;
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            itemview = view;
            checkBox = view.findViewById(R.id.check);
            tv = view.findViewById(R.id.scan_name);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


}
