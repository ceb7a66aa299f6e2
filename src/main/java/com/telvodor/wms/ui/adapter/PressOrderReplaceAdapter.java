/*
 * Binds Goods rows showing available quantity, order quantity and an adjust_num field, coloring
 * each row by its state. Rows with check_finshed 1 turn green and read-only. Otherwise row 0
 * becomes the editable main row, kept in firstHolder, whose watcher sends edits to mListener. All
 * other rows use normalBackground. firstHolder, mListener, mShowWhich and normalBackground belong
 * to the base adapter.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class PressOrderReplaceAdapter extends BaseGoodsShowListAdapter<Goods> {

    public PressOrderReplaceAdapter(List<Goods> data) {
        super(data);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setView(final BaseGoodsShowListAdapter<Goods>.Holder hd, int position) {
        final Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(hd, mShowWhich, goods);
        hd.tvPositionContent.setText(goods.position_no);
        hd.tvAvailableNumTitle.setVisibility(View.VISIBLE);
        hd.tvGoodNumTitle.setText("可用量:");
        hd.tvAvailableNumContent.setVisibility(View.VISIBLE);
        // Available is stock_num minus reserve_num, so 50 stock with 5 reserved shows 45 under the
        // 可用量 title.
        hd.tvGoodNumContent.setText(FloatToInt.FtoI(goods.stock_num - goods.reserve_num) + "");
        hd.tvAvailableNumTitle.setText("订单数量:");
        hd.tvAvailableNumContent.setText(FloatToInt.FtoI(goods.num) + "");
        hd.tvGoodNum.setText("上架量：");
        hd.tvGoodStockNumTitle.setText("上架量：");
        // check_finshed is tested first, so a finished row 0 stays read-only and never becomes
        // firstHolder.
        if (goods.check_finshed == 1) {
            //该货品已核对完毕
            hd.setItemViewColor(Color.parseColor("#C1FA9B"));
            showEditView(hd, false, FloatToInt.FtoI(goods.adjust_num) + "");
        } else if (position == 0) {
            //主拣货商品
            firstHolder = hd;
            hd.setItemViewColor(Color.parseColor("#95C8DD"));
            // The watcher is reused from the tag and detached before showEditView writes
            // adjust_num. It is reattached afterwards so the written value is not reported as a
            // user edit.
            SimpleTextWatcher textObserver = (SimpleTextWatcher) hd.etGoodNum.getTag();
            if (textObserver == null) {
                textObserver = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable edit) {
                        if (mListener != null) {
                            mListener.onTextChanged(hd.etGoodNum.getText().toString());
                        }
                    }
                };
            } else {
                hd.etGoodNum.removeTextChangedListener(textObserver);
            }
            showEditView(hd, true, FloatToInt.FtoI(goods.adjust_num) + "");
            hd.etGoodNum.setTag(textObserver);
            hd.etGoodNum.addTextChangedListener(textObserver);
            // firstHolder is hd at this point, so focus and select-all land on this row's field.
            firstHolder.etGoodNum.requestFocus();
            firstHolder.etGoodNum.selectAll();
        } else {
            //其他商品
            hd.setItemViewColor(normalBackground);
            showEditView(hd, false, FloatToInt.FtoI(goods.adjust_num) + "");
        }
    }
}
