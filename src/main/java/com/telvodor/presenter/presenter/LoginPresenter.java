/*
 * Runs the login screen's logic: it restores saved credentials into the view, checks input, and
 * then chains asynchronous server calls, each started only from the previous call's done callback.
 * A changed account or app version, or a missing cached public key, first looks up the account's
 * host and fetches a public key; otherwise the cached host is reused. After login succeeds it
 * caches session values, then loads rights, one system setting and the employee list, and finally
 * picks the next screen. A failure at any step hides the loading view, shows a message and ends
 * the chain.
 */
package com.telvodor.presenter.presenter;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ILoginPresenter;
import com.telvodor.wms.aninterface.view.ILoginView;
import com.telvodor.wms.base.bean.ShowSetting;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录模块
 */

public class LoginPresenter extends BasePresenter<ILoginView> implements ILoginPresenter {

    private static final String STRING_UNKOWN = "unknown";

    /**
     * Filled in onClickLoginButton from mLoginUtils or by the get_public_key reply, then passed to
     * login and cached under "Lg" only after login succeeds.
     */
    private String publicKey = null;
    /**
     * Taken from the click and written to the cache only on successful login, so a failed attempt
     * leaves the saved flags unchanged.
     */
    private boolean mRemember = true;
    private boolean mAutoLogin = false;
    private String mLastLoginSid = null;
    private String mLastLoginVersion = null;
    private LoginUtils mLoginUtils;
    /**
     * Version and device values come from initWithData, which must run before any click, since
     * onClickLoginButton calls mVersion.equals.
     */
    private int mVersionCode;
    private String mVersion;
    private String mMac;
    private String mDeviceId;

    public LoginPresenter(ILoginView view) {
        super(view);
        mLoginUtils = new LoginUtils(view.getSelf());
    }

    @Override
    public void initWithData(String version, int versionCode, String mac, String deviceId) {
        mVersionCode = versionCode;
        mVersion = version;
        mMac = mac;
        if (TextUtils.empty(mMac)) {
            // A fixed non-empty value stands in whenever the MAC is empty, so login always
            // receives some MAC string.
            mMac = "#@*#123@@";
        }
        mDeviceId = deviceId;
        //cache
        mLastLoginSid = mLoginUtils.getLastLoginSid();
        mLastLoginVersion = mLoginUtils.getLastLoginVersion();

        // Must come after the two reads above, because restoring the view and an automatic login
        // both use mLastLoginSid.
        recoveryLoginInfo();
    }

    @Override
    public void onClickLoginButton(String sid, String user, String psw, boolean rememberPsw, boolean autoLogin) {
        if (!isLoginInfoValid(sid, user, psw)) {
            return;
        }
        // The sid is set on the shared service before any request in the chain is made.
        NetService.getInstance().setSid(sid);
        mRemember = rememberPsw;
        mAutoLogin = autoLogin;
        // publicKey of sid
        publicKey = mLoginUtils.getPublicKey();
        // Example: last sid "a" and new sid "b" takes the lookup path; the same sid and version
        // with an empty cached key also takes it; only a match on both with a key skips straight
        // to login.
        if (!sid.equals(mLastLoginSid) || !mVersion.equals(mLastLoginVersion)) {
            getHostAddressOfSid(sid, user, psw);
        } else if (TextUtils.empty(publicKey)) {
            getHostAddressOfSid(sid, user, psw);
        } else {
            NetService.getInstance().setBaseUrl(mLoginUtils.getHost());
            // Only this branch shows the loading view here, because getHostAddressOfSid shows it
            // itself.
            mView.showLoadingView();
            login(sid, user, psw);
        }
    }

