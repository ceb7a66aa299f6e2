/*
 * Shows the batch sales picking screen and passes each user action to the presenter as a numeric
 * code, while the presenter sends goods data and dialog requests back through the view interface.
 * Screen buttons, the options menu and dialog callbacks call onClick or onConfirmClick with codes
 * such as 0, 3, 6 and 7. Scanned barcodes arrive in receivedBarcode, which sends them to the open
 * basket-number dialog, passes them to the base class, or drops them while another tracked dialog
 * is showing. Each dialog is kept in a field so that this routing can check whether it is open.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBatchSalesPickingPresenter;
import com.telvodor.wms.aninterface.view.IBatchSalesPickingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.dialog.ReviewGoodsDialog;
import com.telvodor.wms.ui.dialog.SubmitDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Fields marked ViewById are filled by the subclass BatchSalesPickingFragment_ when its view is
 * created and set to null when that view is destroyed, so they are usable only between those two
 * points.
 */
@EFragment(R.layout.fragment_batch_sales_picking)
public class BatchSalesPickingFragment extends BaseFragment<IBatchSalesPickingPresenter> implements IBatchSalesPickingView {
	@ViewById(R.id.et_goods_barcode)
	EditText etGoodsBarcode;
	@ViewById(R.id.tv_remind)
	TextView tvRemind;
	@ViewById(R.id.rl_bottom)
	RelativeLayout rlBottom;
	@ViewById(R.id.ll_goodInfo)
	LinearLayout llGoodsInfo;
	@ViewById(R.id.tv_position_content)
	TextView tvPositionContent;
	@ViewById(R.id.tv_allnum_content)
	TextView tvAllnumContent;
	@ViewById(R.id.tv_boxnum_content)
	TextView tvBoxnunContent;
	@ViewById(R.id.tv_adjustnum_content)
	TextView tvAdjustnumContent;

	@ViewById(R.id.tv_spec_no_title)
	TextView tvSpecNoTitle;
	@ViewById(R.id.tv_spec_no)
	TextView tvSpecNo;
	@ViewById(R.id.tv_good_name_title)
	TextView tvGoodNameTitle;
	@ViewById(R.id.tv_good_name)
	TextView tvGoodName;
	@ViewById(R.id.tv_short_name_title)
	TextView tvShortNameTitle;
	@ViewById(R.id.tv_short_name)
	TextView tvShortName;
	@ViewById(R.id.tv_good_no_title)
	TextView tvGoodNoTitle;
	@ViewById(R.id.tv_good_no)
	TextView tvGoodNo;
	@ViewById(R.id.tv_good_spec_name_title)
	TextView tvSpecNameTitle;
	@ViewById(R.id.tv_good_spec_name)
	TextView tvSpecName;
	@ViewById(R.id.tv_good_base_unit_title)
	TextView tvBaseUnitTitle;
	@ViewById(R.id.tv_good_base_unit)
	TextView tvBaseUnit;
	@ViewById(R.id.tv_good_barcode_title)
	TextView tvBarcodeTitle;
	@ViewById(R.id.tv_good_barcode)
	TextView tvBarcode;

	/**
	 * Runs only after the view fields are bound, so the presenter's data load can write to them.
	 */
	@AfterViews
	void afterViews() {
		setActionBarTitle("批销拣货");
		mPresenter.intiDataWithTask();
	}

	/**
	 * Code 0 with an empty value is the submit action; skip sends code 3 on the same onClick
	 * channel, and the basket button uses onConfirmClick with code 7 instead.
	 */
	@Click(R.id.tv_submit)
	void subClick() {
		mPresenter.onClick(0, "");
	}

