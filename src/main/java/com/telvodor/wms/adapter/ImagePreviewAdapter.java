/*
 * Backs a list of image thumbnails in which the last entry is always treated as a placeholder
 * slot. Every other entry shows its file as a bitmap, its remark, and a delete button that reports
 * the position to OnImageRemoveListener. The last entry instead shows a fixed background with no
 * delete button and no remark. Rows are recycled through an ImageViewHolder kept in each row's
 * tag.
 */
package com.telvodor.wms.adapter;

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
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.List;

public class ImagePreviewAdapter extends BaseAdapter {

    List<ImageInfo> images;
    Context context;
    OnImageRemoveListener listener;

    public ImagePreviewAdapter(List<ImageInfo> images, Context context) {
        this.images = images;
        this.context = context;
    }

    public void setListener(OnImageRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Includes the placeholder, so a list with one entry shows only the placeholder and an
        // empty list shows nothing.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_preview, null);
            holder = new ImageViewHolder();
            holder.imageView = convertView.findViewById(R.id.image_preview_image_view);
            holder.deleteButton = convertView.findViewById(R.id.image_preview_delete_button);
            holder.remarkView = convertView.findViewById(R.id.image_preview_remark_view);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Any position except the last is a real image.
        if (position != images.size() - 1) {
            // An empty path clears the bitmap and shows a default background instead of decoding.
            if (StringUtil.isEmpty(images.get(position).path)) {
                holder.imageView.setImageBitmap(null);
                holder.imageView.setBackgroundResource(2131558427);
            } else {
                // decodeFile returns null for a missing or unreadable file, which leaves the view
                // blank.
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).path));
            }
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.remarkView.setText(images.get(position).remark);

            holder.deleteButton.setVisibility(View.VISIBLE);
            // The position is captured per bind; after the listener removes an item, the list has
            // to be redrawn so later rows take their new positions.
            holder.deleteButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRemove(position);
                }
            });
        } else {
            // 最后一项为占位项，不显示删除按钮
            holder.imageView.setImageBitmap(null);
            holder.deleteButton.setVisibility(View.GONE);

            // The placeholder background depends on whether the translator is empty.
            holder.imageView.setBackgroundResource(LanguageTranslator.getInstance().isEmpty() ? 2131558428 : 2131558429);
            holder.remarkView.setText("");
        }

        return convertView;
    }

    public interface OnImageRemoveListener {
        void onRemove(int position);
    }

    public class ImageViewHolder {
        ImageView imageView;
        ImageView deleteButton;
        TextView remarkView;
    }
}
