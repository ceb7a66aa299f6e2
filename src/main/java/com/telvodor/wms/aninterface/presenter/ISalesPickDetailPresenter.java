/*
 * Adds no members to IPresenter and gives implementers only a distinct type.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISalesPickDetailPresenter extends IPresenter {
}
