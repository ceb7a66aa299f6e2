/*
 * Declares nothing beyond what IPresenter declares; it is a separate type with the same members.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBigOrderPickDetailPresenter extends IPresenter {
}
