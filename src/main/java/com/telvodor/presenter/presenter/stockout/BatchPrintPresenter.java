package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBatchPrintPresenter;
import com.telvodor.wms.aninterface.view.IBatchPrintView;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.utils.IpUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

public class BatchPrintPresenter extends BasePresenter<IBatchPrintView> implements IBatchPrintPresenter {
    private PickList pickList;
    /**
     * Starts with a fixed header, and each distinct logistics name is appended on its own line.
     */
    private String logName = "分拣单内物流公司有:\n";
    /**
     * Read from "Lfe" in initWithData. When true, the user is told to choose a printer by scanning
     * it.
     */
    private boolean mOnlyScan;
    /**
     * Bound to the main looper, so the endSelf calls in getHost are posted to run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<Host> hostList = new ArrayList<>();
    private List<PickListOrder> printList = new ArrayList<>();
    private String mFunName;

    /**
     * ip and post hold the selected host's address and port. They are used together to build the
     * print URL.
     */
    private String ip;
    private String post;

    public BatchPrintPresenter(IBatchPrintView view) {
        super(view);
        mOnlyScan = false;
    }

    @Override
    public void initWithData(Bundle bundle) {
        pickList = bundle.getParcelable("pickList");
        mFunName = bundle.getString("fun_name", "销售拣货");
        mOnlyScan = mCache.getBoolean("Lfe", false);
        String printRemark = "打印备注：\n" + pickList.print_remark;
        mView.setText(3, printRemark);

        // A placeholder host with empty fields gives the view a list entry before the real hosts
        // arrive.
        Host host1 = new Host();
        host1.ip = "";
        host1.port = "";
        host1.port_name = "";
        hostList.clear();
        hostList.add(host1);
        mView.initValue(printList, hostList, 0, mOnlyScan);

        List<String> logList = new ArrayList<>();
        // Names are de-duplicated with logList. For example, orders with logistics A, B and A add
        // "A\nB\n".
        for (PickListOrder pl : pickList.order_list) {
            if (!logList.contains(pl.logistics_name)) {
                logList.add(pl.logistics_name);
                logName += pl.logistics_name + "\n";
            }
        }

        mView.setText(1, logName + "订单个数：" + pickList.order_list.size());
        getHost();
    }

    private void getHost() {
        mView.showLoadingView(false);
        mApi.print_port_get("0")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mHandler.post(() -> mView.endSelf());
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("返回数据为空");
                        mHandler.post(() -> mView.endSelf());
                        return;
                    }

