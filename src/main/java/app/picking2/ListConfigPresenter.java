/*
 * Edits the settings "lmt", "lmu" and "lmv". onStart2 loads them into the view with defaults
 * false, 5 and 100, and each change handler saves its own field.
 */
package app.picking2;

import com.telvodor.wms.aninterface.view.ConfirmView;
import com.telvodor.wms.presenter.SearchView;

import app.picking.ShowSettingPresenter;

public class ListConfigPresenter extends ShowSettingPresenter<ConfirmView>
        implements SearchView {

    public ListConfigPresenter(ConfirmView getCode) {
        super(getCode);
    }

    @Override
    public void showSearchResult(String unverifyNum) {
        // Empty input stores 0. Other text goes through Integer.parseInt, which throws
        // NumberFormatException on non-numeric text.
        int unverifyNumLimit = 0;
        if (!unverifyNum.isEmpty()) {
            unverifyNumLimit = Integer.parseInt(unverifyNum);
        }
        settings.putInt("lmv", unverifyNumLimit);
    }

    @Override
    public void onStart2() {
        boolean searchEnabled = settings.getBoolean("lmt", false);
        int searchQty = settings.getInt("lmu", 5);
        int unverifyNum = settings.getInt("lmv", 100);
        view.showConfirm(searchEnabled, String.valueOf(searchQty), String.valueOf(unverifyNum));
    }

    @Override
    public void setSearchEnabled(boolean searchEnabled) {
        settings.putBoolean("lmt", searchEnabled);
    }

    @Override
    public void showSearchHint(String hintQtyStr) {
        int hintQty = 1;
        if (!hintQtyStr.isEmpty()) {
            hintQty = Integer.parseInt(hintQtyStr);
        }

        // Accepts 1 to 10 inclusive, with empty input counting as 1. Any other value, such as 0 or
        // 12, is not stored, and onStart2 puts the saved values back into the view.
        if (hintQty > 0 && hintQty <= 10) {
            settings.putInt("lmu", hintQty);
        } else {
            view.showToast("请输入1-10之间的数字");
            onStart2();
        }
    }
}
