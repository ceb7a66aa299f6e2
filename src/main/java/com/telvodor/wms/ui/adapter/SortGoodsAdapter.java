/*
 * Lays out PickListBox entries three to a list row. getCount rounds the item count up to whole
 * rows, and setView fills up to three slots of a row from mData, starting at position times 3.
 * Each slot shows the picklist sequence and the spec quantity and is tinted by checkfinsh: green
 * for 2, a purple-blue for 1, and otherwise the background read from the row view when its holder
 * was built.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public class SortGoodsAdapter extends BaseListViewAdapter<PickListBox> {
	/**
	 * Default slot background, captured in the SortGoodsHolder constructor and applied again on
	 * every bind.
	 */
	int backGroundcolor = 0;

	public SortGoodsAdapter(List<PickListBox> data) {
		super(data);
	}

	@Override
	public int getCount() {
		// Example: 7 items give 7 / 3 = 2 full rows plus 1 for the remainder, so 3 rows; 6 items
		// give exactly 2 rows, and empty data gives 0.
		int count = mData.size() / 3;
		return count + (mData.size() % 3 == 0 ? 0 : 1);
	}

	@Override
	public Holder getHolder(View v) {
		return new SortGoodsHolder(v);
	}

	@Override
	public int getItemView() {

		return R.layout.item_goods_frameno;
	}

	@Override
	public void setView(Holder hd, int position) {
		SortGoodsHolder holder = (SortGoodsHolder) hd;
		// Every slot is first hidden and reset to the default color, so a reused row does not keep
		// slots or tints from a previous position.
		holder.lin1.setVisibility(View.INVISIBLE);
		holder.lin2.setVisibility(View.INVISIBLE);
		holder.lin3.setVisibility(View.INVISIBLE);
		holder.lin1.setBackgroundColor(backGroundcolor);
		holder.lin2.setBackgroundColor(backGroundcolor);
		holder.lin3.setBackgroundColor(backGroundcolor);
		int count = 0;
		// Example: with 7 items at position 2, it is 6 and 7 - 6 = 1 is not above 3, so count
		// becomes 7 and only slot 1 shows, holding item 6.
		int it = position * 3;
		if (mData.size() - it > 3) {
			count = it + 3;
		} else {
			count = mData.size();
		}
		for (int i = it; i < count; i++) {
			// i % 3 picks the slot because each row starts at a multiple of 3.
			if (i % 3 == 0) {
				holder.lin1.setVisibility(View.VISIBLE);
				// Sequences above 10 get one leading space and all others get two; spec_num is
				// truncated to an int for display.
				holder.frameNo1.setText(mData.get(i).picklist_seq > 10 ? " "
						+ mData.get(i).picklist_seq : "  "
						+ mData.get(i).picklist_seq);
				int num = (int) mData.get(i).spec_num;
				holder.num1.setText("*" + num);
				if (mData.get(i).checkfinsh == 2) {
					holder.lin1.setBackgroundColor(Color.GREEN);
				} else if (mData.get(i).checkfinsh == 1) {
					holder.lin1.setBackgroundColor(Color.argb(255, 124, 103,
							249));
				}
			} else if (i % 3 == 1) {
				holder.lin2.setVisibility(View.VISIBLE);
				holder.frameNo2.setText(mData.get(i).picklist_seq > 10 ? " "
						+ mData.get(i).picklist_seq : "  "
						+ mData.get(i).picklist_seq);
				int num = (int) mData.get(i).spec_num;
				holder.num2.setText("*" + num);
				if (mData.get(i).checkfinsh == 2) {
					holder.lin2.setBackgroundColor(Color.GREEN);
				} else if (mData.get(i).checkfinsh == 1) {
					holder.lin2.setBackgroundColor(Color.argb(255, 124, 103,
							249));
				}
			} else if (i % 3 == 2) {
				holder.lin3.setVisibility(View.VISIBLE);
				holder.frameNo3.setText(mData.get(i).picklist_seq > 10 ? " "
						+ mData.get(i).picklist_seq : "  "
						+ mData.get(i).picklist_seq);
				int num = (int) mData.get(i).spec_num;
				holder.num3.setText("*" + num);
				if (mData.get(i).checkfinsh == 2) {
					holder.lin3.setBackgroundColor(Color.GREEN);
				} else if (mData.get(i).checkfinsh == 1) {
					holder.lin3.setBackgroundColor(Color.argb(255, 124, 103,
							249));
				}
			}
		}
	}

	public class SortGoodsHolder extends Holder {
		public RelativeLayout lin1;
		public RelativeLayout lin2;
		public RelativeLayout lin3;

		public TextView frameNo1;
		public TextView num1;
		public TextView frameNo2;
		public TextView num2;
		public TextView frameNo3;
		public TextView num3;

		public SortGoodsHolder(View v) {
			super(v);
			backGroundcolor = v.getDrawingCacheBackgroundColor();
			lin1 = v.findViewById(R.id.line1);
			lin2 = v.findViewById(R.id.line2);
			lin3 = v.findViewById(R.id.line3);
			frameNo1 = v.findViewById(R.id.frameNo1);
			frameNo2 = v.findViewById(R.id.frameNo2);
			frameNo3 = v.findViewById(R.id.frameNo3);
			num1 = v.findViewById(R.id.num1);
			num2 = v.findViewById(R.id.num2);
			num3 = v.findViewById(R.id.num3);
		}

		@Override
		public void bindData(PickListBox data) {
		}
	}

}
