/*
 * List adapter for print results per pick list. Each row shows the pick list's box sequence, its
 * number and its error text. bindData is empty, so all row content is set in setView. The holder
 * uses the one-argument constructor, so the shared goods-info views are never looked up.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public class BatchPrintAdapter extends BaseListViewAdapter<PickListOrder> {
    int backGround = 0;

    public BatchPrintAdapter(List<PickListOrder> list) {
        super(list);
    }

    @Override
    public Holder getHolder(View view) {
        return new DetailHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_print_detail;
    }

    @Override
    public void setView(Holder holder, int position) {
        DetailHolder detailHolder = (DetailHolder) holder;
        PickListOrder pickListOrder = mData.get(position);
        // The sequence is joined to a suffix: picklist_seq 3 shows as "3号".
        detailHolder.box_no.setText(pickListOrder.picklist_seq + "号");
        detailHolder.picklist_no.setText(pickListOrder.picklist_no);
        detailHolder.error.setText(pickListOrder.error);
    }

    public class DetailHolder extends Holder {

        TextView box_no;
        TextView picklist_no;
        TextView error;

        public DetailHolder(View itemView) {
            super(itemView);
            box_no = itemView.findViewById(R.id.box_no);
            picklist_no = itemView.findViewById(R.id.picklist_no);
            error = itemView.findViewById(R.id.error);
        }

        @Override
        public void bindData(PickListOrder data) {


        }
    }

}
