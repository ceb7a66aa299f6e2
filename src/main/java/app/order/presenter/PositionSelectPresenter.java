/*
 * Lets the user search storage positions within one of three areas, select one and return it to
 * the caller. onSaveState fills the area names, picks the warehouse and restores the area index
 * and keyword. Each query replaces the contents of the positions list the view was given.
 * Selecting marks one entry and records its number. Returning puts the number, area index and
 * keyword into a bundle for handleResult; clearList returns an empty number with the same area and
 * keyword.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionListView;
import com.telvodor.wms.presenter.OrderView;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择货位
 */
public class PositionSelectPresenter extends ShowSettingPresenter<PositionListView> implements OrderView {

    /**
     * Index into areaNames, from 0 to 2; the default 2 picks the third area. Queries send
     * areaIndex + 1, so index 2 goes out as "3".
     */
    private int areaIndex = 2;
    /**
     * 关键字
     */
    private String keyword = "";
    private String selectedPositionNo = "";

    private List<String> areaNames = new ArrayList<>();
    /**
     * Taken from bundle key "Lkw", or the presenter's current warehouse when that is absent.
     */
    private Warehouse warehouse2;

    /**
     * The same list object is handed to showPositions, so refreshList shows changes made by
     * clearing and refilling it.
     */
    private List<Position> positions = new ArrayList<>();

    public PositionSelectPresenter(PositionListView view) {
        super(view);
    }

    /**
     * 返回所选货位
     */
    private void openNextPage() {
        // Nothing is returned until a position has been selected.
        if (StringUtil.isEmpty(selectedPositionNo)) {
            view.showMessage(translateText("所选货位为空"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Lkm", selectedPositionNo);
        bundle.putInt("Lkk", areaIndex);
        bundle.putString("Lkl", keyword);
        view.handleResult(bundle);
    }

    /**
     * 查询货位
     */
    private void queryPositions(String positionNo) {
        view.showLoading3();
        // The position number typed by the user is sent as the search text along with the
        // warehouse id and area.
        RequestPromise getLocation = networkApi.queryPositionsWithoutZone(warehouse2.getwarehouseId(), String.valueOf(areaIndex + 1), positionNo, 0, 1);
        getLocation.addFailCallback((FailCallback<Response>) result -> {
            view.hideLoading2();
            view.showMessage(result.message);
        });
        getLocation.addDoneCallback((DoneCallback<List<Position>>) result -> {
            view.hideLoading2();
            // A null result keeps the old list and shows the not-found message; an empty result
            // clears the list and shows the same message.
            if (result == null) {
                view.showMessage(translateText("没有查询到对应货位"));
            } else {
                positions.clear();
                positions.addAll(result);
                view.refreshList();
                if (positions.size() == 0) {
                    view.showMessage(translateText("没有查询到对应货位"));
                }
            }
        });
    }

    /**
     * 设置关键字
     *
     * @param orderKeyword 关键字
     */
    @Override
    public void showOrderNo(String orderKeyword) {
        this.keyword = orderKeyword;
    }

    /**
     * 选中货位
     *
     * @param index 货位索引
     */
    @Override
    public void setOrderProgress(int index) {
        // Clears every flag first so that at most one position is marked; index must be within
        // positions or get throws.
        for (Position s : positions) {
            s.select = false;
        }
        positions.get(index).select = true;
        selectedPositionNo = positions.get(index).position_no;
        String mSize = selectedPositionNo;
        view.setFieldText(0, mSize);
        view.refreshList();
    }

    /**
     * 设置库区
     *
     * @param index 库区索引
     */
    @Override
    public void setOrderCount(int index) {
        this.areaIndex = index;
        // Persisted under "Lkk", the same key used for the area index in the result bundle.
        settings.putInt("Lkk", this.areaIndex);
    }

    /**
     * 根据传入参数初始化
     *
     * @param bundle bundle对象
     */
    @Override
    public void onSaveState(Bundle bundle) {
        // The order sets the indices 0, 1 and 2 that areaIndex refers to.
        areaNames.add(translate("暂存区"));
        areaNames.add(translate("拣货区"));
        areaNames.add(translate("备货区"));

        warehouse2 = bundle.getParcelable("Lkw");
        if (warehouse2 == null) {
            warehouse2 = warehouse;
        }

        // Restores the area index, default 2, and the keyword; the index must lie between 0 and 2
        // for areaNames.get below.
        areaIndex = bundle.getInt("Lkk", 2);
        keyword = bundle.getString("Lkl","");

        view.setFieldText(1, keyword);
        view.setFieldText(2, areaNames.get(areaIndex));
        view.showPositions(positions);
    }

    /**
     * 处理操作：0 返回所选货位，1 查询货位
     *
     * @param a 操作类型
     * @param b 内容
     */
    @Override
    public void showItem(int action, String text) {
        switch (action) {
            case 0:
                openNextPage();
                break;
            case 1:
                queryPositions(text);
                break;
        }
    }

    /**
     * 返回空货位
     */
    @Override
    public void clearList() {
        // An empty position number is returned with the current area and keyword.
        Bundle bundle = new Bundle();
        bundle.putString("Lkm", "");
        bundle.putInt("Lkk", areaIndex);
        bundle.putString("Lkl", keyword);
        view.handleResult(bundle);
    }

    /**
     * 按输入内容查询货位
     *
     * @param info 输入内容
     */
    @Override
    public void showToast(String info) {
        // The input is shown in the keyword field and used as the query text.
        view.setFieldText(1, info);
        queryPositions(info);
    }
}
