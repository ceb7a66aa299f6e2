/*
 * Shows a list of goods in a dialog that cannot be cancelled, each row with a picking status
 * badge, quantity, location and box number, and reports the user's choice through
 * OnChangedListener. The constructor stores the list, display mode and title, builds the view in
 * init, and then sizes the window to the given width. A click on a row or on the close button
 * first dismisses the dialog and then calls the listener. A row click passes method 1 and the row
 * position; the close button passes method 2 and null. With no listener set, the dialog just
 * closes.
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
import android.widget.Button;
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
 * 商品检视框
 */
public class ReviewGoodsDialog extends Dialog {

    private Context mcontext;
    private List<Goods> showList;
    private OnChangedListener mListener;
    private ImageButton imgBtn_dialog;
    private ListView tmpList;
    /**
     * Display mode passed to ShowGoodInfoUnitls.showGoodInfo for every row; the constructor always
     * overwrites this default with showWhi.
     */
    private int showWhich = 2;
    private String titleName;
    private TextView titleText;


    /**
     * The width w is applied after init, once the content view is in place, by writing it into the
     * window's layout params. Lists is kept by reference and backs the adapter.
     */
    public ReviewGoodsDialog(@NonNull Context context, List<Goods> Lists, int showWhi, int w, String title) {
        super(context);
        mcontext = context;
        showList = Lists;
        showWhich = showWhi;
        titleName = title;
        init();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = w;
        getWindow().setAttributes(wl);
    }

    // method 1: item clicked (object is its position), method 2: dialog closed
    public interface OnChangedListener {
        void onChange(int method, Object object);
    }

    /**
     * Can be set any time after construction, because the click handlers read mListener when the
     * click happens, not when they are created.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        this.mListener = listener;
    }


    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_review, null);
        imgBtn_dialog = view.findViewById(R.id.dialog_close);
        tmpList = view.findViewById(R.id.list_view);
        titleText = view.findViewById(R.id.title_text);
        titleText.setText(titleName);
        // Must come before setContentView, since Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // The back key and touches outside the dialog do not close it, so the user leaves through
        // the close button or by picking a row.
        setCancelable(false);
        // The dialog is dismissed before the listener runs, so the callback always sees it already
        // closing.
        imgBtn_dialog.setOnClickListener(v -> {
            ReviewGoodsDialog.this.dismiss();
            if (mListener != null) {
                mListener.onChange(2, null);
            }
        });

        tmpList.setAdapter(new ItemAdapter(showList));

        tmpList.setOnItemClickListener((parent, view1, position, id) -> {
            ReviewGoodsDialog.this.dismiss();
            if(mListener != null) {
                // The int position is boxed to Integer to fit the Object parameter.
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
            return R.layout.dialog_goods_review;
        }

        /**
         * Fills one row. The shared goods info goes in first, then a status badge chosen by
         * priority, then quantity, location and box number.
         */
        @Override
        public void setView(Holder hd, final int position) {
            ViewHolder holder = (ViewHolder) hd;
            final Goods good = showList.get(position);
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, good);
            // Out of stock wins over every other state: a good with sign_stockout true and
            // check_finshed 1 still gets the red out-of-stock badge.
            if (good.sign_stockout) {
                holder.statusBtn.setText("缺货");
                holder.statusBtn.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.statusBtn.setTextColor(Color.parseColor("#ffffff"));
            } else {
                if (good.check_finshed == 1) {
                    holder.statusBtn.setText("已拣货");
                    holder.statusBtn.setBackgroundColor(Color.parseColor("#00cc00"));
                    holder.statusBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    // Reached only when the good is neither out of stock nor finished. An ishave
                    // of 1 gives the orange in-progress badge; any other value gives the grey
                    // not-picked badge with dark text.
                    if (good.ishave == 1) {
                        holder.statusBtn.setText("拣货中");
                        holder.statusBtn.setBackgroundColor(Color.parseColor("#FF9900"));
                        holder.statusBtn.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.statusBtn.setText("未拣货");
                        holder.statusBtn.setBackgroundColor(Color.parseColor("#D7D7D7"));
                        holder.statusBtn.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
            holder.goodsNum.setText(FloatToInt.FtoI(good.num) + "");
            holder.position.setText(good.position_no);
            holder.position.setTextColor(Color.parseColor("#199ED8"));
            holder.boxNum.setText(good.pick_box_num);
        }


        /**
         * The fields are public so that ShowGoodInfoUnitls and setView can fill them. All binding
         * happens in setView, and bindData does nothing.
         */
        public class ViewHolder extends BaseListViewAdapter<Goods>.Holder {
            public Button statusBtn;
            public LinearLayout background;
            public TextView position;
            public TextView goodsNum;
            public TextView boxNum;

            public ViewHolder(View view) {
                super(view, true);
                background = view.findViewById(R.id.goods_review);
                position = view.findViewById(R.id.tv_position);
                goodsNum = view.findViewById(R.id.tv_goods_num);
                boxNum = view.findViewById(R.id.tv_box_num);
                statusBtn = view.findViewById(R.id.btn_status);
            }

            @Override
            public void bindData(Goods data) {

            }
        }
    }
}
