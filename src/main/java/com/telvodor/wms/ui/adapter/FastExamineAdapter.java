/*
 * Lists Goods for the 码上复核 screen. Each row shows goods info through the shared helper and the
 * quantity num in tvLabel30. The row holder's bindData hides the position, count, edit field and
 * checkbox views that this screen does not use. setData swaps in a new list and refreshes, and
 * setShowWhich chooses the value passed to the info helper.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

/**
 * 码上复核adapter
 */
public class FastExamineAdapter extends BaseListViewAdapter<Goods> {
    /**
     * Passed unchanged to ShowGoodInfoUnitls.showGoodInfo. The default is 2.
     */
    private int whichShow = 2;

    public FastExamineAdapter(List<Goods> data) {
        super(data);
    }

    public void setShowWhich(int which) {
        this.whichShow = which;
    }

    @Override
    public void setData(List<Goods> list) {
        // A null list keeps the current data, but the list is still refreshed.
        if (list != null) {
            this.mData = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public List<Goods> getData() {
        // Returns the adapter's own list object, so changes a caller makes to it affect what is
        // displayed after the next refresh.
        return mData;
    }

    @Override
    public Holder getHolder(View view) {
        return new FastExamineHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_examine;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(Holder hd, final int position) {
        final Goods data = mData.get(position);
        FastExamineHolder mHolder = (FastExamineHolder) hd;
        ShowGoodInfoUnitls.showGoodInfo(mHolder, whichShow, data);
        // num passes through FloatToInt.FtoI before display, with "" forcing string concatenation.
        mHolder.tvLabel30.setText("" + FloatToInt.FtoI(data.num));

    }

    public class FastExamineHolder extends Holder {
        public TextView tvLabel2;
        public TextView tvLabel20;
        public TextView tvLabel3;
        public TextView tvLabel30;
        public TextView tvLabel4;
        public TextView tvLabel40;
        public TextView tvLabel5;
        public TextView tvLabel50;
        public TextView tvLabel6;
        public EditText etNum;
        public TextView btnCopyNum;
        public CheckBox check_box;
        public View goods_show;

        public FastExamineHolder(View view) {
            super(view, true);
            tvLabel2 = view.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = view.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = view.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = view.findViewById(R.id.item_tv_goods_label30);
            tvLabel4 = view.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = view.findViewById(R.id.item_tv_goods_label40);
            tvLabel5 = view.findViewById(R.id.item_tv_goods_label5);
            tvLabel50 = view.findViewById(R.id.item_tv_goods_label50);
            tvLabel6 = view.findViewById(R.id.item_tv_goods_label6);
            etNum = view.findViewById(R.id.item_et_goods);
            btnCopyNum = view.findViewById(R.id.item_bt_goods);
            check_box = view.findViewById(R.id.check_select);
            goods_show = view.findViewById(R.id.goods_show);
        }

        /**
         * Hides the position row, count row, edit field and checkbox, leaving only the info and
         * quantity views.
         */
        @Override
        public void bindData(Goods data) {
            tvLabel2.setVisibility(View.GONE);
            tvLabel20.setVisibility(View.GONE);
            tvLabel4.setVisibility(View.GONE);
            tvLabel40.setVisibility(View.GONE);
            tvLabel6.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);
            check_box.setVisibility(View.GONE);
        }
    }


}
