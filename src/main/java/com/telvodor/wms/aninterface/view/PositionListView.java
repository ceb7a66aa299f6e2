package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

import java.util.List;

/**
 * Lists positions; openDetail receives the Bundle for the detail page.
 */
public interface PositionListView extends BaseView {
    void openDetail(Bundle data);

    void showPositions(List<Position> positionList);

    void resetView();
}
