/*
 * Shows the SN codes (boxes) recorded for one goods item. It lets the user search them by code and
 * delete entries, and closes only through its confirm button. The constructor fills filteredBoxes
 * from allBoxes in reverse order, builds the views and sets the window width. filterBoxes and
 * searchSn rebuild that list in place, and the adapter, which holds the same list, is refreshed
 * after each change. Deleting a row removes the box from the shown list, from the list passed in
 * and from goods.box_list, and lowers goods.num by one. Messages go to the listener from
 * setOnMessageListener, so that must be set before the user acts.
 */
package com.telvodor.wms.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.BaseListAdapter;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SN码详情dialog
 */
public class BoxListDialog extends AppCompatDialog {

    /**
     * Runs on confirm before the dialog dismisses. It may stay null.
     */
    private OnConfirmListener confirmListener;
    /**
     * Receives user messages. It is called without a null check after each deletion and after any
     * non-empty search that finds nothing.
     */
    private OnMessageListener resultListener;

    /**
     * The caller's list. Deletions remove from it directly.
     */
    private List<Box> allBoxes;
    /**
     * The shown boxes in reverse order of allBoxes. The list is shared with boxAdapter, so it is
     * cleared and refilled but never reassigned.
     */
    private List<Box> filteredBoxes = new ArrayList<>();
    private EditText snEditText;
    private BoxAdapter boxAdapter;
    private TextView numText;
    /**
     * Nine label/value pairs, filled in order by fillRows from the labels list.
     */
    private TextView row0Label, row0Value, row1Label, row1Value, row2Label, row2Value, row3Label, row3Value, row4Label, row4Value,
            row5Label, row5Value, row6Label, row6Value, row7Label, row7Value, row8Label, row8Value;

    /**
     * @param width  dialog窗口的宽度
     */
    public BoxListDialog(Context context, int width, List<String> labels, List<Box> boxes, Goods goods) {
        super(context);
        this.allBoxes = boxes;
        // Runs before initView with an empty keyword, so resultListener, which is still null here,
        // is never reached. The adapter created in initView then starts with every box.
        filterBoxes("");
        initView(labels, goods);
        // The width is applied after initView has set the content view.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    @SuppressLint("SetTextI18n")
    private void initView(List<String> labels, Goods goods) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_box_list, null);
        row4Label = view.findViewById(R.id.rx_4);
        row0Label = view.findViewById(R.id.rx_0);
        row1Label = view.findViewById(R.id.rx_1);
        row5Label = view.findViewById(R.id.rx_5);
        row2Label = view.findViewById(R.id.rx_2);
        row3Label = view.findViewById(R.id.rx_3);
        row7Label = view.findViewById(R.id.rx_7);
        row6Label = view.findViewById(R.id.rx_6);
        row8Label = view.findViewById(R.id.rx_8);

