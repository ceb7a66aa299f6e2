/*
 * Declares nothing beyond IPresenter; it is a separate type with the same members.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IFastInStorageDetailsPresenert extends IPresenter {

}
