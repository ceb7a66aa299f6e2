/*
 * Declares two codes, a visibility toggle by id, and an endAll call.
 */
package com.telvodor.wms.aninterface.view;

public interface ICollectAreaConfirmFragment extends IView {

    public static final int CONFIRM =1 ;
    public static final int POSITION_LINE =2 ;

    public void setVisable(int id, boolean visiabled);

    void endAll();
}