        row4Value = view.findViewById(R.id.ry_4);
        row0Value = view.findViewById(R.id.ry_0);
        row1Value = view.findViewById(R.id.ry_1);
        row5Value = view.findViewById(R.id.ry_5);
        row2Value = view.findViewById(R.id.ry_2);
        row3Value = view.findViewById(R.id.ry_3);
        row7Value = view.findViewById(R.id.ry_7);
        row6Value = view.findViewById(R.id.ry_6);
        numText = view.findViewById(R.id.detail_txt);
        row8Value = view.findViewById(R.id.ry_8);
        snEditText = view.findViewById(R.id.et_sn);
        TextView searchButton = view.findViewById(R.id.btn_seek);
        TextView snText = view.findViewById(R.id.title_text);
        TextView confirmButton = view.findViewById(R.id.confirm);
        ListView boxListView = view.findViewById(R.id.list);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);

        view.findViewById(R.id.ll_info_top).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_info_bottom).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        snText.setText(translateLabel("货品数量"));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(translate("确定"));
        searchButton.setText(translate("查询"));
        // This replaces the text set a few lines above, so the title shows this string.
        snText.setText(translate("SN码详情"));
        fillRows(labels, goods);
        numText.setText(NumberFormatUtil.formatInteger(goods.num));
        // The adapter holds filteredBoxes itself. The delete and search handlers change that list
        // and then notify the adapter.
        boxAdapter = new BoxAdapter(filteredBoxes);
        boxAdapter.setDeleteListener(position -> {
            JournalLogger.logWithTag("remove", filteredBoxes.get(position).barcode);
            // Removes by object from the other two lists before removing by index from
            // filteredBoxes, since the index is only valid in filteredBoxes.
            allBoxes.remove(filteredBoxes.get(position));
            goods.box_list.remove(filteredBoxes.get(position));
            filteredBoxes.remove(position);
            // goods.num counts the boxes and drops by one per deletion. The count text is
            // refreshed from it.
            goods.num -= 1;
            numText.setText(NumberFormatUtil.formatInteger(goods.num));
            // Rebinding also renews the position each row's delete button captured when it was
            // bound.
            boxAdapter.notifyDataSetChanged();
            resultListener.onMessage(translateText("删除成功"));
        });
        boxListView.setAdapter(boxAdapter);
        // With setCancelable(false) below, this button is the only way to close the dialog. The
        // listener runs before dismiss.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        searchButton.setOnClickListener(v -> {
            String sn = snEditText.getText().toString();
            JournalLogger.log("sn_add");
            searchSn(sn);
        });

        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(false);
    }

    /**
     * Rebuilds filteredBoxes from allBoxes, inserting each match at the front, so the order is
     * reversed. Matching ignores case and finds the keyword anywhere in boxcode. Example: boxes
     * A1, B2, A3 with keyword a give A3, A1.
     */
    private void filterBoxes(String keyword) {
        filteredBoxes.clear();
        for (Box boxItem : allBoxes) {
            if (StringUtil.isEmpty(keyword)) {
                filteredBoxes.add(0, boxItem);
            } else if (boxItem.boxcode.toLowerCase().contains(keyword.toLowerCase())) {
                filteredBoxes.add(0, boxItem);
            }
        }
        // Only a non-empty search with no match produces a message. The shown list is then empty.
        if (!StringUtil.isEmpty(keyword) && filteredBoxes.size() == 0) {
            resultListener.onMessage(translateText("该货品未录入此SN码，请返回功能界面录入"));
        }
    }

    @SuppressLint("SetTextI18n")
    private void fillRows(List<String> labels, Goods goods) {
        // Label i goes to row i. Labels past the ninth are ignored, and rows without a label keep
        // the visibility set in the layout.
        for (int i = 0; i < labels.size(); i++) {
            switch (i) {
                case 0:
                    row0Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row0Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row0Label.setVisibility(View.VISIBLE);
                    row0Value.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    row1Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row1Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row1Label.setVisibility(View.VISIBLE);
                    row1Value.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    row2Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row2Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row2Label.setVisibility(View.VISIBLE);
                    row2Value.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    row3Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row3Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row3Label.setVisibility(View.VISIBLE);
                    row3Value.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    row4Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row4Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row4Label.setVisibility(View.VISIBLE);
                    row4Value.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    row5Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row5Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row5Label.setVisibility(View.VISIBLE);
                    row5Value.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    row6Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row6Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row6Label.setVisibility(View.VISIBLE);
                    row6Value.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    row7Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row7Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row7Label.setVisibility(View.VISIBLE);
                    row7Value.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    row8Label.setText(GoodsDisplayUtils.getFieldLabel(labels.get(i)));
                    row8Value.setText(GoodsDisplayUtils.getFieldValue(labels.get(i), goods));
                    row8Label.setVisibility(View.VISIBLE);
                    row8Value.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void display() {
        show();
    }

    public String translate(String original) {
        return LanguageTranslator.getInstance().translate(original);
    }

    public String translateText(String original) {
        return LanguageTranslator.getInstance().translate(original);
    }

    /**
     * Appends a full-width colon to the translated text, for use as a field label.
     */
    public String translateLabel(String original) {
        return LanguageTranslator.getInstance().translate(original) + "：";
    }

    @SuppressLint("SetTextI18n")
    public void searchSn(String sn) {
        if (snEditText != null) {
            snEditText.setText(sn);
        }
        filterBoxes(sn);
        boxAdapter.notifyDataSetChanged();
    }


    static class BoxAdapter extends BaseListAdapter<Box> {
        private OnDeleteListener deleteListener;

        public BoxAdapter(List<Box> list) {
            super(list);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView) {
            return new BoxViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            BoxViewHolder boxViewHolder = (BoxViewHolder) holder;
            // Numbers rows counting down from the list size. With the reversed order, each box
            // keeps its 1-based place in allBoxes while nothing is filtered. Example: boxes a, b,
            // c show as c 【3】, b 【2】, a 【1】. In a filtered list the numbers count within the
            // matches.
            boxViewHolder.countView.setText("【" + (getCount() - position) + "】");
            // The click reports the position captured at this bind, and only if a delete listener
            // is set.
            boxViewHolder.deleteButton.setOnClickListener(v -> {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_box_layout;
        }

        public void setDeleteListener(OnDeleteListener listener) {
            this.deleteListener = listener;
        }

        class BoxViewHolder extends BaseListAdapter<Box>.BaseViewHolder {
            public TextView countView;
            public TextView boxCodeView;
            public ImageView deleteButton;

            public BoxViewHolder(View itemView) {
                super(itemView, true);
                countView = itemView.findViewById(R.id.listCount);
                boxCodeView = itemView.findViewById(R.id.boxCode);
                itemView.findViewById(R.id.label_box).setVisibility(View.GONE);
                deleteButton = itemView.findViewById(R.id.close);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void bindData(Box item) {
                boxCodeView.setText(item.boxcode);
            }
        }

        /**
         * Gets the row index into the adapter's list, which in this dialog is filteredBoxes.
         */
        public interface OnDeleteListener {
            void onDelete(int position);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Called with already translated text after deletions and empty searches.
     */
    public interface OnMessageListener {
        void onMessage(String message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.resultListener = listener;
    }

}
