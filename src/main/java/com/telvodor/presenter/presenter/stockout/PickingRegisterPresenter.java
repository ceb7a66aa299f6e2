/*
 * Registers orders against a packer: the packer is looked up first, and each order number scanned
 * after that is registered to them through the API. The employee found by searchPackager is kept
 * in mEmployee. registerPackager needs it, so both the order-query click and scan routing check
 * for it first. The two flags from setCheck are sent with every registration as "1" or "0". init
 * restores both flags' check states from the cache and looks up the packer saved in the cache. A
 * reset clears the employee, so the next scan goes back to the packer lookup.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPickingRegisterPresenter;
import com.telvodor.wms.aninterface.view.IPickingRegisterView;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.PackageError;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;

public class PickingRegisterPresenter extends BasePresenter<IPickingRegisterView> implements IPickingRegisterPresenter {

    /**
     * Mirrors the packer-number text field through packNoChange. When it is empty, onScanBarcode
     * treats a scan as a packer lookup even if an employee is already set.
     */
    private String      mEmployee_no;
    /**
     * Set only when searchPackager succeeds and cleared by initViews. registerPackager reads its
     * employee_id without a null check.
     */
    private Employee    mEmployee;
    /**
     * Set by setCheck with which 2 and sent to the register call as the fourth argument.
     */
    private boolean     mCoverRegister   = false;
    /**
     * Set by setCheck with which 3 and sent to the register call as the last argument.
     */
    private boolean     mRegisterStockout = false;

    public PickingRegisterPresenter(IPickingRegisterView view) {
        super(view);
    }

    @Override
    public void init() {
        // Both check states default to true when the cache has no value for them.
        mView.setVisable(mCache.getBoolean("Lee", true), mCache.getBoolean("Lef", true));
        // Looks up the packer saved in the cache, or an empty string when nothing is cached.
        searchPackager(mCache.getString("Lbp", ""));
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case PACKGER_QUERY:
                if (TextUtils.empty(data)) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入打包员", false);
                    break;
                }
                searchPackager(data);
                break;
            case ORDER_QUERY:
                // A packer must be known before an order can be registered, because
                // registerPackager dereferences mEmployee.
                if (mEmployee == null) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入打包员", false);
                    break;
                }
                if (TextUtils.empty(data)) {
                    mView.playSound(1);
                    mView.setMessage("请扫描或输入单号", false);
                    break;
                }
                registerPackager(data);
                break;
            case RESET_BUTTON:
                initViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // 6 is the dialog id that backhome passes to popConfirmDialog.
            case 6:
                mView.endSelf();
                break;
            default:
                break;
        }
    }


    /**
     * Clears both text fields and forgets the employee, so the next scan or query starts with the
     * packer again.
     */
    private void initViews() {
        mEmployee = null;
        mView.setText(1, "");
        mView.setText(0, "");
        mView.setMessage("", true);
    }


    private void registerPackager(final String orderNo) {
        mView.showLoadingView(false);
        // Sends the employee id as a string, the order number, a fixed "1", the cover flag, an
        // empty string and the stockout flag.
        mApi.stockout_employee_register("" + mEmployee.employee_id, orderNo, "1", mCoverRegister ? "1" : "0", "", mRegisterStockout ? "1" : "0")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.playSound(1);
                    mView.setMessage(error.message, false);
                }).done(result -> {
                    mView.hideLoadingView();
                    mView.setText(1, "");
                    // A null or empty error list means the order was registered. Only then is
                    // operation "120" recorded through DCDBHelper.
                    if (result == null || result.size() == 0) {
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("120");
                        mView.playSound(0);
                        mView.setMessage("成功登记:" + orderNo, true);
                    } else {
                        mView.playSound(1);
                        String tosatMessage = "";
                        String error = "";
                        ArrayList<Integer> statusList = new ArrayList<>();
                        for (PackageError packageError : result) {
                            // Statuses 5 and 95 each add one phrase at most. For example, statuses
                            // 5, 5 and 95 give the cancelled phrase once and the shipped phrase
                            // once.
                            if ((packageError.status == 5 || packageError.status == 95) && !statusList.contains(packageError.status)) {
                                statusList.add(packageError.status);
                                tosatMessage += packageError.status == 5 ? "订单已取消," : "订单已发货,";
                            }
                            if (!TextUtils.empty(packageError.message)) {
                                error += packageError.message + "\n";
                            }
                        }
                        // Used when no returned entry carries a message.
                        if (TextUtils.empty(error)) {
                            error = "订单不存在";
                        }
                        mView.setMessage(
                                "成功登记订单个数:" + result.get(0).count + "  \n错误订单:" + error + "\n请拦截下来，避免多发", false);
                        mView.showErrorMessageDialog("错误订单:" + error + "\n请拦截下来，避免多发");
                        if (!TextUtils.empty(tosatMessage)) {
                            // Drops the trailing comma left by the last phrase.
                            mView.toast(tosatMessage.substring(0, tosatMessage.length() - 1));
                        }

                    }
                });
    }

    private void searchPackager(String data) {
        mApi.employee_query(data, "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.playSound(1);
                    mView.setMessage(error.message, false);
                    mView.setText(0, "");
                }).done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.playSound(1);
                        mView.setMessage("打包员不存在", false);
                        mView.setText(0, "");
                        return;
                    }
                    mView.setMessage("", true);
                    // When several employees match, the first one is used.
                    mEmployee = result.get(0);
                    mView.toastsound(result.get(0).shortname + "登记成功");
                    mView.setText(0, mEmployee.employee_no);
                    mView.setText(1, "");
                });
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (!TextUtils.empty(barcode)) {
            // A scan is treated as a packer lookup until both the number field and the employee
            // are set. After that it registers an order.
            if (TextUtils.empty(mEmployee_no) || mEmployee == null) {
                mView.setText(0, barcode);
                searchPackager(barcode);
            } else {
                registerPackager(barcode);
            }
        }
    }


    @Override
    public void setCheck(int which, boolean check) {
        switch (which) {
            case 2:
                mCoverRegister = check;
                break;
            case 3:
                mRegisterStockout = check;
                break;
            default:
                break;
        }
    }

    @Override
    public void packNoChange(String value) {
        mEmployee_no = value;
    }

    @Override
    public void backhome() {
        // The answer comes back through onConfirmClick with id 6.
        mView.popConfirmDialog(6, "是否退出拣货登记");
    }
}
