/*
 * Shows a bottom popup that collects scanned serial codes for one Goods item and reports them
 * through OnBoxesChangedListener. The caller sets goods, title, height and listeners, then calls
 * show. show builds the BoxAdapter over the shared boxes list, then the DimPopupWindow, whose view
 * callback binds the header counts, the confirm button and the list. onBoxScanned checks each
 * code, inserts it at the top, and notifies the listener on its own once the count reaches the
 * remaining quantity. Because outside touches are off, a dismiss from a key event is ignored, and
 * complete is the call that both notifies and closes.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class PickSnBoxPopup {

    private Context context;
    private DimPopupWindow popupWindow;
    /**
     * Created once and shared by reference with BoxAdapter, so changes here are what the list
     * shows. The entries survive repeated show calls.
     */
    private List<Box> boxes;
    private TextView titleView, splitLabel, expectLabel, snCountView;
    private TextView expectNumView, pickedNumView, pickedLabel;

    private TextView confirmButton;
    private ListView boxListView;
    private BoxAdapter boxAdapter;
    private String title = "";
    private int popupHeight = 0;
    private OnBoxesChangedListener changeListener;
    private Goods goods;
    private OnErrorListener errorListener;

    public PickSnBoxPopup() {
        boxes = new ArrayList<>();
    }

    /**
     * Must run after boxAdapter exists, because the view callback fires during build and
     * bindListView attaches that adapter.
     */
    private DimPopupWindow createPopup(Activity activity) {
        context = activity;
        DimPopupWindow.Builder builder = new DimPopupWindow.Builder(activity);
        builder.setContentView(createContentView(activity));
        // The builder turns a popupHeight of 0 into wrap content.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        builder.setAnimationStyle(R.style.PopupAnimation);
        builder.setDimAmount(0.5f);
        builder.setViewCallback((View v) -> {
            bindViews(v);
            bindConfirmButton(v);
            bindListView(v);
        });
        builder.setOutsideTouchable(false);
        DimPopupWindow popup = builder.build();

        return popup;
    }

    private View createContentView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.popup_dialog_layout, null, false);
    }

    /**
     * Notifies the listener even if the popup was never shown. A direct dismiss call does not come
     * from dispatchKeyEvent, so the window does close.
     */
    public void complete() {
        if (changeListener != null) {
            changeListener.onBoxesChanged(boxes);
        }
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    public String translate(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    public String translateLabel(String text) {
        return translate(text) + "：";
    }

    public BoxAdapter createAdapter(Activity activity, List<Box> boxes) {
        return new BoxAdapter(activity, boxes);
    }

    public void bindConfirmButton(View view) {
        confirmButton = view.findViewById(R.id.tv_confirm);
        confirmButton.setText(translate("确定"));
        // Unlike complete, confirming only reports the current list and leaves the popup open.
        confirmButton.setOnClickListener((View v) -> {
            if (changeListener != null) {
                changeListener.onBoxesChanged(boxes);
            }
        });
    }

    public void bindListView(View view) {
        boxListView = view.findViewById(R.id.lv_clip);
        boxListView.setAdapter(boxAdapter);
    }

    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);

        expectLabel = (TextView) view.findViewById(R.id.tv_expect_num_label);
        pickedLabel = (TextView) view.findViewById(R.id.tv_already_num_label);
        splitLabel = (TextView) view.findViewById(R.id.tv_split_code_label);

        snCountView = (TextView) view.findViewById(R.id.tv_expect_split_code);

        expectNumView = view.findViewById(R.id.tv_expect_num);
        pickedNumView = (TextView) view.findViewById(R.id.tv_already_num);
        splitLabel.setVisibility(View.VISIBLE);
        expectLabel.setVisibility(View.VISIBLE);
        pickedLabel.setVisibility(View.VISIBLE);

        snCountView.setVisibility(View.VISIBLE);

        expectNumView.setVisibility(View.VISIBLE);
        pickedNumView.setVisibility(View.VISIBLE);

        RelativeLayout barLayout = view.findViewById(R.id.ll_title_bar);
        barLayout.setBackgroundColor(Color.parseColor("#F3F3F4"));
        expectLabel.setText(translateLabel("预期数量"));
        pickedLabel.setText(translateLabel("已拣数量"));

        splitLabel.setText(translateLabel("已拆出序列号"));

        // goods must be set before show, because expect_num is parsed as a double here. The picked
        // count shown is num plus adjust_num.
        expectNumView.setText(NumberFormatUtil.formatInteger(Double.parseDouble(goods.expect_num)));
        pickedNumView.setText(NumberFormatUtil.formatInteger(goods.num + goods.adjust_num));
        // Can start above zero when codes were kept from an earlier show.
        snCountView.setText(String.valueOf(boxes.size()));
        pickedNumView.setTextColor(Color.parseColor("#FF8613"));
        snCountView.setTextColor(Color.parseColor("#FF8613"));

    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * A code longer than 50 characters is rejected, then any code equal to an existing one
     * (ignoring case) is rejected, and any other code is added. show must have run first, because
     * refreshCount uses the adapter and the count view.
     */
    public void onBoxScanned(String boxcode) {
        JournalLogger.logWithTag("PickSnBoxDialog", boxcode + "--");

        if (boxcode.length() > 50) {
            if (errorListener != null) {
                errorListener.onError(translate("sn码过长"));
            }
            return;
        }

        boolean duplicated = false;
        int i = 0;
        // i moves forward after each comparison, and the loop stops at the first match or after
        // every box has been checked.
        while (!duplicated && i < boxes.size()) {
            duplicated = boxes.get(i++).boxcode.equalsIgnoreCase(boxcode);
        }
        if (duplicated) {
            if (errorListener != null) {
                errorListener.onError(translate("强sn码不能重复"));
            }
            return;
        }

        if (errorListener != null) {
            errorListener.onError(translate("确认扫描"));
            // A code containing an apostrophe is still added; this only sends an extra message.
            if (boxcode.contains("'")) {
                errorListener.onError(translate("SN码包含特殊符号，请确认"));
            }
        }
        Box box = new Box();
        box.boxcode = boxcode;
        box.scan_type = 2;
        // Newest codes go first. The adapter numbers rows as count minus position, so the latest
        // code carries the highest number.
        boxes.add(0, box);
        refreshCount();
        // This is the remaining quantity. For example, expect_num "10", num 6 and adjust_num 1
        // give 3, so the third accepted code notifies the listener. The test is exact equality, so
        // it fires on reaching that size and not on later scans.
        double maxSnCount = Double.parseDouble(goods.expect_num) - goods.num - goods.adjust_num;
        if (boxes.size() == maxSnCount) {
            if (changeListener != null) {
                changeListener.onBoxesChanged(boxes);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void refreshCount() {
        boxAdapter.notifyDataSetChanged();
        snCountView.setText(String.valueOf(boxes.size()));
    }

    public PickSnBoxPopup setGoods(Goods goods) {
        this.goods = goods;
        return this;
    }

    public PickSnBoxPopup setPopupHeight(int height) {
        this.popupHeight = height;
        return this;
    }

    public PickSnBoxPopup setChangeListener(OnBoxesChangedListener listener) {
        this.changeListener = listener;
        return this;
    }

    public PickSnBoxPopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickSnBoxPopup setErrorListener(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public void show(Activity activity, View parent) {
        boxAdapter = createAdapter(activity, boxes);
        // Removes by the row position captured when the row was drawn, then updates the count.
        boxAdapter.setRemoveListener((int index) -> {
            boxes.remove(index);
            refreshCount();
        });
        popupWindow = createPopup(activity);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    static class BoxAdapter extends BaseAdapter {

        private final Activity activity;
        private final List<Box> boxes;
        private OnRemoveListener removeListener;

        BoxAdapter(Activity activity, List<Box> boxes) {
            this.activity = activity;
            this.boxes = boxes;
        }

        public void setRemoveListener(OnRemoveListener listener) {
            removeListener = listener;
        }

        @Override
        public int getCount() {
            return boxes == null ? 0 : boxes.size();
        }

        @Override
        public Object getItem(int position) {
            return boxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return R.layout.layout_clip_item;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BoxHolder holder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.layout_clip_item, parent, false);
                holder = new BoxHolder();
                holder.label = view.findViewById(R.id.clip_item_tv);
                holder.removeLayout = view.findViewById(R.id.ll_clip_delete);
                view.setTag(holder);
            } else {
                holder = (BoxHolder) view.getTag();
            }
            // With three boxes, position 0 shows 【3】 and position 2 shows 【1】.
            holder.label.setText("【" + (getCount() - position) + "】" + boxes.get(position).boxcode);

            // The listener is set again on every bind, so a recycled row removes its current
            // position rather than the one it was first inflated for.
            holder.removeLayout.setOnClickListener((View v) -> {
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            });
            return view;
        }

        static class BoxHolder {
            TextView label;
            LinearLayout removeLayout;
        }
    }

    public interface OnBoxesChangedListener {
        void onBoxesChanged(List<Box> boxes);
    }

    public interface OnRemoveListener {
        void onRemove(int index);
    }

    public interface OnErrorListener {
        void onError(String message);
    }

}
