package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

import java.util.List;

/**
 * Lists positions; handleResult hands the chosen position back to the caller.
 */
public interface PositionListView extends BaseView {
    void handleResult(Bundle data);

    void showPositions(List<Position> positionList);

    void refreshList();

    void setFieldText(int field, String value);
}
