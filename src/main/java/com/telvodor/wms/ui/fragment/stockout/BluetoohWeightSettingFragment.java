/*
 * Sets up weighing options: the user picks a scale from a spinner and chooses one of two sound
 * modes, and the presenter supplies the starting values and receives the choices. Once the views
 * are bound, init is called on the presenter. initValue fills the spinner and checks one radio
 * button. Each spinner selection sends its index to the presenter, and save submits whether the
 * music option is checked.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBluetoohWeightSettingPresenter;
import com.telvodor.wms.aninterface.view.IBluetoohWeightSettingView;
import com.telvodor.wms.base.bean.Scales;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bluetooh_weight_setting)
public class BluetoohWeightSettingFragment extends BaseFragment<IBluetoohWeightSettingPresenter>
		implements IBluetoohWeightSettingView {

	@ViewById(R.id.scales_type)
	Spinner spinner;
	@ViewById(R.id.sound_num)
	RadioButton soundNum;
	@ViewById(R.id.sound_music)
	RadioButton soundMusic;

	@AfterViews
	void afterViews() {
		setActionBarTitle("称重设置");
		// Runs after the views are injected, so any view method reached from init finds its fields
		// already set.
		mPresenter.init();
	}

	@Click(R.id.save)
	void saveClick() {
		// Only soundMusic's state is sent; false covers every case where that button is unchecked.
		mPresenter.submit(soundMusic.isChecked());
	}

	@Override
	public void initValue(List<Scales> scales, boolean isSoundMusic, int position) {
		// One button is always set to checked, never unchecked: soundMusic when the flag is true,
		// otherwise soundNum, since setChecked(!false) passes true.
		if (isSoundMusic) {
			soundMusic.setChecked(isSoundMusic);
		} else {
			soundNum.setChecked(!isSoundMusic);
		}
		spinner.setAdapter(new ArrayAdapter<>(getContext(),
				android.R.layout.simple_spinner_dropdown_item, scales));
		// position must be a valid index into scales, or the spinner has no matching entry to
		// select.
		spinner.setSelection(position);
	}

	@ItemSelect(R.id.scales_type)
	void itemSelect(boolean selected, int position) {
		// The first argument is always 0 and the selected flag is ignored; only the spinner index
		// reaches the presenter.
		mPresenter.onItemClick(0, position);
	}


}
