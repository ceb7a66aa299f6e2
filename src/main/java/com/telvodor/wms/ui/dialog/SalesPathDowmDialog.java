/*
 * Lists goods in a dialog that cannot be cancelled, each row showing its short quantity in green
 * and its source location in blue, and reports the user's choice through OnChangedListener. The
 * constructor stores the list and display mode, builds the view in init, and then applies the
 * requested window width. A row click or the close button dismisses the dialog and then calls the
 * listener. A row click passes method 1 and the row position; the close button passes method 2 and
 * null.
 */
package com.telvodor.wms.ui.dialog;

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

/**
 * 自定义 Dialog -- 拣货单 -- 下架
 */

public class SalesPathDowmDialog extends Dialog {

    private Context mcontext;
    private List<Goods> showList;
    private OnChangedListener mListener;
    private ImageButton imgBtn_dialog;
    private ListView tmpList;
    /**
     * Display mode passed to ShowGoodInfoUnitls.showGoodInfo for each row; the constructor always
     * replaces this default.
     */
    private int showWhich = 2;

    /**
     * The width w is written into the window's layout params after init has set the content view.
     */
    public SalesPathDowmDialog(@NonNull Context context, List<Goods> Lists, int showWhi, int w) {
        super(context);
        mcontext = context;
        showList = Lists;
        showWhich = showWhi;
        init();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = w;
        getWindow().setAttributes(wl);
    }

    // method 1: item clicked (object is its position), method 2: dialog closed
    public interface OnChangedListener {
        void onChange(int method, Object object);
    }
    public void setOnChangedListener(OnChangedListener listener) {
        this.mListener = listener;
    }


    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        tmpList = view.findViewById(R.id.list);
        // Has to run before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // The back key and outside touches are ignored, leaving the close button and row clicks as
        // the ways out.
        setCancelable(false);
        imgBtn_dialog.setOnClickListener(v -> {
            SalesPathDowmDialog.this.dismiss();
            if (mListener != null) {
                mListener.onChange(2, null);
            }
        });

        tmpList.setAdapter(new ItemAdapter(showList));

        // Dismissing first means the listener runs after the dialog has started closing; the
        // position is boxed to Integer as the Object argument.
        tmpList.setOnItemClickListener((parent, view1, position, id) -> {
            SalesPathDowmDialog.this.dismiss();
            if(mListener != null) {
                mListener.onChange(1, position);
            }
        });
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
         * Unlike ReviewGoodsDialog, this reads the row's good from mData rather than from
         * showList.
         */
        @Override
        public void setView(Holder hd, final int position) {
            final Goods good = mData.get(position);
            ViewHolder holder = (ViewHolder) hd;
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, good);

            // line1 is hidden in every row, while only goodsNum and from_position are filled in.
            holder.line1.setVisibility(View.GONE);
            // Shows short_num, not num, so the figure is the short quantity of the good.
            holder.goodsNum.setText(FloatToInt.FtoI(good.short_num) + "");
            holder.goodsNum.setTextColor(Color.parseColor("#009900"));
            holder.from_position.setText(good.position_no);
            holder.from_position.setTextColor(Color.parseColor("#199ED8"));
        }


        class ViewHolder extends BaseListViewAdapter<Goods>.Holder {
            public LinearLayout line1;
            public TextView goodsNum;
            public TextView from_position;
            public TextView to_position;

            /**
             * Looks up the row views once per inflated item so that setView can reuse them.
             */
            public ViewHolder(View view) {
                super(view, true);
                goodsNum = view.findViewById(R.id.item_num);
                from_position = view.findViewById(R.id.from_position);
                to_position = view.findViewById(R.id.to_position);
                line1 = view.findViewById(R.id.line1);
            }

            @Override
            public void bindData(Goods data) {

            }
        }
    }
}
