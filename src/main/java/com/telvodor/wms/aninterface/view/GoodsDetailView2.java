/*
 * Declares a goods detail screen: switch and visibility callbacks, barcode input, package items
 * and result, an SN scan dialog, pick and mode pickers, field texts, loading, sound, confirm
 * dialogs, fragment navigation and the goods list.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.HashMap;
import java.util.List;

public interface GoodsDetailView2 extends BaseView {
    void onSwitchStateChanged(int point, boolean value);

    void showBarcodeInputDialog(String stringStr, String sign);

    void showPackageItems(int defaultBtnIndex, List<Goods> list);

    /**
     * Sixteen positional arguments; the doubles orderQty and referenceQty, the ints defaultSkinId
     * and changeQtyMode, the Strings ownerQuery and asnQuery, and the booleans
     * enablePositionManagement and activeRFID are same-typed neighbours that can be swapped
     * without a compile error.
     */
    void showScanSnDialog(Goods goods, List<String> selectItems, HashMap<String, Box> unselectItems, boolean containSelectedItem,
            double orderQty, double referenceQty, boolean isCompanyDefaultUser, int warehouseId, String defaultWorkMode,
            int defaultSkinId, int changeQtyMode, String ownerQuery, String asnQuery,
            boolean enablePositionManagement, boolean activeRFID, List<String> cargoList);

    void setViewVisibility(int itemIndex, boolean refresh);

    void showText(String stringStr);

    void showPickDialog(List<Goods> all, List<String> icons, boolean hasQuery, boolean isScroll);

    void showModePicker(List<SelectListItem> items, int selectedIndex);

    void onRefresh();

    void setFieldText(int type, String val);

    void showPackageResult(String sourceBox);

    void handleBarcode(String sn, int scanCount);

    void showLoadingView(boolean canCancel);

    void hideLoadingView();

    void endSelf();

    void playSound(int sound);

    void popConfirmDialog(int which, String message);

    /**
     * Overload of popConfirmDialog that adds canClick.
     */
    void popConfirmDialog(int which, String message, boolean canClick);

    void goFragment(int id, Bundle bundle);

    void showGoodsList(List<Goods> list, List<String> listIcon, boolean isPullDown, boolean hasMoreData, boolean isSearch);
}
