/*
 * Shows a list of goods in a dialog that the back key cannot close, and reports either the picked
 * row or the close button to an OnChangedListener. One constructor takes Goods as they are and
 * fixes the row style to 2. The other copies each DaoGoods into a new Goods with its quantity,
 * dates, defect flag and batch number, and takes the row style from the caller. Both build the
 * list before init, because init hands it to the adapter, and both set the window width
 * afterwards. Each row is drawn by ItemAdapter.setView, which branches on type, while showWhich is
 * only passed through to ShowGoodInfoUnitls.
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
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectDataGoodsDialog extends Dialog {

    /**
     * Passed unchanged to ShowGoodInfoUnitls.showGoodInfo for every row, and overwritten by both
     * constructors.
     */
    private int showWhich = 2;

    private Context mcontext;
    private ListView tmpList;

    private OnChangedListener mListener;
    /**
     * Row style read in setView: 1 shows the quantity, 2 shows quality, validity days and batch
     * number, and any other value shows only the shared date fields.
     */
    private int type = 1;
    private List<Goods> showList;

    /**
     * The given list goes straight to the adapter, and type is always 2 here, whatever the field's
     * default.
     */
    public SelectDataGoodsDialog(@NonNull Context context, List<Goods> showList, int showWhich, int width) {
        super(context);
        this.mcontext = context;
        this.showList = showList;
        this.showWhich = showWhich;
        this.type = 2;
        init();
        // The width is written into the window attributes, as pixels or a LayoutParams constant
        // such as MATCH_PARENT.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }

    public SelectDataGoodsDialog(@NonNull Context context, List<DaoGoods> showList, int showWhich, int width, int type) {
        super(context);
        this.mcontext = context;
        this.showWhich = showWhich;
        this.type = type;
        this.showList = new ArrayList<>();
        // Each DaoGoods becomes a fresh Goods: copy fills the shared fields, and the lines after
        // it set the quantity (narrowed to float), the dates, the defect flag and the batch. An
        // empty input gives an empty list, and a null one throws here.
        for (DaoGoods daoGoods : showList) {
            Goods goods = daoGoods.copy(new Goods());
            goods.num = (float) daoGoods.num;
            goods.production_date = daoGoods.production_date;
            goods.defect = daoGoods.defect;
            goods.expire_date = daoGoods.expire_date;
            goods.batch_no = daoGoods.batch_no;
            this.showList.add(goods);
        }
        init();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.mListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cancle, null);
        ImageButton imgbtnDialog = view.findViewById(R.id.dialog_pre_entry_close);
        TextView text = view.findViewById(R.id.title_text);
        tmpList = view.findViewById(R.id.list);

        // This must come before setContentView or Android throws; with no title bar, the title
        // goes into the layout's own TextView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // With cancel turned off, only the close button or a row pick closes the dialog, and both
        // dismiss before notifying.
        setCancelable(false);
        text.setText("请选择商品");
        // Close reports code 2 with a null payload; the listener is read at click time, so it may
        // be set after construction.
        imgbtnDialog.setOnClickListener(v -> {
            dismiss();
            if (mListener != null)
                mListener.onChange(2, null);
        });
        ItemAdapter adapter = new ItemAdapter(showList);
        tmpList.setAdapter(adapter);
        // A pick reports code 1 with the row position boxed as an Integer, which indexes showList;
        // for example, tapping the third row sends 2.
        tmpList.setOnItemClickListener((parent, view1, position, id) -> {
            dismiss();
            if (mListener != null)
                mListener.onChange(1, position);
        });
    }

    public interface OnChangedListener {
        void onChange(int type, Object obj);
    }

    class ItemAdapter extends BaseListViewAdapter<Goods> {

        public ItemAdapter(List<Goods> list) {
            super(list);
        }

        @Override
        public Holder getHolder(View v) {
            return new DialogHolder(v);
        }

        @Override
        public int getItemView() {
            return R.layout.dialog_item_data;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void setView(Holder h, int position) {
            Goods goods = mData.get(position);
            DialogHolder holder = (DialogHolder) h;
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, goods);
            // The quantity is shown through FloatToInt.FtoI; the production date set here is
            // written again after the branch.
            if (type == 1) {
                holder.goodsNum.setText("" + FloatToInt.FtoI(goods.num));
                holder.goodsNum.setTextColor(Color.parseColor("#009900"));
                holder.proData.setText(goods.production_date);
            } else if (type == 2) {
                // The validity and batch views are revealed here, and the quantity field is reused
                // to show 正品 when defect is 0 and 残品 otherwise.
                holder.validityDaysTitle.setVisibility(View.VISIBLE);
                holder.validityDays.setVisibility(View.VISIBLE);
                holder.batchNOTitle.setVisibility(View.VISIBLE);
                holder.batchNO.setVisibility(View.VISIBLE);
                holder.goodsNum.setText(goods.defect == 0 ? "正品" : "残品");
                holder.tvNumTitle.setText("是否正品:");
                // A null or badly formatted date throws and leaves its Date null. If
                // production_date fails, expire_date is not parsed at all, and either null yields
                // zero days below.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date mProductuinDate = null;
                Date mExpireDate = null;
                try {
                    mProductuinDate = formatter.parse(goods.production_date);
                    mExpireDate = formatter.parse(goods.expire_date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // unparsable dates count as zero validity days
                int day = (mExpireDate == null || mProductuinDate == null) ? 0
                        : (int) Math.round((mExpireDate.getTime() - mProductuinDate.getTime()) / (24 * 60 * 60 * 1000.0));
                // A lenient SimpleDateFormat still turns the placeholder "0000-00-00" into a date,
                // so it is checked by string. The value is whole days, rounded: 2020-01-01 to
                // 2020-01-31 gives 30, also across a daylight-saving change.
                holder.validityDays.setText("0000-00-00".equals(goods.production_date) ? "0" : day + "");
                holder.batchNO.setText(goods.batch_no);
                holder.batchNO.setTextColor(Color.parseColor("#199ED8"));
            }
            // These run for every type, so the production date written in the type 1 branch is
            // rewritten with the same value.
            holder.proData.setText(goods.production_date);
            holder.proData.setTextColor(Color.parseColor("#FF0000"));
            holder.expData.setText(goods.expire_date);
            holder.expData.setTextColor(Color.parseColor("#FF0000"));
        }

        /**
         * Looks up the views of dialog_item_data once per row view; rows are filled by setView,
         * and bindData does nothing.
         */
        class DialogHolder extends BaseListViewAdapter<Goods>.Holder {
            public TextView goodsNum;
            public TextView tvNumTitle;
            public TextView proData;
            public TextView expData;
            public TextView tvProDateTitle;
            public TextView validityDaysTitle;
            public TextView batchNOTitle;
            public TextView validityDays;
            public TextView batchNO;

            public DialogHolder(View root) {
                super(root, true);
                goodsNum = root.findViewById(R.id.item_num);
                tvNumTitle = root.findViewById(R.id.tv_numTitle);
                proData = root.findViewById(R.id.pro_data);
                expData = root.findViewById(R.id.exp_data);
                tvProDateTitle = root.findViewById(R.id.tv_proDateTitle);
                validityDaysTitle = root.findViewById(R.id.tv_validityDaysTitle);
                batchNOTitle = root.findViewById(R.id.tv_batchNoTitle);
                validityDays = root.findViewById(R.id.tv_validityDays);
                batchNO = root.findViewById(R.id.tv_batchNo);
            }

            public void bindData(Goods data) {
            }
        }
    }
}