	@Click(R.id.tv_skip)
	void skip() {
		mPresenter.onClick(3, "");
	}
	@Click(R.id.tv_baskNo)
	public void tvbaskNoClick() {
		mPresenter.onConfirmClick(7);
	}
	TextView tvGoodContent2;
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// optionsMenu must be set by the super call, or findItem fails.
		super.onCreateOptionsMenu(menu, inflater);
		optionsMenu.findItem(R.id.action_usage).setTitle("查看列表");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so the handled item reports itself consumed; any other item returns the base
		// class result.
		boolean message = true;
		switch (item.getItemId()) {
			case R.id.action_usage:
				// Code 6 with an empty value; the submit dialog's review button sends the same
				// code with "1".
				mPresenter.onClick(6, "");
				break;
			default:
				message = super.onOptionsItemSelected(item);
				break;
		}
		return message;
	}

	/**
	 * Fills the detail rows chosen by showwhich, then the position, total count and box counts;
	 * num goes through FloatToInt.FtoI before display, and the box counts are shown as given.
	 */
	@Override
	public void initValue(Goods good, int showwhich) {
		showGoodsinfoDetails(good, showwhich);
		tvPositionContent.setText(good.position_no);
		tvAllnumContent.setText("" + FloatToInt.FtoI(good.num));
		tvBoxnunContent.setText(good.pick_box_num);
		tvAdjustnumContent.setText(good.adjust_pick_box_num);
	}

	// Each decimal digit of showWhich selects one goods field to show
	private void showGoodsinfoDetails(Goods good, int showWhich) {
		// Digits are read from the lowest: showWhich 27 first shows the barcode (7) and then the
		// goods name (2). Views are only made visible here, never hidden, so a field shown by an
		// earlier call stays on screen.
		int i = showWhich;
		while (i != 0) {
			int k = i % 10;
			switch (k) {
				case 1:
					tvSpecNoTitle.setVisibility(View.VISIBLE);
					tvSpecNo.setVisibility(View.VISIBLE);
					tvSpecNo.setText(good.spec_no);
					break;
				case 2:
					tvGoodNameTitle.setVisibility(View.VISIBLE);
					tvGoodName.setVisibility(View.VISIBLE);
					tvGoodName.setText(good.goods_name);
					break;
				case 3:
					tvShortNameTitle.setVisibility(View.VISIBLE);
					tvShortName.setVisibility(View.VISIBLE);
					tvShortName.setText(good.short_name);
					break;
				case 4:
					tvGoodNoTitle.setVisibility(View.VISIBLE);
					tvGoodNo.setVisibility(View.VISIBLE);
					tvGoodNo.setText(good.goods_no);
					break;
				case 5:
					tvSpecNameTitle.setVisibility(View.VISIBLE);
					tvSpecName.setVisibility(View.VISIBLE);
					tvSpecName.setText(good.spec_name);
					break;
				case 6:
					tvBaseUnitTitle.setVisibility(View.VISIBLE);
					tvBaseUnit.setVisibility(View.VISIBLE);
					tvBaseUnit.setText(good.base_unit);
					break;
				case 7:
					tvBarcodeTitle.setVisibility(View.VISIBLE);
					tvBarcode.setVisibility(View.VISIBLE);
					tvBarcode.setText(good.barcode);
					break;
				// Digits 0, 8 and 9 land here and show the goods name, including an inner zero
				// such as in 102; a showWhich of 0 skips the loop and shows no field. A negative
				// value gives negative digits, which also land here.
				default:
					tvGoodNameTitle.setVisibility(View.VISIBLE);
					tvGoodName.setVisibility(View.VISIBLE);
					tvGoodName.setText(good.goods_name);
					break;
			}
			// Integer division drops the digit just handled; for negative values it truncates
			// toward zero, so the loop still ends.
			i /= 10;
		}

	}

	/**
	 * true shows the bottom bar and goods panel and hides the reminder text; false does the
	 * reverse.
	 */
	@Override
	public void setVisable(boolean visable) {
		tvRemind.setVisibility(visable ? View.GONE : View.VISIBLE);
		rlBottom.setVisibility(visable ? View.VISIBLE : View.GONE);
		llGoodsInfo.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only which = 1 is handled, writing the barcode field; other codes are ignored.
	 */
	@Override
	public void setText(int which, String message) {
		switch (which) {
			case 1:
				etGoodsBarcode.setText(message);
				break;
		}
	}

	/**
	 * ArrayAdapter shows each Goods by its toString; picking row which reports it to the presenter
	 * as item code 4.
	 */
	@Override
	public void popGoodsSelectDialog(List<Goods> goodsList) {
		currentDialog = new AlertDialog.Builder(getActivity())
				.setTitle("货品选择")
				.setAdapter(new ArrayAdapter<>(getActivity(),
								android.R.layout.simple_list_item_1, goodsList),
						(dialogInterface, which) -> mPresenter.onItemClick(4, which)
				).create();
		currentDialog.show();
	}

	private Dialog allMsg;
	@Override
	public void showGoodsList(int showWhich, List<Goods> list, String titleName) {
		// This dialog gets the full screen width in pixels, while the basket and submit dialogs
		// get 80% of it.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		allMsg = new ReviewGoodsDialog(getSelf(), list, showWhich, screenWidth,
				titleName);
		allMsg.show();
	}

	private AppCompatDialog bindDialog;
	@Override
	public void popBindBaskNoDialog() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 80% of the width, truncated to int: a 1080-pixel screen gives 864.
		int screenWidth   = (int) (dm.widthPixels * 0.8);
		bindDialog        = new ArrivalInventoryDialog(getSelf(), screenWidth)
				.init("扫描或输入筐号", "", "", "筐号:", false, 1);
		((ArrivalInventoryDialog) bindDialog).setOnClickConfirm(value -> {
			if (!TextUtils.empty(value)) {
				mPresenter.onClick(7, value);
			}
		});
		bindDialog.show();
	}

	private SubmitDialog subDialog;

	@Override
	public void popSubmitDialog() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth   = (int) (dm.widthPixels * 0.8);
		subDialog         = new SubmitDialog(getSelf(), screenWidth)
				.init("", "您有缺货货品，是否查看", "直接提交", "查看列表");
		// Confirming submits through onConfirmClick(0); reviewing sends code 6 with "1", whereas
		// the menu sends code 6 with an empty value.
		subDialog.setOnClickConfirm(() -> mPresenter.onConfirmClick(0));
		subDialog.setOnClickReview(() -> mPresenter.onClick(6, "1"));
		subDialog.show();
	}

	/**
	 * Kept in fields so receivedBarcode can hold back scans while either dialog is showing.
	 */
	private AlertDialog mRecodeDialog;

	private AlertDialog mSelectDialog;

	@Override
	public void showUnfinishDialog(List<Task> tasks) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_back_goods_stockin_unfinish, null);
		mRecodeDialog = new AlertDialog.Builder(getContext())
				.setView(view)
				.create();
		mRecodeDialog.setCancelable(false);
		TextView tvUser = view.findViewById(R.id.tv_user);
		TextView tvPositionNo = view.findViewById(R.id.tv_position_no);
		TextView tvPostionNoHead = view.findViewById(R.id.tv_position_no_head);
		TextView tvStockoutNo = view.findViewById(R.id.tv_stock_out_no);
		TextView tvTime = view.findViewById(R.id.tv_time);
		Button btnCancel = view.findViewById(R.id.btn_cancel);
		Button btnContinue = view.findViewById(R.id.btn_continue);

		tvUser.setText(tasks.get(0).user);
		tvTime.setText(tasks.get(0).date);
		tvPositionNo.setVisibility(View.GONE);
		tvPostionNoHead.setVisibility(View.GONE);
		// The stock-out number comes from the "Ldp" entry of the first task's data map.
		tvStockoutNo.setText(tasks.get(0).data.get("Ldp"));
		// Cancel asks for confirmation: confirming dismisses the record dialog, deletes the saved
		// task and loads data again; declining also dismisses it but finishes the host activity.
		btnCancel.setOnClickListener(v -> {
			mSelectDialog = new AlertDialog.Builder(getContext())
					.setTitle("确定要删除该记录吗？")
					.setPositiveButton("确认", (dialog, which) -> {
						mRecodeDialog.dismiss();
						mPresenter.deleteTask();
						mPresenter.initData();
					})
					.setNegativeButton("取消", (dialog, which) -> {
						mRecodeDialog.dismiss();
						getActivity().finish();
					})
					.create();
			mSelectDialog.show();
		});
		// Continue restores the saved state first, then closes the dialog.
		btnContinue.setOnClickListener(v -> {
			mPresenter.recoverEnvironment();
			mRecodeDialog.dismiss();
		});
		mRecodeDialog.show();
	}

	@Override
	public void receivedBarcode(String barcode) {
		if (bindDialog != null && bindDialog.isShowing()) {
			mPresenter.onClick(7, barcode);
			bindDialog.dismiss();
		} else if ((subDialog == null || (!subDialog.isShowing())) && (allMsg == null || (!allMsg.isShowing())) && (mRecodeDialog == null || (!mRecodeDialog.isShowing())) && (mSelectDialog == null || (!mSelectDialog.isShowing()))) {
			super.receivedBarcode(barcode);
		}
	}

	@Override
	public void popConntinueDialog(PickingOneOrder result, String orderNo, String message) {
		currentDialog = new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton("是", (dialog, which) -> {
					mPresenter.selectGoods(result, orderNo);
				})
				.setNegativeButton("否", null).setOnDismissListener(d -> {
					currentDialog = null;
				}).create();
		currentDialog.show();
	}
}
