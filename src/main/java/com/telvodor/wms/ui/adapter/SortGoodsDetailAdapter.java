/*
 * Shows one row per PickListOrder with its picklist sequence as text. The row is green when every
 * goods_detail line has pd_num equal to num, and white otherwise.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public class SortGoodsDetailAdapter extends BaseListViewAdapter<PickListOrder> {
	int backGround = 0;

	public SortGoodsDetailAdapter(List<PickListOrder> data) {
		super(data);
	}

	@Override
	public Holder getHolder(View v) {
		return new DetailHolder(v);
	}

	@Override
	public int getItemView() {
		return R.layout.item_textview;
	}

	@Override
	public void setView(Holder hd, int position) {
		DetailHolder holder = (DetailHolder) hd;
		PickListOrder order = mData.get(position);
		boolean finsh = true;
		// An order with an empty goods_detail list counts as finished and turns green; the loop
		// stops at the first mismatched line.
		for (int i = 0; i < order.goods_detail.size(); i++) {
			if (order.goods_detail.get(i).pd_num != order.goods_detail.get(i).num) {
				finsh = false;
				break;
			}
		}
		if (!finsh) {
			holder.textView.setBackgroundColor(Color.WHITE);
		} else {
			holder.textView.setBackgroundColor(Color.GREEN);
		}
		holder.textView.setText(""+order.picklist_seq);
	}

	public class DetailHolder extends Holder {
		TextView textView;

		public DetailHolder(View v) {
			super(v);
			textView = v.findViewById(R.id.text);
			backGround = textView.getDrawingCacheBackgroundColor();
		}

		@Override
		public void bindData(PickListOrder data) {
		}
	}
}
