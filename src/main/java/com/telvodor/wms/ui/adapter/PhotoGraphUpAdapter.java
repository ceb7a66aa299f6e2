/*
 * Backs a list of photo thumbnails with captions. The final entry in data is always drawn as an
 * add-photo tile, whatever it contains. Every other entry shows the image decoded from its file
 * path, or a waiting placeholder when the path is empty, with its remark as the caption.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.List;

public class PhotoGraphUpAdapter extends BaseAdapter {

    List<ImageInfo> data;
    Context context;

    public PhotoGraphUpAdapter(List<ImageInfo> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Views are inflated once and their child lookups cached in the tag, so scrolling reuses
        // both.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photographup_adapter_image, null);
            holder = new Holder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.name=convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // the last item is the "add photo" entry
        if (position == data.size() - 1) {
            // The caption is cleared so a recycled photo row does not keep its old remark.
            holder.imageView.setImageResource(R.mipmap.plus_sign);
            holder.name.setText("");
        } else {
            if (TextUtils.empty(data.get(position).path)) {
                holder.imageView.setImageResource(R.mipmap.wait);
            } else {
                // The file at path is decoded again on every bind of this row.
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(data.get(position).path));
            }
            holder.name.setText(data.get(position).remark);
        }
        return convertView;
    }

    public class Holder {
        ImageView imageView;
        TextView name;
    }

}
