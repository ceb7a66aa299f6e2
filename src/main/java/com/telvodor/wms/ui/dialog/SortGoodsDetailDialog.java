/*
 * Shows the goods held in one picking basket as a list, with each row giving its position, total
 * quantity and quantity already sorted. Rows are drawn by the inner adapter, which reads the
 * dialog's showWhich field to choose the goods fields. Back-key and outside-touch dismissal are
 * blocked, so the dialog closes through its close button or a row tap. Each dismisses first, then
 * reports to OnChangedListener: type 2 with null for close, type 1 with the tapped position.
 */
package com.telvodor.wms.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class SortGoodsDetailDialog extends Dialog {

    private ListView tmpList;
    private int showWhich = 2;
    private TextView title_text;
    private OnChangedListener mListener;
    private ImageButton imgBtn_dialog;
    private String picklist_seq;
    private List<Goods> showList;
    int backGround = 0;
    private Context mcontext;


    public SortGoodsDetailDialog(@NonNull Context context, List<Goods> list, int show, int with, String picklist_seq) {
        super(context);
        mcontext = context;
        showList = list;
        // Replaces the default of 2 before init builds the adapter, which reads this field when
        // rows are drawn.
        showWhich = show;
        this.picklist_seq = picklist_seq;
        init();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        getWindow().setAttributes(params);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }


    private void init() {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        imgBtn_dialog = view1.findViewById(R.id.dialog_pre_entry_close);
        title_text = view1.findViewById(R.id.title_text);
        title_text.setText(picklist_seq + "号筐内详情");
        tmpList = view1.findViewById(R.id.list);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view1);
        setCancelable(false);
        // Returning true for the back key consumes it; every other key is passed on.
        this.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null)
                mListener.onChange(2, null);
        });

        tmpList.setAdapter(new ItemAdapter(showList));

        tmpList.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mListener != null)
                mListener.onChange(1, position);
        });

    }

    public interface OnChangedListener {
        void onChange(int type, Object data);
    }

    /**
     * Not static, so row binding can read the dialog's showWhich field.
     */
    class ItemAdapter extends BaseListViewAdapter<Goods> {

        public ItemAdapter(List<Goods> data) {
            super(data);
        }

        @Override
        public Holder getHolder(View view) {
            return new SortGoodHolder(view);
        }

        @Override
        public int getItemView() {
            return R.layout.item_sort;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setView(Holder hd, int position) {
            SortGoodHolder holder = (SortGoodHolder) hd;
            Goods good = mData.get(position);
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, good);
            holder.tvPositionNo.setText("货位:" + good.position_no);
            holder.from_position.setText("货品数量:" + FloatToInt.FtoI(good.num));
            holder.to_position.setText("已分数量:" + FloatToInt.FtoI(good.pd_num));
            if (good.pd_num != good.num)
                holder.to_position.setTextColor(Color.BLACK);
            else
                holder.to_position.setTextColor(Color.GREEN);

        }

        class SortGoodHolder extends Holder {
            public TextView from_position;
            public TextView to_position;
            public TextView tvPositionNo;

            public SortGoodHolder(View view) {
                super(view, true);
                from_position = view.findViewById(R.id.from_position);
                to_position = view.findViewById(R.id.to_position);
                tvPositionNo = view.findViewById(R.id.tv_position_no);

            }

            @Override
            public void bindData(Goods data) {
            }

        }
    }
}
