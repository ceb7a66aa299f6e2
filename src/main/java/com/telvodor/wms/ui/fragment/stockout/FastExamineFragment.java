/*
 * Shows a shipment's order details for a quick goods check and reports errors in a modal dialog.
 * afterViews makes the remark scrollable and starts the presenter. showOrderInfo swaps the
 * reminder text for the logistics, order-count and remark views and fills them. showErrorDialog
 * shows a dialog that cannot be cancelled and whose confirm button reports back to the presenter.
 * hideErrorDialog closes that dialog through the shared showerrorDialog field.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IFastExaminePresenter;
import com.telvodor.wms.aninterface.view.IFastExamineView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fast_examine)
public class FastExamineFragment extends BaseFragment<IFastExaminePresenter> implements IFastExamineView {
	/**
	 * Holds the most recently created error dialog, and each showErrorDialog call replaces it, so
	 * hideErrorDialog can only close the latest one.
	 */
	AlertDialog showerrorDialog;
	@ViewById(R.id.tv_remind)
	TextView tvRemind;
	@ViewById(R.id.ll_logistics)
	LinearLayout llLogistics;
	@ViewById(R.id.tv_logistics_no)
	TextView tvLogisticsNo;
	@ViewById(R.id.ll_orderInfo)
	LinearLayout llorderInfo;
	@ViewById(R.id.tv_goodCount)
	TextView tvGoodsCount;
	@ViewById(R.id.tv_goodNum)
	TextView tvGoodNum;
	@ViewById(R.id.tv_remark)
	TextView tvRemark;
	@AfterViews
	void afterViews() {
		setActionBarTitle("快速验货");
		// Lets a long remark scroll inside its TextView instead of being cut off.
		tvRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
		mPresenter.init();
	}

	@Override
	public void showOrderInfo(String logisticsNo, int goodsCount, int goodsNumCount, String remark) {
		llLogistics.setVisibility(View.VISIBLE);
		llorderInfo.setVisibility(View.VISIBLE);
		tvRemark.setVisibility(View.VISIBLE);
		// The reminder is hidden once order data arrives, and nothing in this class shows it
		// again.
		tvRemind.setVisibility(View.GONE);

		tvLogisticsNo.setText(logisticsNo);
		tvGoodsCount.setText("货品种类："+goodsCount);
		tvGoodNum.setText("货品总数："+goodsNumCount);
		tvRemark.setText(remark);
	}

	@Override
	public void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
		builder.setTitle("错误信息提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming reports code 1 to the presenter; the button press also closes the
				// dialog by the platform's default.
				mPresenter.onConfirmClick(1);
			}
		});

		// The back key and outside taps cannot close it, so it closes only through the button or
		// hideErrorDialog.
		builder.setCancelable(false);
		showerrorDialog = builder.create();
		showerrorDialog.show();

		// Colour the message text red through the dialog's private controller
		try {
			// Runs after show(), so the message view already exists. If either private field is
			// absent or inaccessible, the trace is printed and the text keeps its default colour.
			Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
			mAlert.setAccessible(true);
			Object mAlertController = mAlert.get(showerrorDialog);
			Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
			mMessage.setAccessible(true);
			TextView mMessageView = (TextView) mMessage.get(mAlertController);
			mMessageView.setTextColor(Color.RED);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideErrorDialog() {
		// The null check covers calls made before any error dialog has been shown.
		if (showerrorDialog != null && showerrorDialog.isShowing()) {
			showerrorDialog.dismiss();
		}
	}
}
