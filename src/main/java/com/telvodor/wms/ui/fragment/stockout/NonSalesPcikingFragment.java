/*
 * Runs picking for a non-sales order: the user enters an order number and scans goods, and the
 * presenter drives the goods list, the optional panels, the text fields and two summary labels.
 * Clicks, the scan-confirm menu item and order-number edits go to the presenter as action codes or
 * text. popConntinueDialog asks whether to carry on with a checked result. showUnfinishDialog
 * offers to resume a saved task or delete it.
 */
package com.telvodor.wms.ui.fragment.stockout;

import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.INonSalesPickingPresenter;
import com.telvodor.wms.aninterface.view.INonSalesPickingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.adapter.NonSalesPcikingAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.CleanInput;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_non_sales_picking)
public class NonSalesPcikingFragment extends BaseFragment<INonSalesPickingPresenter> implements INonSalesPickingView {
	/**
	 * Replaced on every initValue call; refrestList needs it to exist already.
	 */
	NonSalesPcikingAdapter adapter;
	@ViewById(R.id.order_no)
	CleanInput orderNo;
	@ViewById(R.id.goods_barcode)
	EditText goodsBarcode;
	@ViewById(R.id.opt_panel)
	RelativeLayout opylayout;
	@ViewById(R.id.line1)
	RelativeLayout line1;
	@ViewById(R.id.filed1)
	TextView filed1;
	@ViewById(R.id.filed2)
	TextView filed2;
	@ViewById(R.id.skip)
	TextView skip;
	@ViewById(R.id.list)
	ListView listView;
	@ViewById(R.id.submit)
	TextView submit;

	@AfterViews
	void afterViews() {
		setActionBarTitle("非销售拣货");
		mPresenter.init();
	}

	@Override
	public void initValue(List<Goods> goods, int showwhich, boolean candpickNum) {
		// A new adapter each call, so earlier display settings and listeners are not carried over.
		adapter = new NonSalesPcikingAdapter(goods);
		adapter.setShowWhich(showwhich);
		adapter.setShowCanPickNum(candpickNum);
		// Only the edited value is forwarded; the row position is dropped.
		adapter.setNumberEditListener((position, n) -> mPresenter.numChange(n));
		listView.setAdapter(adapter);
	}

	@Click(R.id.unsales_search)
	void searchClick() {
		// Search sends code 1 with the typed order number. Submit, skip and the scan-confirm menu
		// item send 2, 5 and 8 with an empty string.
		mPresenter.onClick(1, orderNo.getText().toString());
	}

	@Click(R.id.bt_submit)
	void subClick() {
		mPresenter.onClick(2, "");
	}

	@Click(R.id.skip)
	void skipClick() {
		mPresenter.onClick(5, "");
	}

	@AfterTextChange(R.id.order_no)
	void afterTextChange() {
		// Guards against a text-change callback arriving while the presenter or the field is still
		// null.
		if (mPresenter != null && orderNo != null) {
			mPresenter.orderNoChange(orderNo.getText().toString());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Relies on the base call having filled optionsMenu with the scan-confirm item.
		optionsMenu.findItem(R.id.action_surescan).setTitle("确认扫描");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_surescan:
				mPresenter.onClick(8, "");
				return true;

			default:
				// Other menu items fall back to the base fragment's handling.
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void setVisable(int which, boolean vis) {
		// Codes 1 to 3 show or hide the operation panel, the skip button and line1; other codes
		// are ignored.
		switch (which) {
			case 1:
				opylayout.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 2:
				skip.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 3:
				line1.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			default:
				break;

		}
	}

	@Override
	public void setText(int which, String message) {
		switch (which) {
			case 4:
				// Setting the order number here also fires afterTextChange, so orderNoChange
				// reaches the presenter with this value.
				orderNo.setText(message);
				break;
			case 5:
				goodsBarcode.setText(message);
				break;
			default:
				break;

		}
	}

	@Override
	public void refrestList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showFiled(String left, String right) {
		filed1.setText(left);
		filed2.setText(right);
	}

	@Override
	public void popConntinueDialog(PickingOneOrder result, String message) {
		// The yes button passes the captured result on, and no just closes the dialog. Clearing
		// currentDialog on dismiss lets other checks see that no dialog is open.
		currentDialog = new AlertDialog.Builder(getActivity()).setMessage(message)
															 .setPositiveButton("是", (dialog, which) -> {
																 // result is the value captured when the dialog was
																 // built, not one read at click time.
																 mPresenter.afterCheckFinished(
																		 result);
															 })
															 .setNegativeButton("否", null)
															 .setOnDismissListener(
																	 dialog -> currentDialog = null)
															 .create();
		currentDialog.show();
	}

	@Override
	public void showUnfinishDialog(List<Task> tasks) {
		// Inflated without a parent, because the dialog supplies the container through setView.
		View view = LayoutInflater.from(getContext())
								  .inflate(R.layout.dialog_back_goods_stockin_unfinish, null);
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getContext()).setView(view)
																						  .create();
		// The back key cannot close this dialog, so the user must choose cancel or continue.
		dialog.setCancelable(false);
		TextView tvUser = view.findViewById(R.id.tv_user);
		TextView tvPositionNo = view.findViewById(R.id.tv_position_no);
		TextView tvPostionNoHead = view.findViewById(R.id.tv_position_no_head);
		TextView tvStockoutNo = view.findViewById(R.id.tv_stock_out_no);
		TextView tvTime = view.findViewById(R.id.tv_time);
		Button btnCancel = view.findViewById(R.id.btn_cancel);
		Button btnContinue = view.findViewById(R.id.btn_continue);
		// Only the first task is shown, so tasks must not be empty and its data map must hold the
		// key read below.
		tvUser.setText(tasks.get(0).user);
		tvTime.setText(tasks.get(0).date);
		// The position number and its heading are hidden; this screen shows only the user, the
		// time and the stock-out number.
		tvPositionNo.setVisibility(View.GONE);
		tvPostionNoHead.setVisibility(View.GONE);
		tvStockoutNo.setText(tasks.get(0).data.get("Lek"));

		// Cancel opens a second confirmation rather than acting at once.
		btnCancel.setOnClickListener(v -> {
			final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getContext()).setTitle(
																												  "确定要删除该记录吗？")
																											  .setPositiveButton(
																													  "确认", (dialog1, which) -> {
																				// The unfinished dialog is closed before the task is
																				// deleted and init runs again, so the restart begins
																				// with no stale dialog on screen.
																				dialog.dismiss();
																				mPresenter.deleteTask();
																				mPresenter.init();
																			})
																											  .setNegativeButton(
																													  "取消", (dialog1, which) -> {
																				dialog.dismiss();
																				// Declining the deletion leaves the task in place
																				// and closes the whole host activity.
																				getActivity().finish();
																			})
																											  .create();
			alertDialog.show();
		});
		btnContinue.setOnClickListener(v -> {
			// Continue restores the saved working state first and only then closes the dialog.
			mPresenter.recoverEnvironment();
			dialog.dismiss();
		});
		dialog.show();
	}
}
