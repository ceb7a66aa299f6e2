/*
 * Collects SN codes for one goods line in memory, with no storage calls. Each code is checked
 * against a map of every code taken so far. The constructor keeps the caller's list, that map and
 * the goods object, builds the view, then sets the window width. Codes arrive through
 * onScanBarcode, called from outside, or through the add button, which reads the text field. Each
 * accepted code goes into the map, onto the top of the list and into the goods.adjust_num count,
 * and a delete undoes all three. The submit button only notifies the refresh listener and closes,
 * leaving the results in the caller's objects.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;

import java.util.HashMap;
import java.util.List;

public class ShowScanSnDialog extends AppCompatDialog {

    private TextView tvSpecNoTitle;
    private TextView tvGoodNameTitle;
    private TextView tvShortNameTitle;
    private TextView tvGoodNoTitle;
    private TextView tvSpecNameTitle;
    private TextView tvBaseUnitTitle;
    private TextView tvBarcodeTitle;
    private TextView tvSpecNo;
    private TextView tvGoodName;
    private TextView tvShortName;
    private TextView tvGoodNo;
    private TextView tvSpecName;
    private TextView tvBaseUnit;
    private TextView tvBarcode;
    private TextView tvGoodNum;
    private ItemAdapter mAdapter;

    private List<Box> snList;
    /**
     * Maps lowercased barcode to its box and is shared with the caller, so codes taken for other
     * goods are seen too; lowercasing makes "SN1" and "sn1" the same code.
     */
    private HashMap<String, Box> snAllList;
    /**
     * goods.num is the limit for adjust_num, which counts the codes accepted for this goods.
     */
    private Goods goods;

    private OnRefreshListView onRefreshListView;
    /**
     * Called without a null check when a code is refused, so it must be set before any scan or
     * add.
     */
    private ToastError toastError;

    public ShowScanSnDialog(Context context, int with, int showWhcih, List<Box> snList, Goods goods, HashMap<String, Box> snAllList) {
        super(context);
        this.snList = snList;
        this.snAllList = snAllList;
        this.goods = goods;
        init(showWhcih, goods);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        getWindow().setAttributes(params);
    }

    @SuppressLint("SetTextI18n")
    private void init(int showWhich, Goods goods) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        tvSpecNoTitle = view.findViewById(R.id.tv_spec_no_title);
        tvGoodNameTitle = view.findViewById(R.id.tv_good_name_title);
        tvShortNameTitle = view.findViewById(R.id.tv_short_name_title);
        tvGoodNoTitle = view.findViewById(R.id.tv_good_no_title);
        tvSpecNameTitle = view.findViewById(R.id.tv_good_spec_name_title);
        tvBaseUnitTitle = view.findViewById(R.id.tv_good_base_unit_title);
        tvBarcodeTitle = view.findViewById(R.id.tv_good_barcode_title);
        tvSpecNo = view.findViewById(R.id.tv_spec_no);
        tvGoodName = view.findViewById(R.id.tv_good_name);
        tvShortName = view.findViewById(R.id.tv_short_name);
        tvGoodNo = view.findViewById(R.id.tv_good_no);
        tvSpecName = view.findViewById(R.id.tv_good_spec_name);
        tvBaseUnit = view.findViewById(R.id.tv_good_base_unit);
        tvBarcode = view.findViewById(R.id.tv_good_barcode);
        tvGoodNum = view.findViewById(R.id.tv_goods_num);
        EditText etSnBarcode = view.findViewById(R.id.et_sn_barcode);
        TextView tvAdd= view.findViewById(R.id.tv_add);
        TextView tvTitle = view.findViewById(R.id.title_text);
        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        ListView listView = view.findViewById(R.id.list);
        view.findViewById(R.id.new_btn).setVisibility(View.GONE);
        view.findViewById(R.id.rl_good_info).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rl_input_sn).setVisibility(View.VISIBLE);
        // The close button is hidden and the dialog is not cancelable, so submit is the only way
        // to leave it from its own controls.
        view.findViewById(R.id.dialog_pre_entry_close).setVisibility(View.GONE);
        tvSubmit.setVisibility(View.VISIBLE);
        tvTitle.setText("请扫描SN码");
        showInfo(showWhich, goods);
        // Shows adjust_num cast to int, which truncates: 3.0 shows as 3.
        tvGoodNum.setText((int) goods.adjust_num + "");
        mAdapter = new ItemAdapter(snList);
        mAdapter.setOnItemDeleteClickListener(position -> {
            // The map key is read from the list item at position, so it must be removed before
            // that item leaves the list; adjust_num then drops by one and the count text is
            // redrawn from the new value.
            snAllList.remove(snList.get(position).barcode.toLowerCase());
            snList.remove(position);
            tvGoodNum.setText(FloatToInt.FtoI(goods.adjust_num -= 1) + "");
            mAdapter.notifyDataSetChanged();
        });
        listView.setAdapter(mAdapter);
        tvSubmit.setOnClickListener(v -> {
            // Nothing is saved here; the listener reads the caller's list, map and goods object as
            // this dialog left them.
            if (onRefreshListView != null) onRefreshListView.onRefresh();
            dismiss();
        });
        tvAdd.setOnClickListener(v -> {
            // Manual entry runs the same checks as a scan; input that TextUtils.empty reports as
            // empty is ignored, and the field keeps its text afterwards.
            String value=etSnBarcode.getText().toString();
            if(!TextUtils.empty(value)){
                onScanBarcode(value);
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(false);
    }

    public void setOnRefreshListView(OnRefreshListView onRefreshListView) {
        this.onRefreshListView = onRefreshListView;
    }

    public interface OnRefreshListView {
        void onRefresh();
    }

    public void setToastError(ToastError toastError) {
        this.toastError = toastError;
    }

    public interface ToastError {
        void toast(String error);
    }


    @SuppressLint("SetTextI18n")
    public void onScanBarcode(String barcode) {
        // Looks the code up in lowercase, matching how keys are stored on add and removed on
        // delete.
        Box box = snAllList.get(barcode.toLowerCase());
        if (box != null) {
            // A box with this goods' spec_id is a repeat; any other spec_id means another goods
            // line already took the code.
            if (box.spec_id.equals(goods.spec_id)) {
                toastError.toast(barcode + "SN码重复");
            } else {
                toastError.toast(barcode + "SN码已被其他货品扫描");
            }
        }else{
            // A new code is accepted only while adjust_num differs from num: with num 5 and
            // adjust_num 5 it is refused with a quantity message and nothing changes.
            if(goods.adjust_num==goods.num){
                toastError.toast("数量过多");
            }else {
                // The box records the goods' spec_id so later lookups can tell which goods owns
                // the code; it is added to the shared map and to the head of the list before the
                // count is raised.
                Box box1 = new Box(barcode, 2,goods.spec_id);
                snAllList.put(barcode.toLowerCase(), box1);
                snList.add(0, box1);
                goods.adjust_num++;
                tvGoodNum.setText((int)goods.adjust_num+"");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // Each decimal digit of showWhich selects one goods field to show.
    private void showInfo(int showWhich, Goods good) {
        // Digits are taken from the lowest up: showWhich 74 shows goods number (4), then barcode
        // (7). Digits 0, 8 and 9 show the goods name through the default; views are never hidden
        // here.
        while (showWhich != 0) {
            switch (showWhich % 10) {
                case 1:
                    tvSpecNoTitle.setVisibility(View.VISIBLE);
                    tvSpecNo.setVisibility(View.VISIBLE);
                    tvSpecNo.setText(good.spec_no);
                    break;
                case 2:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
                case 3:
                    tvShortNameTitle.setVisibility(View.VISIBLE);
                    tvShortName.setVisibility(View.VISIBLE);
                    tvShortName.setText(good.short_name);
                    break;
                case 4:
                    tvGoodNoTitle.setVisibility(View.VISIBLE);
                    tvGoodNo.setVisibility(View.VISIBLE);
                    tvGoodNo.setText(good.goods_no);
                    break;
                case 5:
                    tvSpecNameTitle.setVisibility(View.VISIBLE);
                    tvSpecName.setVisibility(View.VISIBLE);
                    tvSpecName.setText(good.spec_name);
                    break;
                case 6:
                    tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    tvBaseUnit.setVisibility(View.VISIBLE);
                    tvBaseUnit.setText(good.base_unit);
                    break;
                case 7:
                    tvBarcodeTitle.setVisibility(View.VISIBLE);
                    tvBarcode.setVisibility(View.VISIBLE);
                    tvBarcode.setText(good.barcode);
                    break;
                default:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(good.goods_name);
                    break;
            }
            showWhich = showWhich / 10;
        }
    }

    /**
     * One row per box with its barcode and a delete icon, whose tap is reported by position to the
     * handler set in init.
     */
    static class ItemAdapter extends BaseListViewAdapter<Box> {
        private OnItemDeleteClickListener onItemDeleteClickListener;

        public ItemAdapter(List<Box> data) {
            super(data);
        }

        public interface OnItemDeleteClickListener {
            void onItemDelete(int position);
        }

        public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
            this.onItemDeleteClickListener = onItemDeleteClickListener;
        }

        @Override
        public Holder getHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public int getItemView() {
            return R.layout.item_salver_create;
        }

        @Override
        public void setView(Holder hd, final int position) {
            ViewHolder holder = (ViewHolder) hd;
            // position is fixed at bind time, so the handler removes the index the row had when it
            // was last drawn.
            holder.ivDelete.setOnClickListener(v -> {
                if (onItemDeleteClickListener != null) onItemDeleteClickListener.onItemDelete(position);
            });
        }

        class ViewHolder extends BaseListViewAdapter<Box>.Holder {

            public TextView tvBatchTitle;
            public TextView tvBatchNo;
            public ImageView ivDelete;

            public ViewHolder(View view) {
                super(view, true);
                tvBatchTitle = view.findViewById(R.id.tv_batchNoTitle);
                tvBatchNo = view.findViewById(R.id.tv_batchNo);
                view.findViewById(R.id.rl_expireDate).setVisibility(View.GONE);
                ivDelete = view.findViewById(R.id.img_delete);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void bindData(Box data) {
                tvBatchTitle.setText("sn码:");
                tvBatchNo.setText(data.barcode);
            }
        }
    }
}
