/*
 * Handles package registration: the user enters a packer number, an order number or a package
 * number, and each query button sends an action code with that text to the presenter. The
 * cover-register checkbox and edits to the packer number are forwarded as they happen. The
 * presenter writes back through setText, setVisable and setMessage, which shows blue or red text,
 * and reports errors through a modal dialog with red text. While that dialog is open, scanned
 * barcodes are ignored.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPackageRegisterPresenter;
import com.telvodor.wms.aninterface.view.IPackageRegisterView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_package_register)
public class PackageRegisterFragment extends BaseFragment<IPackageRegisterPresenter> implements IPackageRegisterView {
	/**
	 * Holds the latest error dialog; receivedBarcode reads it to decide whether a scan passes
	 * through.
	 */
	AlertDialog showerrorDialog;
	@ViewById(R.id.packager_no)
	EditText packagerNO;
	@ViewById(R.id.order_no)
	EditText orderNo;
	@ViewById(R.id.field1)
	TextView field1;
	@ViewById(R.id.cover_register)
	CheckBox coverRegister;
	@ViewById(R.id.message)
	TextView Message;
	@ViewById(R.id.allnum_reset)
	TextView allNumReset;
	@ViewById(R.id.reset)
	TextView reset;
	@ViewById(R.id.et_packageNo)
	EditText mEtPackageNo;
	@ViewById(R.id.tv_remind)
	TextView mTvRemind;
	@ViewById(R.id.ll_package)
	LinearLayout mLlPackage;

	@AfterViews
	void afterViews() {
		setActionBarTitle("打包登记");
		// Lets long status messages scroll inside the message view.
		Message.setMovementMethod(ScrollingMovementMethod.getInstance());
		mPresenter.init();
	}

	@Click(R.id.packege)
	void packageClick() {
		// Sends code 0 with the packer number. The other handlers send 1 with the order number, 4
		// and 5 with nothing, and 7 with the package number.
		mPresenter.onClick(0, packagerNO.getText().toString());
	}

	@Click(R.id.order_query)
	void orderClick() {
		mPresenter.onClick(1, orderNo.getText().toString());
	}

	@Click(R.id.reset)
	void resetClick() {
		mPresenter.onClick(4, "");
	}

	@Click(R.id.allnum_reset)
	void allnumClick() {
		mPresenter.onClick(5,"");
	}

	@CheckedChange(R.id.cover_register)
	void chechChange(boolean check){
		// 2 tells the presenter which option the checked state belongs to.
		mPresenter.setCheck(2,check);
	}

	@Click(R.id.tv_query)
	void tvQueryClick(){
		mPresenter.onClick(7,mEtPackageNo.getText().toString());
	}

	@AfterTextChange(R.id.packager_no)
	void packagerNoTextChange(){
		// Fires on every edit, including text written by setText code 0.
		mPresenter.packNoChange(packagerNO.getText().toString());
	}

	@Override
	public void setVisable(int which, boolean vis) {
		// Codes 3, 6 and 7 toggle the checkbox and the two reset buttons; other codes are ignored.
		switch (which) {
			case 3:
				coverRegister.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 6:
				reset.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			case 7:
				allNumReset.setVisibility(vis ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void setMessage(String message, boolean blue) {
		Message.setText(message);
		// true gives blue and false gives red. scrollTo(0, 0) puts a new message back at its top
		// after earlier text was scrolled.
		Message.setTextColor((blue) ? Color.parseColor("#0000ff") : Color.parseColor("#ff0000"));
		Message.scrollTo(0, 0);
	}

	@Override
	public void showErrorMessageDialog(String message) {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(getSelf());
		errorDialog.setTitle("错误信息提示");
		errorDialog.setMessage(message);
		errorDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only closes the dialog; unlike the fast-check screen, the presenter is not told.
				dialog.cancel();
			}
		});

		errorDialog.setCancelable(false);
		showerrorDialog = errorDialog.create();
		showerrorDialog.show();

		// Colour the message text red through the dialog's private controller
		try {
			// Same reflection as the fast-check error dialog: if a field is missing, the trace is
			// printed and the message keeps its default colour.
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
	public void setText(int which, String message) {
		// Codes 0, 1 and 10 fill a field and move focus into it, code 4 fills field1 without
		// focus, and other codes are ignored.
		switch (which) {
			case 0:
				packagerNO.setText(message);
				packagerNO.requestFocus();
				break;
			case 1:
				orderNo.setText(message);
				orderNo.requestFocus();
				break;
			case 4:
				field1.setText(message);

				break;

			case 10:
				mEtPackageNo.setText(message);
				mEtPackageNo.requestFocus();
			default:
				break;
		}

	}


	@Override
	public void receivedBarcode(String barcode) {
		// A barcode passes to the base handler only when no error dialog has been created or the
		// last one is closed.
		if (showerrorDialog == null || !showerrorDialog.isShowing()) {
			super.receivedBarcode(barcode);
		}
	}

}
