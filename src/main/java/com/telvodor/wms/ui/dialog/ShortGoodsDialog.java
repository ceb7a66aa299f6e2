/*
 * Lists goods with their short quantity in a dialog that the back key cannot close, and reports
 * the picked row or the close button to an OnChangedListener. The list and showWhich are stored
 * before init, which hands the list to the adapter, and the window width is set afterwards. For
 * each row, setView shows the common goods info through ShowGoodInfoUnitls. It then shows the
 * short quantity, the source and target positions, the remark, and a label chosen from short_type.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class ShortGoodsDialog extends Dialog {

    private int showWhich = 2;

    private Context mcontext;
    private ListView tmpList;
    private ImageButton imgBtn_dialog;

    private OnChangedListener mListener;
    private List<Goods> showList;

    public ShortGoodsDialog(@NonNull Context context, List<Goods> showList, int showWhich, int width) {
        super(context);
        this.mcontext = context;
        this.showList = showList;
        this.showWhich = showWhich;
        init();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.mListener = listener;
    }

    private void init() {
        // Reuses the dialog_cancle layout; unlike the data-goods dialog, its title text is left as
        // the layout gives it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        tmpList = view.findViewById(R.id.list);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // Cancel is off, so only the close button or a row pick closes the dialog, and each one
        // dismisses before the listener runs.
        setCancelable(false);

        // Close sends code 2 with null, and a row pick sends code 1 with the boxed row position;
        // the listener is read at click time.
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null)
                mListener.onChange(2, null);
        });
        ItemAdapter adapter = new ItemAdapter(showList);
        tmpList.setAdapter(adapter);
        tmpList.setOnItemClickListener((parent, view1, position, id) -> {
            dismiss();
            if (mListener != null)
                mListener.onChange(1, position);
        });
    }

    /**
     * type is 1 for a picked row, with obj an Integer position, or 2 for the close button, with
     * obj null.
     */
    public interface OnChangedListener {
        void onChange(int type, Object obj);
    }

    class ItemAdapter extends BaseListViewAdapter<Goods> {

        public ItemAdapter(List<Goods> list) {
            super(list);
        }

        @Override
        public Holder getHolder(View v) {
            return new ViewHolder(v);
        }

        @Override
        public int getItemView() {
            return R.layout.dialog_item_show;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setView(Holder h, int position) {
            Goods goods = mData.get(position);
            ViewHolder holder = (ViewHolder) h;
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, goods);
            // The remark block is always shown. A null remark is replaced by an empty string on
            // the Goods object itself, so the list item keeps that change after the row is drawn.
            holder.ll_remark.setVisibility(View.VISIBLE);
            if (goods.remark == null) {
                goods.remark = "";
            }
            holder.tv_remark.setText(goods.remark);
            // The quantity shown is short_num, not num, converted through FloatToInt.FtoI.
            holder.goodsNum.setText("" + FloatToInt.FtoI(goods.short_num));
            holder.goodsNum.setTextColor(Color.parseColor("#009900"));
            // from_position shows position_no and to_position shows to_position_no, each in its
            // own colour.
            holder.from_position.setText(goods.position_no);
            holder.from_position.setTextColor(Color.parseColor("#199ED8"));
            holder.to_position.setText(goods.to_position_no);
            holder.to_position.setTextColor(Color.parseColor("#FF0000"));

            // The label is shown for a short_type of "0", "1" or "2". Any other short_type,
            // including null, hides it.
            holder.tv_replenishmentStatus.setVisibility(View.VISIBLE);
            if ("0".equals(goods.short_type)) {
                // Each known short_type sets its own text, with white text on a distinct
                // background colour.
                holder.tv_replenishmentStatus.setText("日常补");
                holder.tv_replenishmentStatus.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_replenishmentStatus.setBackgroundColor(Color.parseColor("#C1FA9B"));
            } else if ("1".equals(goods.short_type)) {
                holder.tv_replenishmentStatus.setText("加急补");
                holder.tv_replenishmentStatus.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_replenishmentStatus.setBackgroundColor(Color.parseColor("#FF66FF"));
            } else if ("2".equals(goods.short_type)) {
                holder.tv_replenishmentStatus.setText("指定补");
                holder.tv_replenishmentStatus.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_replenishmentStatus.setBackgroundColor(Color.parseColor("#ff0000"));
            } else {
                // Every bind makes the label visible before this branch runs, so a holder hidden
                // here for one row is shown again when it later gets a known short_type.
                holder.tv_replenishmentStatus.setVisibility(View.GONE);
            }
        }

        /**
         * Finds the quantity, position, remark and label views of dialog_item_show once per row
         * view; bindData does nothing, as setView fills the row.
         */
        class ViewHolder extends BaseListViewAdapter<Goods>.Holder {
            public TextView goodsNum;
            public TextView from_position;
            public TextView to_position;
            public LinearLayout ll_remark;
            public TextView tv_remark;
            public TextView tv_replenishmentStatus;
            public ViewHolder(View root) {
                super(root, true);
                goodsNum = root.findViewById(R.id.item_num);
                from_position = root.findViewById(R.id.from_position);
                to_position = root.findViewById(R.id.to_position);
                ll_remark = root.findViewById(R.id.ll_remark);
                tv_remark = root.findViewById(R.id.tv_remark);
                tv_replenishmentStatus = root.findViewById(R.id.tv_replenishmentStatus);

            }

            public void bindData(Goods data) {
            }
        }
    }
}
