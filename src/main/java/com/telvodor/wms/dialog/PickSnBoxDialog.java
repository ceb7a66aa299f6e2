/*
 * Collects scanned serial numbers for one goods line, shows them newest first, and hands the
 * collected Box list to a CompleteListener. The constructor builds the views once. The host then
 * passes each scanned code to onScan, which rejects codes longer than 50 characters and codes
 * already present (ignoring case). Accepted codes become a Box with scan_type 2, placed at the top
 * of the list, and the count in the title is refreshed. The list is submitted either from the
 * confirm button or automatically once the number of scans equals expect_num minus num minus
 * adjust_num. BoxAdapter's DeleteListener removes rows from the same boxes list the adapter
 * displays.
 */
package com.telvodor.wms.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.network.R;
import com.telvodor.wms.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickSnBoxDialog extends Dialog {
    private TextView titleView;
    private ImageButton closeButton;
    private Button confirmButton;
    private TextView hintView;
    private ListView snListView;
    private BoxAdapter adapter;
    private TextView expectView;
    private Goods goods;
    private TextView boxCountView;
    private LinearLayout bottomLayout;
    /**
     * The adapter holds this same list object, so every add or remove here changes what the list
     * view shows after notifyDataSetChanged.
     */
    private List<Box> boxes = new ArrayList<>();
    /**
     * Both listeners are set through the chained setters; messageListener receives the user-facing
     * hints and rejection messages.
     */
    CompleteListener completeListener;
    MessageListener messageListener;

    public PickSnBoxDialog(Context context, Goods goods, String barcode) {
        super(context);
        this.goods = goods;
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recv_sn_box_input, null);
        // The adapter is created before any view lookup and wraps the boxes list by reference.
        adapter = new BoxAdapter(boxes);
        titleView = rootView.findViewById(R.id.title_txt);
        closeButton = rootView.findViewById(R.id.close_image);
        confirmButton = rootView.findViewById(R.id.submit_button);
        hintView = rootView.findViewById(R.id.hint_text);
        snListView = rootView.findViewById(R.id.list_view);
        // The layout ids close_button and viewall_button are reused here as text fields for the
        // expected and picked quantities.
        expectView = rootView.findViewById(R.id.close_button);
        boxCountView = rootView.findViewById(R.id.viewall_button);
        bottomLayout = rootView.findViewById(R.id.bottom_one_layout);
        snListView.setAdapter(adapter);
        // This title text is replaced at the end of initViews by the scanned-count text.
        titleView.setText(localize("确定"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        setCancelable(false);
        confirmButton.setOnClickListener(v -> {
            if (completeListener != null) {
                completeListener.onComplete(boxes);
            }
        });
        // position indexes into boxes in display order, with the newest scan at 0; refreshList
        // then updates both the list and the count in the title.
        adapter.setDeleteListener(position -> {
            boxes.remove(position);
            refreshList();
        });
        bottomLayout.setVisibility(View.VISIBLE);
        if (closeButton != null) closeButton.setVisibility(View.GONE);
        confirmButton.setText(localize("提交"));
        // expect_num is a string parsed as a double, so a non-numeric value throws
        // NumberFormatException while the dialog is being built. The picked quantity shown is num
        // plus adjust_num.
        expectView.setText(localizeLabel("预期数量") + NumberFormatUtil.formatInteger(Double.parseDouble(goods.expect_num)));
        boxCountView.setText(localizeLabel("已拣数量") + NumberFormatUtil.formatInteger(goods.num + goods.adjust_num));
        if (confirmButton != null) confirmButton.setVisibility(View.VISIBLE);
        hintView.setText(localize("请扫描SN"));
        titleView.setVisibility(View.VISIBLE);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.RED);
        // boxes is empty at construction, so the title starts at a count of 0.
        titleView.setText(localizeLabel("已拆出序列号") + boxes.size() + " " + localizeUnit("个"));
    }

    public String localize(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr);
    }

    public String localizeUnit(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr);
    }

    /**
     * Same translation as localize, followed by a full-width colon so the result can be prefixed
     * to a value.
     */
    public String localizeLabel(String cnStr) {
        return LanguageTranslator.getInstance().translate(cnStr) + "：";
    }

    public void onScan(String barcode) {
        JournalLogger.logWithTag("PickSnBoxDialog", barcode + "--");
        // The length check runs before the duplicate search, so a 51-character code is rejected
        // without scanning the list.
        if (barcode.length() > 50) {
            if (messageListener != null) messageListener.onMessage(localizeUnit("sn码过长"));
            return;
        }
        boolean have = false;
        int i = 0;
        // The loop stops at the first match. Because the comparison ignores case, "ab12" and
        // "AB12" count as the same serial number.
        while (!have && i < boxes.size()) {
            have = boxes.get(i).boxcode.equalsIgnoreCase(barcode);
            i++;
        }
        if (have) {
            if (messageListener != null) messageListener.onMessage(localizeUnit("强sn码不能重复"));
            return;
        }
        messageListener.onMessage(localizeUnit("确认扫描"));
        // A code containing an apostrophe only produces a warning message; it is still added
        // below.
        if (barcode.contains("'")) messageListener.onMessage(localizeUnit("SN码包含特殊符号，请确认"));
        Box box = new Box();
        box.boxcode = barcode;
        box.scan_type = 2;
        // New scans are inserted at index 0, so the newest scan appears first and delete positions
        // follow that order.
        boxes.add(0, box);
        refreshList();
        // submit automatically once the remaining quantity has been scanned
        double needCount = Double.parseDouble(goods.expect_num) - goods.num - goods.adjust_num;
        // Example: expect_num "10", num 6 and adjust_num 1 give needCount 3, so the third accepted
        // scan triggers onComplete. Because the test is equality, a list that is already longer
        // than needCount is not submitted automatically.
        if (boxes.size() == needCount) {
            completeListener.onComplete(boxes);
        }
    }

    @SuppressLint("SetTextI18n")
    public void refreshList() {
        adapter.notifyDataSetChanged();
        titleView.setText(localizeLabel("已拆出序列号") + boxes.size() + " " + localizeUnit("个"));
    }

    public PickSnBoxDialog setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    public PickSnBoxDialog setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
        return this;
    }

    public interface MessageListener {
        void onMessage(String msg);
    }

    public interface CompleteListener {
        void onComplete(List<Box> boxes);
    }

    /**
     * Renders each Box as a "serial number" row with a delete icon; the delete clicks are
     * forwarded to the DeleteListener.
     */
    static class BoxAdapter extends BaseListAdapter<Box> {
        private DeleteListener deleteListener;

        public BoxAdapter(List<Box> list) {
            super(list);
        }

        @Override
        public BaseViewHolder createViewHolder(View view) {
            return new BoxViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindViewHolder(BaseViewHolder holder, int position) {
            BoxViewHolder viewHolder = (BoxViewHolder) holder;
            viewHolder.labelText.setText(translateLabel("序列号"));
            // The click handler captures the position this row was bound with and reports that
            // index to the DeleteListener.
            viewHolder.deleteIcon.setOnClickListener(v -> {
                if (deleteListener != null) deleteListener.onDelete(position);
            });
        }

        public void setDeleteListener(DeleteListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_recv_sn_count;
        }

        public interface DeleteListener {
            void onDelete(int position);
        }

        class BoxViewHolder extends BaseViewHolder {
            public TextView labelText;
            public TextView codeText;
            public ImageView deleteIcon;

            public BoxViewHolder(View view) {
                super(view, true);
                labelText = view.findViewById(R.id.label_txt);
                codeText = view.findViewById(R.id.two_txt);
                // The extra text field of the shared row layout is hidden for serial-number rows.
                view.findViewById(R.id.extra_txt).setVisibility(View.GONE);
                deleteIcon = view.findViewById(R.id.delete_image);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void bindData(Box item) {
                codeText.setText(item.boxcode);
            }
        }
    }
}
