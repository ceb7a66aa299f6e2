/*
 * Lets the user attach scanned SN codes to one goods record, storing each code as a DaoBox row.
 * The constructor keeps the caller's box list and goods object, builds the view in init, then sets
 * the window width. onScanBarcode is called from outside. It looks the code up through BoxUtils
 * and rejects one that is already stored. Otherwise it inserts a new box at the top of the list
 * and raises goods.num, and the row delete button does the reverse. Box rows are written to
 * storage as each code is added or removed, but the changed goods count is saved only when the
 * close button is pressed.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;

import java.util.List;

public class ShowScanDaoSnDialog extends AppCompatDialog {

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
    private ItemAdapter mAdapter;

    /**
     * The caller's list, also handed to the adapter; the scan and delete handlers edit this same
     * list in place, newest code first.
     */
    private List<DaoBox> list;
    private DaoGoods goods;

    private OnRefreshListView onRefreshListView;
    /**
     * Called without a null check whenever a scanned code already exists, so it must be set before
     * scanning starts.
     */
    private ShowScanDaoSnDialog.ToastError toastError;

    /**
     * with becomes the window's layout width, applied after init has set the content; showWhcih is
     * the digit code passed on to showInfo.
     */
    public ShowScanDaoSnDialog(Context context, int with, int showWhcih, List<DaoBox> list, DaoGoods goods) {
        super(context);
        this.list = list;
        this.goods = goods;
        init(showWhcih, goods);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        getWindow().setAttributes(params);
    }

    private void init(int showWhich, DaoGoods goods) {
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
        ((TextView) view.findViewById(R.id.title_text)).setText("请扫描SN码");
        // The shared layout's new button has no use in this dialog, so it is hidden.
        view.findViewById(R.id.new_btn).setVisibility(View.GONE);
        ImageButton closeBtn = view.findViewById(R.id.dialog_pre_entry_close);
        ListView listView = view.findViewById(R.id.list);
        // Runs only after every field above is looked up, because it makes those views visible and
        // fills them.
        showInfo(showWhich, goods);
        mAdapter = new ItemAdapter(list);
        // Removes the box at the tapped position from the list, deletes its stored row by id and
        // lowers goods.num, so the count moves in step with the list; the goods record itself is
        // saved later, on close.
        mAdapter.setOnItemDeleteClickListener(position -> {
            DaoBox daoBox = list.remove(position);
            BoxUtils.getInstance().delete(daoBox.id);
            goods.num--;
            mAdapter.notifyDataSetChanged();
        });
        listView.setAdapter(mAdapter);
        // Saves goods with its updated num before notifying the listener, so a refresh sees the
        // new count; since the dialog is not cancelable, this button is its own way out.
        closeBtn.setOnClickListener(v -> {
            GoodsUtils.getInstance().insertOrReplace(goods);
            if (onRefreshListView != null) onRefreshListView.onRefresh();
            dismiss();
        });

        // requestWindowFeature must come before setContentView or Android throws;
        // setCancelable(false) blocks back-key and outside-touch dismissal.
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

    public void setToastError(ShowScanDaoSnDialog.ToastError toastError) {
        this.toastError = toastError;
    }

    public interface ToastError {
        void toast(String error);
    }


    public void onScanBarcode(String barcode) {
        // A stored box for this barcode means the code is taken: a matching goods_id makes it a
        // repeat for this goods, any other goods_id means another goods owns it; either way
        // nothing changes.
        DaoBox daoBox = BoxUtils.getInstance().queryOne(barcode);
        if (daoBox != null) {
            if (daoBox.goods_id.equals(goods.id)) {
                toastError.toast(barcode + "SN码重复");
            } else {
                toastError.toast(barcode + "SN码已被其他货品扫描");
            }
        } else {
            // The new box is placed at index 0 so the latest scan shows first and is written to
            // storage at once, while goods.num changes only in memory until close.
            DaoBox daoBox1 = new DaoBox(goods.spec_id, goods.id, 2, barcode, "", "", 1, 1, 1);
            list.add(0, daoBox1);
            BoxUtils.getInstance().insert(daoBox1);
            goods.num++;
            mAdapter.notifyDataSetChanged();
        }
    }

    // Each decimal digit of showWhich selects one goods field to show.
    private void showInfo(int showWhich, DaoGoods good) {
        // Digits are read from the lowest up: showWhich 215 shows spec name (5), then spec number
        // (1), then goods name (2). Digits 0, 8 and 9 fall to the default and show the goods name;
        // a negative value yields negative digits, which also hit the default. Views are only ever
        // made visible here, never hidden.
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
     * Draws one row per box with its barcode and a delete icon; a tap on the icon is passed back
     * by position to the listener set in init.
     */
    static class ItemAdapter extends BaseListViewAdapter<DaoBox> {
        private OnItemDeleteClickListener onItemDeleteClickListener;

        public ItemAdapter(List<DaoBox> data) {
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
            // position is captured at bind time, so the listener receives the index the row had
            // when last drawn, which the dialog's handler removes from the list.
            holder.ivDelete.setOnClickListener(v -> {
                if (onItemDeleteClickListener != null) onItemDeleteClickListener.onItemDelete(position);
            });
        }

        class ViewHolder extends BaseListViewAdapter<DaoBox>.Holder {

            public TextView tvBatchTitle;
            public TextView tvBatchNo;
            public ImageView ivDelete;

            public ViewHolder(View view) {
                super(view, true);
                tvBatchTitle = view.findViewById(R.id.tv_batchNoTitle);
                tvBatchNo = view.findViewById(R.id.tv_batchNo);
                // The shared row layout's expiry-date block does not apply to SN codes, so it is
                // hidden.
                view.findViewById(R.id.rl_expireDate).setVisibility(View.GONE);
                ivDelete = view.findViewById(R.id.img_delete);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void bindData(DaoBox data) {
                tvBatchTitle.setText("sn码:");
                tvBatchNo.setText(data.barcode);
            }
        }
    }
}
