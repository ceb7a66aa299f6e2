/*
 * Adds a pallet code display and an int count setter.
 */
package com.telvodor.wms.presenter;

public interface PalletView extends LifecycleView {

    void showPalletCode(String code);

    void setPalletCount(int count);
}
