/*
 * Lets a presenter drive a box-scanning goods screen. It covers box info for the current goods,
 * the goods list, texts and visibility by type code, an SN scan popup, a pick-error dialog,
 * sounds, loading and confirm dialogs. showBoxInfo, resetView, onExecuteGoods and updateCount have
 * empty default bodies, so an implementer need supply only the other methods.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;

import java.util.HashMap;
import java.util.List;

public interface GoodsBoxView extends BaseView {
    default void showBoxInfo(Goods goods, List<String> scanHistory, HashMap<String, Box> boxMap, boolean isSN, double weight, double price, boolean allowMoreBox, int index, String remark, int currentVal, int checkedVal, String title, String id, boolean isNewGoods, boolean isNewDetail, List<String> scanBatch) {
    }

    default void resetView() {
    }

    void showGoodsList(List<Goods> goodsList, List<String> scanHistory, boolean canEditBox, boolean fromHistory, boolean index);

    default void onExecuteGoods(int executeType, List<Goods> goodsList) {
    }

    default void updateCount(int countNum, boolean isSuccess) {
    }

    void updateTextByType(int type, String data);

    void refresh();

    void setVisibilityByType(int type, boolean show);

    /**
     * The SN rules arrive as parameters together with the task number and id. They are the length
     * range, case normalising, the prefix, the index range, the network check and the custom split
     * tokens.
     */
    void showScanSnPopup(Goods goods, List<String> snList, HashMap<String, Box> boxMap,
                         boolean lengthCheckEnabled, double minLength, double maxLength,
                         boolean normalizeCaseEnabled, int prefixLength, String prefix,
                         int startIndex, int endIndex, String taskNo, String taskId,
                         boolean networkCheck, boolean splitByCustomRuleEnabled, List<String> mSplitSNTokens);

    void showPickErrorDialog(int goodsOrderId, List<Goods> skuList);

    void playSound(int sound);

    void showLoadingView(boolean canCancel);

    void hideLoadingView();

    void endSelf();

    void popConfirmDialog(int which, String message);

    /**
     * Both popConfirmDialog overloads are abstract. ActivityWrapper already has empty bodies with
     * these signatures.
     */
    void popConfirmDialog(int which, String message, boolean canClick);
}
