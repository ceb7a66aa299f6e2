/*
 * Shows a dimmed popup at the bottom of the screen that lists each item's showName under a
 * translated cancel label, and reports the tapped row's position. setup stores the activity,
 * items, anchor and listener, and must run before show. show inflates a new view, attaches the
 * adapter and click handling, builds the window and shows it at the bottom over the anchor. A row
 * tap passes the list position to the optional listener and then closes the popup; with no
 * filtering, that position is also the index in items. The cancel text only closes the popup.
 */
package com.telvodor.wms.ui.widget.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.LanguageTranslator;

import java.util.List;

public class SelectPopup<T extends SelectListItem> {
    DimPopupWindow popupWindow;
    List<T> items;
    View anchor;
    ListView listView;
    Activity activity;

    public interface OnItemSelectListener {
        /**
         * 当点击某一项时，回调界面。
         *
         * @param position 点击的项在listview的位置
         */
        void onItemSelect(int position);
    }

    OnItemSelectListener listener;

    public void dismiss() {
        popupWindow.dismiss();
    }

    public String translate(String s) {
        return LanguageTranslator.getInstance().translate(s);
    }

    /**
     * Only stores the arguments; nothing is shown until show is called.
     */
    public void setup(Activity activity, List<T> items, View anchor, OnItemSelectListener listener) {
        this.items = items;
        this.activity = activity;
        this.anchor = anchor;
        this.listener = listener;
    }

    public void show() {
        // A new view and window are created on each call to show.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.abc_ppw_select_name, null, false);

        listView = rootView.findViewById(R.id.select_name_list);
        TextView cancelText = rootView.findViewById(R.id.cancel_text);
        cancelText.setText(translate("取消"));


        listView.setAdapter(new ItemAdapter(activity, items));
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (listener != null) {
                listener.onItemSelect(position);
            }
            this.dismiss();
        });

        // A transparent selector means a tapped row shows no highlight.
        listView.setSelector(R.color.transparent);

        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(rootView);
        // Unlike FilterPopup, both width and height wrap the content.
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.popwin_anim_style);
        builder.setDimAmount(0.5f);
        // The callback gets the content view and sets the cancel text to close the popup.
        builder.setViewCallback(view -> ((TextView) view.findViewById(R.id.cancel_text)).setOnClickListener(v -> dismiss()));
        builder.setOutsideTouchable(true);

        popupWindow = builder.build();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Rows hold a single text; unlike FilterPopup's adapter, they show no selected or recommend
     * marks.
     */
    static class ItemAdapter<T extends SelectListItem> extends BaseAdapter {

        private final Activity activity;
        private final List<T> items;

        public ItemAdapter(Activity activity, List<T> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their text view cached in the tag; recycled rows reuse the
            // cached view.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.abc_ppw_select_name_item, parent, false);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.select_name_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(items.get(position).showName);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return R.layout.abc_ppw_select_name_item;
        }

        static class ViewHolder {
            TextView nameText;
        }
    }
}
