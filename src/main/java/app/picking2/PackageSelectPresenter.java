/*
 * Lets the operator choose a package from a server list or by a package barcode, and writes the
 * choice into the PackageBarcode read from the bundle. onSaveState loads the warehouse, owner,
 * that target object and the recommended package, then fetches the list; tab 0 refetches and tab 2
 * confirms. Tapping a row records its id and name. A scanned or typed barcode is looked up and, if
 * found, its id is recorded and the screen closes at once. hasSelection blocks confirmation until
 * one of these has happened.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PackageBarcodeView;
import com.telvodor.wms.presenter.FilterView;
import com.telvodor.wms.base.bean.PackageBarcode;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class PackageSelectPresenter extends ShowSettingPresenter<PackageBarcodeView> implements FilterView {
    /**
     * Target of the selection. It must be non-null, as set in onSaveState, before a row is tapped
     * or a barcode is bound.
     */
    private PackageBarcode selectedBarcode;
    private String recommendPackage = "";
    private String recommendPackageId = "0";
    private String warehouseId = "";
    private String ownerId = "";
    private boolean hasSelection = false;
    private List<PackageBarcode> packageList = new ArrayList<>();

    public PackageSelectPresenter(PackageBarcodeView view) {
        super(view);
    }

    private void loadPackages() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.queryPackageBarcodes(warehouseId, ownerId, "", 0, recommendPackageId);
        // Code 7777 gets a prompt asking the user to confirm and resubmit, while any other failure
        // shows the server message.
        promise.addFailCallback((FailCallback<Response>) response1 -> {
            view.hideLoadingView();
            if (response1.code == 7777) {
                view.showSomethingInfo(0,
                        translateText("网络请求失败，请点击确定重新提交"));
            } else {
                view.showMessage(response1.message);
            }
        });
        promise.addDoneCallback((DoneCallback<List>) response -> {
            view.hideLoadingView();
            packageList.clear();
            packageList.addAll(response);

            PackageBarcode recommend = null;
            for (PackageBarcode item : packageList) {
                item.showName = item.name;
                // Recommendation applies only when a recommended name was passed, and the match is
                // on package id. If several items match, all are flagged, but only the last one is
                // moved to the front.
                if (!StringUtil.isEmpty(recommendPackage)) {
                    if (recommendPackageId.equals(item.package_id)) {
                        item.showRecommend = true;
                        recommend = item;
                    }
                }
            }

            // Example: the list [A id 5, B id 9] with recommended id "9" becomes [B, A].
            if (recommend != null) {
                packageList.remove(recommend);
                packageList.add(0, recommend);
            }

            view.showResult(!StringUtil.isEmpty(recommendPackage), recommendPackage);
            view.showPackageBarcodes(packageList);
        });
    }

    private void bindBarcode(String packageBarcode) {
        if (StringUtil.isEmpty(packageBarcode)) {
            return;
        }

        view.showLoadingView(false);
        // Looks up by barcode with recommended id "0", and only the first result is used.
        RequestPromise promise = networkApi.queryPackageBarcodes(warehouseId, ownerId, packageBarcode, 0, "0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List>) response -> {
            view.hideLoadingView();
            if (response.isEmpty()) {
                view.showMessage(translateText("未找到该包装"));
                return;
            }
            selectedBarcode.package_id = ((PackageBarcode) response.get(0)).package_id;
            // The name is cleared for a barcode match, whereas a row tap copies the name.
            selectedBarcode.name = "";
            hasSelection = true;

            view.endSelf();
        });
    }

    private void confirmSelection() {
        if (hasSelection) {
            view.endSelf();
        } else {
            view.showMessage(translateText("包装不能为空"));
        }
    }

    @Override
    public void onTabSelected(int position) {
        if (position == 0) {
            loadPackages();
        } else if (position == 2) {
            confirmSelection();
        }
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        settings.getBoolean("Lmi", false);
        warehouseId = savedInstanceState.getString("warehouse_id");
        ownerId = savedInstanceState.getString("owner_id");
        selectedBarcode = savedInstanceState.getParcelable("package");
        recommendPackage = savedInstanceState.getString("recommend_package");
        recommendPackageId = savedInstanceState.getString("recommend_package_id");

        loadPackages();
    }

    @Override
    public void hideLoading() {
        boolean[] outData = {
                false,
                false,
                true,
                false,
                false,
                false
        };
        view.showErrorFlags(outData, "");
    }

    @Override
    public void showItem(int type, String text) {
        if (type == 1) {
            bindBarcode(text);
        }
    }

    @Override
    public void onRangeChanged(int type, int index) {
        if (type == 1) {
            for (PackageBarcode packageBarcode : packageList) {
                packageBarcode.selected = false;
            }

            // index must be within packageList. The previous tick is cleared first, so only one
            // row stays selected.
            packageList.get(index).selected = true;
            selectedBarcode.package_id = packageList.get(index).package_id;
            selectedBarcode.name = packageList.get(index).name;
            hasSelection = true;
        }
    }

    @Override
    public void clearList() {
        view.showMessage(translateText("请点击确定"));
    }

    @Override
    public void showToast(String text) {
        bindBarcode(text);
    }

}
