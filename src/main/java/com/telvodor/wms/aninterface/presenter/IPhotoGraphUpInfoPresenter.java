package com.telvodor.wms.aninterface.presenter;

/**
 * 拍照并上传照片接口
 */
public interface IPhotoGraphUpInfoPresenter extends IPresenter {
}
