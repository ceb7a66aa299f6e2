/*
 * Shows Goods rows in one of two modes chosen by type. In mode 0 the row shows the batch number
 * with its original title, a batch block and an expiry date that can each be switched on or off,
 * and the quantity. In any other mode it shows the barcode under a "箱码：" title and hides the
 * expiry area. Each row's delete image reports its list position to the registered delectListener.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;

import java.util.List;

public class SalverCreateAdapter extends BaseListViewAdapter<Goods> {
    public void setShowExpireDate(boolean showExpireDate) {
        this.showExpireDate = showExpireDate;
    }

    public void setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
    }

    //0表示商品，1表示整箱
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only the value 0 selects the goods branch in setView; every other value uses the whole-box
     * branch.
     */
    private int type=0;
    /**
     * showBatch and showExpireDate are read only in the goods branch and have no effect when type
     * is not 0.
     */
    private boolean showBatch=false;
    private boolean showExpireDate=false;
    public SalverCreateAdapter(List<Goods> data) {
        super(data);
    }
    private delectListener mDelectListener;

    public void setmDelectListener(delectListener mDelectListener) {
        this.mDelectListener = mDelectListener;
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new SalverCreateHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_salver_create;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, int position) {
        Goods data=mData.get(position);
        SalverCreateHolder holder=(SalverCreateHolder)hd;
        if(type==0){
            // 以下是商品
            holder.rlExpireDate.setVisibility(View.VISIBLE);
            // Puts back the title text captured from the layout, because the box branch replaces
            // it with "箱码：".
            holder.tvBatchNoTitle.setText(holder.batchNoTitleText);
            holder.llBatch.setVisibility(showBatch?View.VISIBLE:View.GONE);
            holder.tvExpireDate.setVisibility(showExpireDate?View.VISIBLE:View.GONE);
            holder.tvBatchNo.setText(data.batch_no);
            holder.tvExpireDate.setText( "有效期："+data.expire_date);
            holder.tvGoodNum.setText( "数量："+FloatToInt.FtoI(data.num));
        }else{
            // 以下是整箱
            holder.tvBatchNo.setText(data.barcode);
            holder.tvBatchNoTitle.setText("箱码：");
            holder.rlExpireDate.setVisibility(View.GONE);
        }

        // The position is captured when the row is bound. The listener field is read at click
        // time, so clicks do nothing until setmDelectListener has supplied a listener.
        holder.imgDelete.setOnClickListener((v)-> {
            if (mDelectListener != null) mDelectListener.onClick(position);
        });


    }

    public interface delectListener{
        void onClick(int postion);
    }
    class SalverCreateHolder extends Holder {
        TextView tvBatchNo, tvExpireDate, tvGoodNum,tvBatchNoTitle;
        ImageView imgDelete;
        RelativeLayout rlExpireDate;
        LinearLayout llBatch;
        CharSequence batchNoTitleText;
        public SalverCreateHolder(View view) {
            super(view);
            tvBatchNo = view.findViewById(R.id.tv_batchNo);
            tvExpireDate = (TextView) view.findViewById(R.id.tv_expireDate);
            tvGoodNum = (TextView) view.findViewById(R.id.tv_goodNum);
            imgDelete = view.findViewById(R.id.img_delete);
            tvBatchNoTitle=(TextView)view.findViewById(R.id.tv_batchNoTitle);
            // Stored before any setView call changes the title, so the goods branch can restore
            // it.
            batchNoTitleText=tvBatchNoTitle.getText();
            llBatch=view.findViewById(R.id.ll_batch);
            rlExpireDate=view.findViewById(R.id.rl_expireDate);
        }

        @Override
        public void bindData(Goods data) {

        }
    }

}
