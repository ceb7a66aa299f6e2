/*
 * Handles checking goods for a non-sales order. Buttons send integer action codes to the
 * presenter's onClick, and the presenter updates the screen through the numbered setVisable and
 * setText switches and through initValue and refreshList. The goods adapter is built once, and its
 * number-edit and checkbox callbacks are routed back to the presenter. While a dialog or the
 * loading indicator is showing, scanned barcodes are dropped.
 */
package com.telvodor.wms.ui.fragment.stockout;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.INonSalesExaminePresenter;
import com.telvodor.wms.aninterface.view.INonSalesExamineView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.StockoutExamineAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_non_sales_examine)
public class NonSalesExamineFragment extends BaseFragment<INonSalesExaminePresenter> implements INonSalesExamineView {
	/**
	 * Created on the first initValue call; later calls only replace its data, so the display
	 * options from that first call stay in force.
	 */
	StockoutExamineAdapter mAdapter;
	@ViewById(R.id.order_no)
	EditText orderNo;
	@ViewById(R.id.field1)
	TextView field1;
	@ViewById(R.id.field2)
	TextView field2;
	@ViewById(R.id.reset)
	TextView reset;
	@ViewById(R.id.sign_error)
	TextView signError;
	@ViewById(R.id.filed1)
	RelativeLayout emptyView;
	@ViewById(R.id.list_view)
	ListView listView;

	@AfterViews
	void afterViews() {
		setActionBarTitle("非销售验货");
		// All four optional controls start hidden, so only what the presenter later enables
		// appears.
		setVisable(2, false);
		setVisable(3, false);
		setVisable(0, false);
		setVisable(1, false);
		mPresenter.init();
	}

	@Click(R.id.reset)
	void resetClick() {
		// Reset sends code 2 with an empty string. The sign and submit handlers below send 3 and
		// 5, and only submit carries the typed order number.
		mPresenter.onClick(2, "");
	}

	@Click(R.id.sign_error)
	void signClick() {
		mPresenter.onClick(3, "");
	}

	@Click(R.id.bt_submit)
	void subClick() {
		mPresenter.onClick(5, orderNo.getText().toString());
	}

	@Override
	public void setVisable(int which, boolean vis) {
		switch (which) {
			case 0:
				reset.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 1:
				signError.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 2:
				field1.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 3:
				field2.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			// Code 4 toggles the empty placeholder and the list in opposite ways: true shows the
			// placeholder and hides the list. Codes outside 0–4 change nothing.
			case 4:
				emptyView.setVisibility(vis ? View.VISIBLE : View.GONE);
				listView.setVisibility(vis ? View.GONE : View.VISIBLE);
				break;
		}
	}

	@Override
	public void setText(int which, String mess) {
		switch (which) {
			case 2:
				field1.setText(mess);
				break;
			case 3:
				field2.setText(mess);
				break;
			// Code 5 writes the order number field. Codes other than 2, 3 and 5 are ignored.
			case 5:
				orderNo.setText(mess);
			default:
				break;

		}
	}

	@Override
	public void initValue(List<Goods> list, int showWhich, boolean changenum, boolean exchangeCheck) {
		if (mAdapter == null) {
			mAdapter = new StockoutExamineAdapter(list);
			mAdapter.setShowWhich(showWhich);
			mAdapter.setExchageCheck(exchangeCheck);
			mAdapter.setChangeNum(changenum);
			// The number listener is installed only if changenum was true on the first call, and
			// it forwards the new value without the row position.
			if (changenum) {
				mAdapter.setNumberEditListener((position, n) -> mPresenter.numChage(n));
			}
			mAdapter.setCheckBoxListener(
					(position, n) -> mPresenter.checkChange(position, n));
			listView.setAdapter(mAdapter);
		}
		// Runs on every call, including the one that created the adapter.
		mAdapter.setData(list);
	}

	@Override
	public void popGoodsSelectDialog(List<Goods> goodsList) {
		currentDialog = new AlertDialog.Builder(getActivity()).setTitle("货品选择")
															 .setAdapter(
																	 new ArrayAdapter<>(getActivity(),
																						android.R.layout.simple_list_item_1,
																						goodsList), (dialog, which) -> {
																 // Sends code 4 with the index the user tapped in
																 // goodsList.
																 mPresenter.onItemClick(
																		 4, which);
															 })
															 .create();
		currentDialog.show();
	}

	@Override
	public void refreshList() {
		// initValue must have run first, since mAdapter is created there.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void receivedBarcode(String barcode) {
		boolean isShow = false;
		// && binds tighter than ||, so the barcode is swallowed if the current dialog is showing
		// or the loading indicator is up.
		if (currentDialog != null && currentDialog.isShowing() || getmLoadingIsShowing()) {
			isShow = true;
		}
		if (!isShow) {
			super.receivedBarcode(barcode);
		}
	}
}