                    // Any host whose status is "0" is dropped. If none remain, or the request
                    // fails or returns nothing, the screen closes.
                    hostList.clear();
                    for (Host host : result) {
                        if (!"0".equals(host.status)) {
                            hostList.add(host);
                        }
                    }
                    if (hostList.size() == 0) {
                        mView.toast("没有可用的打印机");
                        mHandler.post(() -> mView.endSelf());
                    } else {
                        // Preselects the host whose ip equals the cached "Lcl" value. For example,
                        // a match at index 2 gives position 2; with no match or no cached value,
                        // position stays 0.
                        String hostIp = mCache.getString("Lcl", "");
                        int position = 0;
                        if (!TextUtils.empty(hostIp)) {
                            for (int i = 0; i < hostList.size(); i++) {
                                if (hostIp.equals(hostList.get(i).ip)) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        if (mOnlyScan) {
                            mView.toast("请扫描打印机");
                            mView.setText(0, "请扫描打印机");
                        }
                        ip = hostList.get(position).ip;
                        post = hostList.get(position).port;
                        mView.initValue(printList, hostList, position, mOnlyScan);
                    }
                });
    }

    @Override
    public void onClick(int which, String string) {
        switch (which) {
            case PRINT:
                //打印
                mView.popConfirmDialog(1, "是否开始打印？");
                break;
            case UPDATE:
                //刷新打印机列表
                mView.showLoadingView(false);
                // Refreshing always selects the first usable host and writes its ip to "Lcl",
                // replacing any earlier choice. It also warns when the device has no IP address.
                mApi.print_port_get("0")
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            mView.hideLoadingView();
                            if (result == null || result.size() == 0) {
                                mView.toast("数据返回为空");
                                mView.endSelf();
                                return;
                            }

                            hostList.clear();
                            for (Host host : result) {
                                if (!"0".equals(host.status)) {
                                    hostList.add(host);
                                }
                            }
                            if (hostList.size() == 0) {
                                mView.toast("没有可用的打印机");
                                mView.endSelf();
                            } else {
                                ip = hostList.get(0).ip;
                                post = hostList.get(0).port;
                                mView.initValue(printList, hostList, 0, mOnlyScan);
                                mCache.putString("Lcl", ip);

                                if (TextUtils.empty(IpUtils.getIpAddress(mView.getSelf()))) {
                                    mView.toast("请连接网络");
                                }
                            }


                        });
                break;
        }
    }

    /**
     * 打印
     */
    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                mView.showLoadingView(false);
                mView.setText(0, "连接打印机...");

                int operatorId = mCache.getInt("Lj", 0);
                // The print request goes straight to the chosen host over http on its port.
                String host = "http://" + ip + ":" + post;
                mApi.print_to_computer(host, pickList.picklist_no, operatorId + "")
                        .fail(error -> {
                            mView.hideLoadingView();
                            String eder = error.message.replace(",", "\n");
                            mView.toast("打印失败");
                            mView.setText(2, "打印失败,失败原因:\n" + eder);
                            // For error code 7777 the device IP and the printer IP are compared
                            // part by part. For example, a.b.c.x against a.b.c.y gives flag 3, so
                            // the hint points to the printer computer's firewall. Fewer than 3
                            // matching parts suggests the two are on different local networks.
                            if (error.code == 7777) {
                                if (TextUtils.empty(IpUtils.getIpAddress(mView.getSelf()))) {
                                    mView.toast("请连接网络");
                                } else {
                                    String[] nowip = IpUtils.getIpAddress(mView.getSelf()).split("\\.");
                                    String[] selectip = ip.split("\\.");
                                    int flag = 0;
                                    for (int i = 0; i < selectip.length && i < nowip.length; i++) {
                                        if (nowip[i].equals(selectip[i])) {
                                            flag++;
                                        }
                                    }
                                    if (flag >= 3) {
                                        mView.toast("请检查连接打印机的电脑防火墙是否关闭");
                                    } else {
                                        mView.toast("请检查是否在同一个局域网内");
                                    }
                                }
                            }

                        })
                        .done(result -> {
                            mView.hideLoadingView();
                            mView.toast("打印成功");
                            // The operation recorded depends on the bundle's "fun_name": "94" for
                            // the default 销售拣货 and "160" for any other value.
                            if ("销售拣货".equals(mFunName)) {
                                DCDBHelper.getInstants(mView.getAppContext()).addOp("94");
                            } else {
                                DCDBHelper.getInstants(mView.getAppContext()).addOp("160");
                            }

                            mView.setText(0, result + "\n成功订单数量:" + pickList.order_list.size());
                            // Every order in the passed pick list is marked with print status "2"
                            // in place.
                            for (PickListOrder order : pickList.order_list) {
                                order.logistics_print_status = "2";
                                order.sendbill_print_status = "2";
                            }

                            mView.setVisable(false);
                            mView.setEnable(false);
                            mView.endSelf();
                        });
                break;
            case 2:
                mView.endSelf();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 0:
                ip = hostList.get(position).ip;
                if (!TextUtils.empty(ip)) {
                    post = hostList.get(position).port;
                    mCache.putString("Lcl", ip);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (hostList.size() == 0) {
            mView.toast("没有可连接的打印机");
            return;
        }
        int position = -1;
        for (Host host : hostList) {
            if (barcode.equalsIgnoreCase(host.port_name)) {
                position = hostList.indexOf(host);
                ip = host.ip;
                this.post = host.port;
                mView.initValue(printList, hostList, position, mOnlyScan);
                onConfirmClick(1);
                break;
            }
        }
        if (position == -1) {
            mView.toast("请扫描正确的打印机");
        }
    }

    @Override
    public void onCreateOptionsItem() {
        // The warehouse is reread from the cache before the menu is built. The title joins the
        // "Lb" cache value with the pick list's warehouse name in parentheses.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] booleen = new boolean[]{
                true,
                false,
                true,
                false,
                false,
                false};
        mView.setMenuData(booleen, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
