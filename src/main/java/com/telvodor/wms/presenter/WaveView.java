/*
 * Adds a wave items display and redeclares the inherited onRangeChanged with parameters named
 * start and end.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface WaveView extends LifecycleView {
    void showWaveItems(String waveNo, List<Goods> goods);

    @Override
    void onRangeChanged(int start, int end);
}
