package com.telvodor.wms.aninterface.presenter;

public interface ILoginPresenter extends IPresenter {

    /**
     * 登录接口
     *
     * @param username  username
     * @param password  password
     * @param warehouse warehouse
     * @param remember  remember
     * @param auto      auto
     */
    void onClickLoginButton(String username, String password, String warehouse, boolean remember, boolean auto);

    /**
     * Overloads IPresenter.initWithData(Bundle). Here remember is an int, unlike the boolean in
     * onClickLoginButton.
     */
    void initWithData(String userName, int remember, String passwordPlaintext, String warehouse);
}
