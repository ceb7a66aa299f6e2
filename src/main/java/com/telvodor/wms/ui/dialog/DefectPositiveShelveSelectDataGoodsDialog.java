/*
 * Lets the user pick one goods entry from a list, in a dialog with no title that back and outside
 * touches cannot close. The constructor builds everything through init and then sets the window
 * width, so the list and showWhich must be passed in up front. Each row shows the fields chosen by
 * the showWhich digit code, plus quantity, batch and expiry date. The choice goes to
 * OnChangedListener as type 1 with the row position, or as type 2 with null when the close button
 * is pressed. The dialog is dismissed before either call.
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

/**
 * Describe：选择商品dialog
 */
public class DefectPositiveShelveSelectDataGoodsDialog extends Dialog {

    private Context mcontext;
    private List<Goods> showList;
    private ListView tmpList;
    private ImageButton imgBtn_dialog;
    /**
     * Digit code for which goods fields each row shows, passed to ShowGoodInfoUnitls.showGoodInfo;
     * the constructor overwrites it.
     */
    private int showWhich = 2;
    private OnChangedListener mListener;

    /**
     * with becomes the window's layout width, set after init has installed the content.
     */
    public DefectPositiveShelveSelectDataGoodsDialog(@NonNull Context context, List<Goods> list, int show, int with) {
        super(context);
        mcontext = context;
        showList = list;
        showWhich = show;

        init();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = with;
        getWindow().setAttributes(params);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.mListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle,
                null); //获取布局

        imgBtn_dialog = view.findViewById(R.id.dialog_pre_entry_close);
        TextView text = view.findViewById(R.id.title_text);
        tmpList = view.findViewById(R.id.list);

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        //无论是有键还是点击触摸都无法取消 设置返回键也无用
        setCancelable(false);
        //设置默认值
        text.setText("请选择商品");

        //取消按钮
        imgBtn_dialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(2, null);
            }
        });
        tmpList.setAdapter(new ItemAdapter(showList));
        // position arrives as an Integer in the Object argument and indexes the list passed to the
        // constructor.
        tmpList.setOnItemClickListener((adapterView, view1, position, id) -> {
            dismiss();
            if (mListener != null) {
                mListener.onChange(1, position);
            }
        });

    }

    //回调监听
    public interface OnChangedListener {
        /**
         * type 1 means value1 is the clicked row position; type 2 means the close button was
         * pressed and value1 is null.
         */
        public void onChange(int type, Object value1);
    }

    public final class ViewHolder {
    }

    class ItemAdapter extends BaseListViewAdapter<Goods> {


        public ItemAdapter(List<Goods> list) {
            super(list);
        }

        @Override
        public BaseListViewAdapter<Goods>.Holder getHolder(View v) {
            return new DialogHolder(v);
        }

        @Override
        public int getItemView() {
            return R.layout.dialog_item_data;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setView(BaseListViewAdapter<Goods>.Holder t_hd, int position) {
            Goods good = mData.get(position);
            DialogHolder hd = (DialogHolder) t_hd;

            // Every row uses the same showWhich, so all rows show the same set of goods fields.
            ShowGoodInfoUnitls.showGoodInfo(hd, showWhich, good);
            hd.line1.setVisibility(View.GONE);
            // num is shown in green after FloatToInt.FtoI. The batch row is forced visible, the
            // expiry date is red, and line1 is hidden for this list.
            hd.goodsNum.setText(FloatToInt.FtoI(good.num)+"");
            hd.goodsNum.setTextColor(Color.parseColor("#009900"));
            hd.llBatch.setVisibility(View.VISIBLE);
            hd.tvBatch.setText(good.batch_no);
            hd.exp_data.setText(good.expire_date);
            hd.exp_data.setTextColor(Color.parseColor("#FF0000"));
        }

        class DialogHolder extends BaseListViewAdapter<Goods>.Holder {
            public TextView goodsNum;
            public TextView exp_data;
            public TextView tvBatch;
            public LinearLayout line1;
            public LinearLayout llBatch;

            public DialogHolder(View view) {
                super(view, true);
                goodsNum = view.findViewById(R.id.item_num);
                exp_data = view.findViewById(R.id.exp_data);
                tvBatch = view.findViewById(R.id.tv_batch);
                line1 = view.findViewById(R.id.line1);
                llBatch = view.findViewById(R.id.ll_batch);
            }

            @Override
            public void bindData(Goods data) {
            }
        }
    }

}
