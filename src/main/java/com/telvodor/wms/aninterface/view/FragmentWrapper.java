/*
 * Gives a Fragment default bodies for the IView calls it defines, so a subclass overrides only the
 * ones its screen uses. showLoadingView(), hideLoadingView and toast write a line through Logger.
 * Every other method either does nothing or returns null, so a subclass that does not override
 * them gets no visible effect and null results.
 */
package com.telvodor.wms.aninterface.view;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.Logger;

import java.util.List;

public abstract class FragmentWrapper extends Fragment implements IView {
    @Override
    public void showLoadingView() {
        // This only logs, and no loading indicator appears unless a subclass overrides the method.
        Logger.log("showLoadingView: ");
    }

    /**
     * Unlike the no-argument overload above, this variant does not even log, and the isCache flag
     * is ignored.
     */
    @Override
    public void showLoadingView(boolean isCache) {

    }

    @Override
    public void hideLoadingView() {
        Logger.log("hideLoadingView: ");
    }

    @Override
    public void toast(String msg) {
        // The message goes only to the log, so a subclass that wants text the user can see must
        // override this.
        Logger.log("toast:"+msg);
    }

    @Override
    public void toast2(String msg, String msg2) {

    }



    @Override
    public void playSound(int sound) {

    }

    @Override
    public void popConfirmDialog(int type, String name,boolean isDefective) {

    }

    @Override
    public void popConfirmDialog(int which, String content) {

    }

    @Override
    public void popGoodsSelectDialog(List<Goods> goodsList) {

    }

    @Override
    public void goFragment(int id, Bundle bundle) {

    }

    @Override
    public void goNextActivity(int id, Bundle bundle) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void endSelf() {

    }

    @Override
    public void endSelf(String content) {

    }

    @Override
    public Context getSelf() {
        // The default returns null, so any caller that needs a Context from a plain subclass must
        // check for null; getAppContext below behaves the same way.
        return null;
    }

    @Override
    public void showView(int id, boolean flag) {

    }

    @Override
    public void setText(int id, String content) {

    }

    @Override
    public String getMarks() {
        // getMarks and getAppVersion both return null unless overridden, so callers that use the
        // returned String must allow for null.
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public void showUpdateHintDialog() {

    }

    @Override
    public void toastsound(String info) {

    }

    @Override
    public Context getAppContext() {
        return null;
    }

    @Override
    public void showBoxcodeInfoDialog(Goods goods, int position, String posCode) {

    }

    @Override
    public void showBoxcodeInfoDialog(Goods goods, int position, String posCode, boolean isShowSnID) {

    }

    @Override
    public void repeatLastTimeDialog(String repeatContent) {

    }
}
