/*
 * Shows goods in a dialog of a given width, reports the tapped row to an OnItemClick, and then
 * closes. The list stays empty until setAdapter is called after construction. setAdapter and
 * setmOnItemClick return the dialog, so calls can be chained.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class SelectGoodDialog extends AppCompatDialog {
    private ListView lvGoodList;
    private int screenWidth;
    private OnItemClick mOnItemClick;

    public SelectGoodDialog(Context context, int screenWidth) {
        super(context);
        // Stored before init, because init reads it to set the window width.
        this.screenWidth = screenWidth;
        init();
    }

    public SelectGoodDialog setmOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
        return this;
    }

    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_good, null);
        lvGoodList = view.findViewById(R.id.lv_goodlist);
        // The listener runs before dismiss and gets the row position; with no listener set, the
        // tap only closes the dialog.
        lvGoodList.setOnItemClickListener((parent, view1, position, id) -> {
            if (mOnItemClick != null)
                mOnItemClick.onItemClick(position);
            dismiss();
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        getWindow().setAttributes(params);
    }

    /**
     * Each call builds a new adapter over the given list and replaces any earlier one; showWhich
     * is passed on to ShowGoodInfoUnitls for every row.
     */
    public SelectGoodDialog setAdapter(List<Goods> goodList, int showWhich) {
        lvGoodList.setAdapter(new SelectGoodAdapter(goodList, showWhich));
        return this;
    }

    class SelectGoodAdapter extends BaseListViewAdapter<Goods> {
        private int showWhich = 2;

        SelectGoodAdapter(List<Goods> data, int showWhich) {
            super(data);
            this.showWhich = showWhich;
        }

        @Override
        public Holder getHolder(View v) {
            return new SelectHolder(v);
        }

        @Override
        public int getItemView() {
            return R.layout.item_select_good_dialog;
        }

        @Override
        public void setView(Holder h, int position) {
            SelectHolder holder = (SelectHolder) h;
            Goods good = mData.get(position);
            ShowGoodInfoUnitls.showGoodInfo(holder, showWhich,good);
        }

        /**
         * Adds no views of its own: all row fields are filled by ShowGoodInfoUnitls, and bindData
         * is empty.
         */
        class SelectHolder extends BaseListViewAdapter<Goods>.Holder {
            SelectHolder(View view) {
                super(view, true);
            }

            @Override
            public void bindData(Goods data) {
            }
        }
    }

    /**
     * which is the zero-based position of the tapped row in the list passed to setAdapter.
     */
    public interface OnItemClick {
        void onItemClick(int which);
    }

}
