/*
 * Base contract extended by every screen contract shown, giving presenters one surface for
 * feedback (toasts, speech, sounds, dialogs, a loading indicator), navigation (fragments,
 * activities, closing) and generic updates addressed by int id. Subinterfaces add screen-specific
 * methods and their own int constants, which overlap between interfaces, so an id means something
 * only together with its interface.
 */
package com.telvodor.wms.aninterface.view;

import android.content.Context;
import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * 视图层接口
 */
public interface IView {
    void toast(String string);

    void speakNoToast(String msg);

    void toastsound(String string);

    Context getAppContext();

    void repeatLastTimeDialog(String message);

    void hideLoadingView();

    void endSelf();

    void showView(int id, boolean visible);

    void setText(int idoffield, String text);

    void goFragment(int id, Bundle bundle);

    String getMarks();

    void setMenuData(boolean[] menuControls,String ow);

    void reset();

    /**
     * The overload carries a result string; the plain form takes none.
     */
    void endSelf(String result);

    void toast2(String result, String string);

    void playSound(int raw);

    void showBoxcodeInfoDialog(Goods good,int position,String posCode);
    /**
     * This overload adds a canclick flag; the shorter form leaves that choice to the
     * implementation.
     */
    void showBoxcodeInfoDialog(Goods good,int position,String posCode,boolean canclick);

    void popConfirmDialog(int back_confirm, String message);
    /**
     * As with the box code dialog, the extra canclick flag is the only difference between the
     * overloads.
     */
    void popConfirmDialog(int back_confirm, String message, boolean canclick);

    void showUpdateHintDialog();

    String getAppVersion();

    void popGoodsSelectDialog(List<Goods> allGoods);

    void showLoadingView();

    /**
     * The argument-free form leaves cancelability to the implementation.
     */
    void showLoadingView(boolean canCancled);

    void goNextActivity(int ite, Bundle bundle);

    Context getSelf();
}
