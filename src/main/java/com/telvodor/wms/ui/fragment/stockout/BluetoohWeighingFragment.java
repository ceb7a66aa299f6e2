/*
 * Runs the package weighing screen: a BluetoothManager connects to a scale and reports events back
 * through onFeedback, while the presenter fills the text fields by numeric code and receives each
 * change of the current-weight field. afterView creates the manager once and then calls the
 * presenter's init; restoreBluetoothDevice hands the scale reader to the manager and auto-connects
 * to the given address. isConnect is set by feedback code 15 and read by the presenter through
 * getIsConnnect. The manager is disconnected when the fragment is destroyed.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.function.Scale;
import com.telvodor.wms.aninterface.presenter.IBluetoohWeighingPresenter;
import com.telvodor.wms.aninterface.view.IBlutetoohWeighingView;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothManager;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bluetooh_weighing)
public class BluetoohWeighingFragment extends
		BaseFragment<IBluetoohWeighingPresenter> implements
		IBlutetoohWeighingView, BluetoothManager.FeedbackListener {

	@ViewById(R.id.logistics_no)
	EditText logis_no;
	@ViewById(R.id.logistics_name)
	EditText logis_name;
	@ViewById(R.id.package_barcode)
	EditText package_barcode;
	@ViewById(R.id.forecast_monery)
	EditText forecast_monery;
	@ViewById(R.id.last_weight)
	EditText last_weight;
	@ViewById(R.id.forecast_weight)
	EditText forecast_weight;
	@ViewById(R.id.now_weight)
	EditText now_weight;
	@ViewById(R.id.frish_text)
	TextView frish_text;
	@ViewById(R.id.bluetooh_select)
    TextView bluetoohText;
	private BluetoothManager manager;
	/**
	 * Set only by feedback code 15 and never reset here, so once true it blocks further
	 * auto-connects in restoreBluetoothDevice.
	 */
	private boolean isConnect = false;
	@AfterViews
	void afterView() {
		setActionBarTitle("包裹称重");
		logis_name.requestFocus();
		// The manager outlives view recreation; only the first pass creates it and sets the weight
		// field to "0".
		if (manager == null) {
			manager = new BluetoothManager(this);
			now_weight.setText("0");
		}
		mPresenter.init();
	}

	@Click(R.id.tv_sure)
	void subClick() {
		mPresenter.onClick(0, "");
	}

	@Click(R.id.tv_reset)
	void restClick() {
		mPresenter.onClick(3, "");
	}

	@AfterTextChange(R.id.now_weight)
	void afterTextChange() {
		// Each edit of the weight field is passed to the presenter as a string.
		mPresenter.nowWeightChange(now_weight.getText().toString());
	}

	@Override
	public void onFeedback(int code, String mac) {
		// Code 15 marks the scale connected and falls through to default, so it also shows mac in
		// the device label, as each other code except 11 does; 11 only hands mac to the presenter
		// to save.
		switch (code) {
            case 15:
                isConnect = true;
            default:
                if (bluetoohText != null){
                    bluetoohText.setText(mac);
                }
				break;
            case 11:
                mPresenter.saveBlutoohMac(mac);
                break;
		}
	}

	@Click(R.id.frish_relat)
	void selectClick() {
		manager.showSearchDeviceDialog(getActivity());
	}


	@Override
	public void setText(int code, String message) {
		// Codes 0 to 7 and 9 each write one field; 8 and any other code are ignored. Only the
		// weight field is null-checked.
		switch (code) {
		case 0:
			logis_no.setText(message);
			break;
		case 1:
			logis_name.setText(message);
			break;
		case 2:
			package_barcode.setText(message);
			break;
		case 3:
			forecast_monery.setText(message);
			break;
		case 4:
			last_weight.setText(message);
			break;
		case 5:
			forecast_weight.setText(message);
			break;
		case 6:
			if (now_weight != null)
				now_weight.setText(message);
			break;
		case 7:
			frish_text.setText(message);
			break;
        case 9:
            bluetoohText.setText(message);
            break;

	}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		optionsMenu.findItem(R.id.action_edit).setTitle("设置").setVisible(true);
		// The owner label shows at most 10 characters of name, plus "..." when longer: a
		// 12-character name keeps its first 10 and gains the ellipsis.
		optionsMenu.findItem(R.id.action_owner).setTitleCondensed(
				name.substring(0, name.length() > 10 ? 10 : name.length())
						+ (name.length() > 10 ? "..." : ""));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean message = true;
		switch (item.getItemId()) {
		case R.id.action_edit:
			mPresenter.onClick(2, "");
			break;
		default:
			message = super.onOptionsItemSelected(item);
			break;
		}
		return message;
	}

	@Override
	public void restoreBluetoothDevice(Scale scale, String mac) {
			// The reader is attached on every call, but a connection starts only when mac is
			// non-empty and no connection has yet been reported.
			manager.setDataReader(scale);
			if (!TextUtils.empty(mac) && !isConnect) {
				manager.autoConnect(mac);
			}
	}

	@Override
	public String getFragmentClassName(int which) {
		String tag = null;
		switch (which) {
		// Code 8 maps to the weight settings fragment class; other codes use the base mapping.
		case 8:
			tag = BluetoohWeightSettingFragment_.class.getName();
			break;
		default:
			tag = super.getFragmentClassName(which);
			break;
		}
		return tag;
	}

	@Override
	public boolean getIsConnnect() {
		return isConnect;
	}

	@Override
	public void onDestroy() {
		// The scale connection is closed before the base teardown runs.
		manager.disconnect();
		super.onDestroy();
	}
}
