/*
 * Base for the app's screens. Each activity is added to APP's list in onCreate and removed in
 * onDestroy, and its presenter is built from the runtime class name. Lifecycle events, barcode
 * scans, confirm clicks and loading-cancel events are forwarded to that presenter. The activity is
 * subscribed to BarcodeManager only between onResume and onPause, so scans reach the resumed
 * screen. It also provides one reused Toast whose text is spoken too, a confirm dialog, and back
 * handling that gives the top fragment the first chance.
 */
package com.telvodor.wms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.widget.Toast;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPresenter;
import com.telvodor.wms.aninterface.view.ActivityWrapper;
import com.telvodor.wms.aninterface.view.IActivity;
import com.telvodor.wms.aninterface.view.IFragment;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.ui.dialog.LoadingDialog;
import com.telvodor.wms.utils.BarcodeManager;
import com.telvodor.wms.utils.BarcodeObserver;
import com.telvodor.wms.utils.PresenterFactory2;
import com.telvodor.wms.utils.SpeechUntils;

public abstract class BaseActivity<T extends IPresenter> extends ActivityWrapper
        implements IActivity,BarcodeObserver{



    /**
     * Built in onCreate and may be null; lifecycle, loading-cancel and scan forwarding check for
     * that.
     */
    public T mPresenter;
    private LoadingDialog mLoadingDialog;
    protected Menu mMenu;
    public AppCompatDialog mAlertDialog;
    /**
     * One Toast is reused, so repeated messages update its text instead of creating a new toast
     * each time.
     */
    private Toast mToast;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity joins APP's list before the presenter is built, and leaves it in onDestroy.
        APP.pushActivity(this);
        initafterView();

    }

    /**
     * Runs inside onCreate, before any subclass sets its content view. The presenter is chosen by
     * the runtime class's simple name, and the cast to T is unchecked.
     */
    public void initafterView() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage("请稍候...");
        mLoadingDialog.setOnLoadingCancelListener(
                () -> {if (mPresenter != null) { mPresenter.onLoadingCancel(); }});

        PresenterFactory2 factory = new PresenterFactory2();
        mPresenter = (T) factory.generatePresenter(this, this.getClass().getSimpleName());

    }

    /**
     * Needs a layout that contains R.id.toolbar, so call it after the content view is set.
     */
    public void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        super.setSupportActionBar(mToolbar);

    }






    @Override
    public void showLoadingView() {
        mLoadingDialog.startLoading();
    }

    @Override
    public void hideLoadingView() {
        mLoadingDialog.stopLoading();
    }



    @Override
    public void toast(String msg) {
        // Null, empty and the literal string "null" are ignored, so a concatenated null value
        // shows nothing.
        if ((msg == null) || (msg.length() == 0) || (msg.equals("null"))) {
            return;
        }
        try {
            if (mToast == null) {
                mToast = Toast.makeText(APP.getAppContext(), msg, Toast.LENGTH_SHORT);
            }
            else {
                mToast.setText(msg);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
            // Besides the toast, the message is spoken through SpeechUntils and broadcast by
            // baiduSpeak. An exception in any step is logged and skips the steps after it.
            SpeechUntils.getInstance().speak(msg);
            baiduSpeak(msg);
        } catch (Exception e) {
            Logger.log("toast:"+e);
        }
    }


    /**
     * Formats text for speech and broadcasts it as action 1 on BROADCAST_CONTAINER_HOST. A space
     * is first put between every character, so letters are read singly, and then the space after
     * each digit is removed so digit runs join again. For example, "A12" becomes " A 12".
     */
    private void baiduSpeak(String text){

        String  content=text.replaceAll("", " ");
        content = content.replaceAll("-", "杠");
        content = content.replace("0 ", "0");
        content = content.replace("1 ", "1");
        content = content.replace("2 ", "2");
        content = content.replace("3 ", "3");
        content = content.replace("4 ", "4");
        content = content.replace("5 ", "5");
        content = content.replace("6 ", "6");
        content = content.replace("7 ", "7");
        content = content.replace("8 ", "8");
        content = content.replace("9 ", "9");
        // From the first dot on, the characters are spaced out again so fractional digits are read
        // one by one, and every dot is replaced by a spoken word. For example, "1.25" keeps " 1"
        // and then the dot word with 2 and 5 spaced apart.
        int pos =content.indexOf(".");
        if(pos!=-1){
          String content1= content.substring(0,pos);
            String content2= content.substring(pos).replaceAll("", " ");
            String content3=content1+content2;
            content3= content3.replace(".","点");
            Intent intent = new Intent("BROADCAST_CONTAINER_HOST");
            intent.putExtra("action", 1);
            intent.putExtra("message", content3);
            sendBroadcast(intent);
        }else{
            Intent intent = new Intent("BROADCAST_CONTAINER_HOST");
            intent.putExtra("action", 1);
            intent.putExtra("message", content);
            sendBroadcast(intent);
        }




    }



    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on resume and unsubscribing on pause means only the resumed activity
        // receives scans.
        BarcodeManager.getInstance().subscribe(this);
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        BarcodeManager.getInstance().unSubscribe(this);
        super.onPause();
    }

    @Override
    public void receivedBarcode(String barcode) {
        if (mPresenter != null) {
            mPresenter.onScanBarcode(barcode);
        }
    }


    /**
     * The which argument, not the clicked button, goes to onConfirmClick, so the presenter learns
     * which confirmation was accepted. Dismissing the dialog sets mAlertDialog back to null.
     */
    @Override
    public void popConfirmDialog(int which, String message, boolean canceled) {
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which1) -> mPresenter.onConfirmClick(which))
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> mAlertDialog = null)
                .create();

        mAlertDialog.show();
    }

    @Override
    public void endSelf() {
        this.finish();
    }

    @Override
    public Context getSelf() {
        return this;
    }

    @Override
    public String getMarks() {
        return this.getTitle().toString();
    }


    /**
     * 与 setContentView() 中显示的片段绑定， onBackPressed 事件将向该片段传递
     * @param fragment
     */
    @Override
    public void setTopFragment(IFragment fragment) { mTopFragment = fragment; }

    /**
     * Set through setTopFragment; null means back presses go straight to the default handling.
     */
    private IFragment mTopFragment;

    @Override
    public void onBackPressed() {
        // The fragment consumes the event by returning true; otherwise the activity's default back
        // behavior runs.
        if (mTopFragment == null || !mTopFragment.onBackPressed()) {
            //noinspection ConstantConditions
            super.onBackPressed();
        }
    }




    /**
     * Same as toast, but the message is only shown, not spoken.
     */
    public void toast2(String msg) {
        if ((msg == null) || (msg.length() == 0) || (msg.equals("null"))) {
            return;
        }
        try {
        if (mToast == null) {
            mToast = Toast.makeText(APP.getAppContext(), msg, Toast.LENGTH_SHORT);
        }
        else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
        } catch (Exception e) {
            Logger.log("toast:"+e);
        }
    }





    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity leaves APP's list and before the
        // framework's own destroy.
        if (this.mPresenter != null) {
            this.mPresenter.onDestroy();
        }
        APP.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public Context getAppContext() {
        return APP.getAppContext();
    }
}