    private void recoveryLoginInfo() {
        if (mLoginUtils.getLastCacheId() > 0) {
            // Defaults are auto-login off ("Ld") and remember on ("Le"). With both on, the form is
            // filled and login starts at once; with remember off, the password is blanked but the
            // auto flag is still shown.
            boolean auto = mCache.getBoolean("Ld", false);
            boolean rem = mCache.getBoolean("Le", true);
            String user = mCache.getString("Lb", "");
            String passwd = mLoginUtils.getLastPasswd();
            if (rem && auto) {
                mView.initViewWithData(mLastLoginSid, user, passwd, true, true);
                // Automatic login goes through the normal click handler, so an empty cached
                // password stops at the empty-password check.
                onClickLoginButton(mLastLoginSid, user, passwd, true, true);
            } else if (rem) {
                mView.initViewWithData(mLastLoginSid, user, passwd, true, false);
            } else {
                mView.initViewWithData(mLastLoginSid, user, "", false, auto);
            }
        } else {
            //无登录历史
            mView.initViewWithData(mLastLoginSid, "", "", true, false);
        }
    }


    /**
     * 检测登录信息是否正确
     *
     * @param sid  sid
     * @param user user
     * @param psw  passwd
     * @return boolean
     */
    private boolean isLoginInfoValid(String sid, String user, String psw) {
        // Fields are checked in the order sid, user, password, and only the first empty one is
        // reported, with codes 1, 2 and 3.
        boolean isValid;
        if (TextUtils.empty(sid)) {
            mView.showErrorMessage(1, "卖家帐号不能为空！");
            mView.toast("卖家帐号不能为空！");
            isValid = false;
        } else if (TextUtils.empty(user)) {
            mView.showErrorMessage(2, "用户名不能为空！");
            mView.toast("用户名不能为空！");
            isValid = false;
        } else if (TextUtils.empty(psw)) {
            mView.showErrorMessage(3, "密码不能为空！");
            mView.toast("密码不能为空！");
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void getHostAddressOfSid(String sid, String username, String psw) {
        mView.showLoadingView();
        mApi.get_interface_ip(sid)
                .fail(e -> {
                            mView.hideLoadingView();
                            mView.toast(e.message);
                            // Writes an empty string under "Lg", the key the success path fills
                            // with the public key.
                            mCache.putString("Lg", "");
                        }
                )
                .done(r -> {
                    if (r == null) {
                        mView.hideLoadingView();
                        mView.toast("返回数据为空，请重新登录");
                    } else {
                        // A reply with an empty host is treated as an account that does not exist.
                        if (TextUtils.empty(r.strHost)) {
                            mView.hideLoadingView();
                            mView.toast("卖家账号不存在");
                        } else {
                            // The host is cached under "Lcj" because the login success path later
                            // builds the ApiClient URL from it.
                            mCache.putString("Lcj", r.strHost);
                            NetService.getInstance().setBaseUrl("http://" + r.strHost + "/mobile_wms/api_version_2/service.php");
                            getPublicKey(sid, username, psw);
                        }
                    }
                });
    }

    private void getPublicKey(String sid, String username, String psw) {
        mApi.get_public_key()
                .fail(e -> {
                            mView.hideLoadingView();
                            mView.toast(e.message);
                            mCache.putString("Lg", "");
                        }
                )
                .done(r -> {
                    if (r == null) {
                        mView.hideLoadingView();
                        mView.toast("返回数据为空，请重新登录");
                    } else {
                        // The new key is kept only in the field here; it reaches the cache when
                        // login succeeds.
                        publicKey = r.pk;
                        login(sid, username, psw);
                    }
                });
    }

    private void login(String sid, String username, String psw) {
        Logger.log("sid:" + sid + "      username:" + username);
        mLoginUtils.login(sid, username, psw, mMac, mVersion, String.valueOf(mVersionCode),
                mDeviceId, publicKey)
                .afterLoginFail((code, message) -> {
                    mView.hideLoadingView();
                    mCache.putString("Lg", "");
                    // Code 4 opens the downgrade prompt with the server's message; every other
                    // code only shows a toast.
                    if (code == 4) {
                        mView.popDemotion("PDA当前版本高于客户端版本，请使用低PDA版本," +
                                "请点击下载", message);
                    } else {
                        mView.toast(message);
                    }
                }).afterLoginSuccess(empId -> {
            // These values are saved only after success, so the cached sid and version compared on
            // the next click always belong to a login that worked.
            mCache.putString("Lf", NetService.getInstance().getmBaseUrl());
            mCache.putString("Lg", publicKey);
            mCache.putString("Li", mVersion);
            mCache.putString("Lk", mVersionCode + "");
            mCache.putString("La", sid);
            mCache.putString("Lb", username);
            mCache.putString("Lh", mMac);
            mCache.putString("Ll", mDeviceId);
            mCache.putBoolean("Ld", mAutoLogin);
            mCache.putBoolean("Le", mRemember);
            // The newer screens' client speaks to the same server, as android_init sets it up.
            ApiClient.getInstance().setServiceUrl("http://" + mCache.getString("Lcj", "") + "/mobile_wms/app/service.php");
            ApiClient.getInstance().setSid(sid);
            ApiClient.getInstance().setCookie(NetService.getInstance().getSession());

            // Cached areas and employees are cleared so data from the previous account is not
            // reused; the employee list is reloaded later in the chain.
            mRepository1.clearAreaList();
            mRepository1.clearEmployeeList();
            loadEmployeeRight();
        });
    }

    private void loadEmployeeRight() {
        mApi.rights_query().fail(e -> {
            mView.hideLoadingView();
            mView.toast(e.message);
        }).done(r -> {
            // A null reply or a missing pda_stock right is treated as no permission and ends the
            // chain before any settings load.
            if (r == null || r.pda_stock == null) {
                mView.hideLoadingView();
                mView.toast("权限不足！");
            } else {
                mCache.putString("Lm", toJson(r));
                getSystem();
            }
        });
    }


    private void getSystem() {
        mApi.sys_setting_get("0", "0", "backstage")
                .fail(e -> {
                    mView.hideLoadingView();
                    mView.toast(e.message);
                }).done(r -> {
            // Only the pda_print_must_scan_printer entry is copied; if the reply lacks it, "Lfe"
            // keeps whatever value it had before.
            for (SysSetting sys : r) {
                if ("pda_print_must_scan_printer".equals(sys.key)) {
                    mCache.putBoolean("Lfe", sys.shouldDo());
                }
            }
            getEmployeeList();
        });
    }

    private void getEmployeeList() {
        mApi.employee_query("", "")
                .fail(e -> {
                    mView.hideLoadingView();
                    mView.toast(e.message);
                })
                .done(r -> {
                    mRepository1.putEmployeeList(r);
                    finishCache();
                });
    }

    /**
     * Runs only at the end of a fully successful chain; it marks the login as finished in the
     * cache before deciding where to go next.
     */
    private void finishCache() {
        DCDBHelper.getInstants(mView.getAppContext()).addOp("77");
        mView.hideLoadingView();
        mView.toast("登录成功！");
        mCache.putBoolean("Lfs", true);
        changeShowWhich();
        whichActivityGo();
    }

    /**
     * Finds the current user's entry in the list saved under "Lv" and removes it, then, if its
     * showwhich is non-empty, strips commas and adds it back; for example "1,2" becomes "12". When
     * showwhich is empty nothing is saved, so the stored list stays as it was.
     */
    private void changeShowWhich() {
        ShowSetting show = new ShowSetting();
        List<ShowSetting> list = new ArrayList<>();
        String info = mCache.getString("Lv", "");
        if (!TextUtils.empty(info)) {
            list = toList(info, ShowSetting.class);
        }
        if (list.size() != 0) {
            for (ShowSetting ss : list) {
                if (ss.user.equals(mCache.getString("Lb", ""))) {
                    show = ss;
                    list.remove(ss);
                    break;
                }
            }
        }
        if (!TextUtils.empty(show.showwhich)) {
            show.user = mCache.getString("Lb", "");
            show.showwhich = show.showwhich.replace(",", "");
            list.add(show);
            mCache.putString("Lv", toJson(list));
        }
    }

    private void whichActivityGo() {
        boolean exitLogin = mCache.getBoolean("Lu", true);
        // A warehouse or owner named "unknown" means there is no usable previous selection.
        boolean lastECNotExist = STRING_UNKOWN.equals(mCache.getCurrentWarehouse().name)
                || STRING_UNKOWN.equals(mCache.getCurrentOwner().short_name);
        // Gives 2 when "Lu" is true (its default) or either selection is unknown; gives 1 only
        // when "Lu" is false and both selections are known.
        mView.goNextActivity(exitLogin || lastECNotExist ? 2 : 1);
    }

}
