/*
 * Login screen whose views are injected by AndroidAnnotations. After binding, it reads the Wi-Fi
 * MAC and the telephony device id and passes them with the app version to the login presenter.
 * initViewWithData lets the presenter fill the fields back in. The submit button sends the entered
 * sid, user and password plus both checkbox states to the presenter, which drives the screen
 * through showErrorMessage, goNextActivity and popDemotion. The activity registers with DCUtils on
 * each resume and unregisters on destroy.
 */
package com.telvodor.wms.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ILoginPresenter;
import com.telvodor.wms.aninterface.view.ILoginView;
import com.telvodor.wms.network.dc.DCUtils;
import com.telvodor.wms.ui.update.FileDownloadDialog;
import com.telvodor.wms.utils.SpeechUntils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_login)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class LoginActivity extends BaseActivity<ILoginPresenter> implements ILoginView {


    // These fields are package-private because the generated subclass assigns them.
    @ViewById(R.id.et_sid)
    EditText mSid;
    @ViewById(R.id.et_user)
    EditText mUser;
    @ViewById(R.id.et_pwd)
    EditText mPsw;
    @ViewById(R.id.cb_record_psw)
    CheckBox mRememberPsw;
    @ViewById(R.id.cb_auto_login)
    CheckBox mAutoLogin;

    // Runs once the views are injected; mPresenter is already set because BaseActivity builds it
    // in onCreate.
    @AfterViews
    public void afterView() {


        setTitle("用户登录");
        // When this activity isn't the root of its task it finishes at once and skips setup, so
        // only a task-root login screen calls initWithData.
        if(!isTaskRoot()) {
            finish();
        } else {
            String mac = "";
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // mac stays empty when there is no connection info.
            if (info != null) {
                mac = info.getMacAddress();
            }

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();

            SpeechUntils.getInstance().init(this);

            mPresenter.initWithData(APP.getVersion(), APP.getVersionCode(),  mac, device_id);
        }

    }

    @Click(R.id.btn_submit)
    void submit() {

        mPresenter.onClickLoginButton(
                mSid.getText().toString(),
                mUser.getText().toString(),
                mPsw.getText().toString(),
                mRememberPsw.isChecked(),
                mAutoLogin.isChecked());
    }

    // Auto login depends on remembering the password. Unchecking remember disables and unchecks
    // auto login, while checking it only re-enables the box without ticking it.
    @CheckedChange(R.id.cb_record_psw)
    void checkChange(boolean isChecked){
        mAutoLogin.setEnabled(isChecked);
        if(!isChecked){
            mAutoLogin.setChecked(isChecked);
            mAutoLogin.setText("自动登录:" + "关闭");
            mRememberPsw.setText("记住密码:" + "关闭");
        }else{
            mRememberPsw.setText("记住密码:" + "开启");
        }

    }

    @CheckedChange(R.id.cb_auto_login)
    void autoCheckChange(boolean isCheck){
        // Keeps the label in step with the state, including when checkChange unchecks the box.
        if(isCheck){
            mAutoLogin.setText("自动登录:" + "开启");
        }else{
            mAutoLogin.setText("自动登录:" + "关闭");
        }
    }

    @Override
    public void onResume() {
        // Registration comes before super.onResume, so it happens before BaseActivity forwards
        // onResume to the presenter.
        DCUtils.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void initViewWithData(String sid, String user, String psw, boolean isRememberPsw, boolean isAutoLogin) {

        mSid.setText(sid);
        mUser.setText(user);
        mPsw.setText(psw);
        mRememberPsw.setChecked(isRememberPsw);
        mAutoLogin.setChecked(isAutoLogin);
    }



    @Override
    public void showErrorMessage(int which, String message) {
        // The which value picks the field: 1 for sid, 2 for user, 3 for password. Any other value
        // is ignored.
        switch (which) {
            case 1:
                mSid.setError(message);
                break;
            case 2:
                mUser.setError(message);
                break;
            case 3:
                mPsw.setError(message);
                break;
        }
    }

    @Override
    public void goNextActivity(int which) {
        Intent intent = new Intent();
        // Only 1 (main screen) and 2 (warehouse selection) set a target class. The activity
        // finishes afterwards unless which is 3.
        switch (which) {
            case 1:
                intent.setClass(this, MainActivity_.class);
                break;
            case 2:
                intent.setClass(this, SelectWarehouseActivity_.class);
                break;
        }
        startActivity(intent);
        if (which != 3) {   //which 为 3 时不结束当前页面
            finish();
        }
    }

    @Override
    public void popDemotion(String message, String url) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
                .setTitle("降级").setMessage(message)
                .setPositiveButton("下载", (dialog, which) -> showDownloadDialog(url));

        AlertDialog alertDialog = builder.create();
        // The dialog can't be dismissed by Back or by touching outside it, and its only button is
        // the download one.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void showDownloadDialog(String url) {
        FileDownloadDialog dialog = new FileDownloadDialog(this);
        dialog.setTitle("版本更新");
        dialog.setURL(url, 5621739L);
        dialog.showDialog(false);
    }


    @Override
    protected void onDestroy() {
        // Undoes the registration made in onResume.
        DCUtils.getInstance().unRegister(this);
        super.onDestroy() ;
    }
}
