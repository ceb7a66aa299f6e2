/*
 * Lets the user pick one goods item from a list in a non-cancelable dialog. Each row shows the
 * merchant code, goods number and main barcode, and rows with check_finshed equal to 1 are greyed.
 * A row tap dismisses and reports onChange(1, index), where the Integer index points into the list
 * that was passed in. The close button reports onChange(2, null).
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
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
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.ArrayList;
import java.util.List;

public class BarcodeMaintenanceDialog extends AppCompatDialog {
    private Context mcontext;
    private ArrayList<Goods> showList;
    private int showWhich = 2;
    private OnChangedListener mListener;

    public BarcodeMaintenanceDialog(@NonNull Context context, ArrayList<Goods> list, int show,int with) {
        super(context);
        this.mcontext = context;
        this.showList = list;
        // Both fields are set before init because init builds the adapter from showList, and rows
        // read showWhich.
        this.showWhich = show;
        init();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = with;
        getWindow().setAttributes(layoutParams);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        TextView title = view.findViewById(R.id.title_text);
        title.setText("货品选择");
        ImageButton imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        ListView tmpList = view.findViewById(R.id.list);
        // Must precede setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Because back and outside touches are ignored, the close button and a row tap are the
        // only exits.
        setCancelable(false);
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, null);
            }
        });
        tmpList.setAdapter(new ItemAdapter(showList));
        tmpList.setOnItemClickListener((parent, view1, position, id) -> {
            dismiss();
            if (mListener != null) {
                // Only the row index is reported, not the Goods. The caller looks it up in the
                // list it passed to the constructor, which is stored as is.
                mListener.onChange(1, position);
            }
        });
    }

    /**
     * Unlike the similar dialogs, this setter is not chainable. The listener may still be set
     * after construction, since it is read only when a callback fires.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public interface OnChangedListener {
        void onChange(int which, Object o);
    }

    class ItemAdapter extends BaseListViewAdapter<Goods> {

        public ItemAdapter(List<Goods> data) {
            super(data);
        }

        @Override
        public Holder getHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public int getItemView() {
            return R.layout.dialog_item_show;
        }

        /**
         * showGoodInfo runs first, and the lines below then override parts of the row. The
         * background is set on every bind: check_finshed equal to 1 gives grey, any other value
         * gives white, so recycled views never keep an old colour.
         */
        @Override
        public void setView(Holder hd, int position) {
            ViewHolder holder = (ViewHolder) hd;
            Goods good = mData.get(position);
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, good);
            holder.line1.setVisibility(View.GONE);

            // The views whose ids name an item number and a from position are relabelled to show
            // spec_no and goods_no in fixed colours.
            holder.specNoName.setText("商家编码:");
            holder.specNo.setText(good.spec_no);
            holder.specNo.setTextColor(Color.parseColor("#009900"));

            holder.goodsNoName.setText("货品编号:");
            holder.goodsNo.setText(good.goods_no);
            holder.goodsNo.setTextColor(Color.parseColor("#199ED8"));

            // The remark row is reused to show the main barcode.
            holder.llBarcode.setVisibility(View.VISIBLE);
            holder.tvBarcodeTitle.setText("主条码:");
            holder.tvBarcodeContent.setText(good.barcode);
            // 动态设置行背景色
            holder.setItemViewColor(good.check_finshed == 1 ? Color.parseColor("#bbbbbb") : Color.parseColor("#ffffff"));

        }

        /**
         * The ids do not match the fields' roles: item_num holds spec_no, from_position holds
         * goods_no, and tv_remark holds the barcode.
         */
        class ViewHolder extends Holder {
            TextView specNoName;
            TextView specNo;
            TextView goodsNoName;
            TextView goodsNo;
            public LinearLayout line1;
            TextView tvBarcodeTitle;
            TextView tvBarcodeContent;
            public LinearLayout llBarcode;

            public ViewHolder(View view) {
                super(view, true);
                specNoName = view.findViewById(R.id.item_num_name);
                specNo = view.findViewById(R.id.item_num);
                goodsNoName = view.findViewById(R.id.from_position_name);
                goodsNo = view.findViewById(R.id.from_position);
                line1 = view.findViewById(R.id.line1);
                tvBarcodeTitle = view.findViewById(R.id.tv_remark_title);
                tvBarcodeContent = view.findViewById(R.id.tv_remark);
                llBarcode = view.findViewById(R.id.ll_remark);
            }

            /**
             * Binding happens in setView, so this override does nothing.
             */
            @Override
            public void bindData(Goods data) {

            }
        }
    }
}
