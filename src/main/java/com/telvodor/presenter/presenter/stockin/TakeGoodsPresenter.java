/*
 * Handles taking goods out of, or loading goods into, a scanned box, then printing a box label.
 * The first scan must be a box code, which fills mGoodsList with the box contents. Later goods
 * scans raise the count of the matching line and move it to the top, where numChange can also edit
 * it. Submitting sends the non-zero counts; on success the presenter computes the box's new
 * contents into a PrintBean, clears the screen and prints the label with the selected template.
 * Templates are loaded once at start and replace a placeholder, while the chosen template's rec_id
 * and the printer device info are kept in mCache.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ITakeGoodsPresenter;
import com.telvodor.wms.aninterface.view.ITakeGoodsView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class TakeGoodsPresenter extends BasePresenter<ITakeGoodsView> implements ITakeGoodsPresenter {

    /* *
     * mTemplateList  打印模板
     * mIndexTemplate 选中的mTemplateList的索引，
     * type           0 未知状态  1  取出   2 装入
     * mBoxCode       扫描框的箱码
     * mGoodsList     商品列表
     * */
    private PrintBean mPrintBean;
    private int type = 0, mIndexTemplate = 0;
    private String mBoxCode = "";
    private List<Goods> mGoodsList = new ArrayList<>();
    private List<PrintSelect> mTemplateList = new ArrayList<>();

    public TakeGoodsPresenter(ITakeGoodsView view) {
        super(view);
    }


    @Override
    public void initWithData(Bundle bundle) {
        // getInt defaults to 0, and any value other than 2 is labelled as take-out.
        type = bundle.getInt("type", 0);
        mView.setFragmentTitle(type == 2 ? "装入" : "取出");
        mView.setText(3, type == 2 ? "装入" : "取出");
        // This placeholder sits at index 0 until templates load, and its empty json makes
        // printBoxCode refuse to print.
        PrintSelect mSelect = new PrintSelect();
        mSelect.title = "无模板";
        mSelect.rec_id = "-1";
        mSelect.json = "";
        mTemplateList.add(mSelect);
        mView.initSpinnerTemplateValue(mTemplateList, mIndexTemplate);
        mView.initGoodListValue(mGoodsList, mShowWhich, type);
        mView.initManager(mCache.getInt("Lfg", 0));
        mView.restoreBluetoothDevice(mCache.getString("Lgy", ""));
        getTemplate();
    }

    /**
     * 获取打印模板
     */
    private void getTemplate() {
        mView.showLoadingView( false);
        mApi.print_template_get("1")
                .fail(error -> {
                    mView. hideLoadingView();
                    mView.toast(error.message);
                    // Failing to load templates keeps the placeholder template.
                })
                .done(result -> {
                    mView. hideLoadingView();
                    // A null or empty result keeps the placeholder as the only choice.
                    if (result == null || result.size() == 0) return;
                    mTemplateList.clear();
                    mTemplateList.addAll(result);

                    // Selects the template whose rec_id was cached under Lgx; if none matches,
                    // mIndexTemplate keeps its previous value, which is 0 at start.
                    String rec_id = mCache.getString("Lgx", "-1");
                    for (int i = 0; i < result.size(); i++) {
                        if (rec_id.equals(result.get(i).rec_id)) {
                            mIndexTemplate = i;
                            break;
                        }
                    }
                    mView. initSpinnerTemplateValue(mTemplateList, mIndexTemplate);
                });
    }

    @Override
    public void onClick(int which, String mValue) {
        switch (which) {
            case SUBMIT:
                if (mGoodsList.size() == 0) {
                    mView.toast("请扫描箱码");
                    break;
                }
                // Submit needs a scanned box and at least one line with a non-zero count.
                Goods mGoods = StreamSupport.stream(mGoodsList).filter(goods -> goods.num != 0).findFirst().orElse(null);
                if (mGoods == null) {
                    mView.toast("请添加货品数量");
                } else {
                    mView.popConfirmDialog(0, "是否" + (type == 1 ? "取出" : "装入"));
                }
                break;
            case RESET:
                if (mGoodsList.size() == 0) {
                    mView.toast("内容为空不能重置");
                } else {
                    mView.popConfirmDialog(2, "是否重置");
                }
                break;
            case PRINT:
                // mPrintBean exists only after a successful submit and is cleared by the next box
                // scan, so PRINT reprints the last submitted box.
                if (mPrintBean == null) {
                    mView. toast("不能进行打印");
                } else {
                    printBoxCode();
                }
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        Goods mGoods;
        switch (which) {
            case 4:
                // Item 4 is the template spinner, and the selected rec_id is cached so getTemplate
                // can select it again on the next start.
                if (position != mIndexTemplate) {
                    mIndexTemplate = position;
                    mCache.putString("Lgx", mTemplateList.get(position).rec_id);
                }
                break;
            case 5:
                // Item 5 moves the tapped line to the top, which is the line numChange edits.
                if (position != 0) {
                    mGoods = mGoodsList.remove(position);
                    mGoodsList.add(0, mGoods);
                    mView.refreshRecycleView();
                }
                break;
        }
    }


    private void printBoxCode() {
        if (!mView.printstatus()) {
            mView. toast("请连接打印机");
        } else {
            PrintSelect printSelect = mTemplateList.get(mIndexTemplate);
            // Index 0 with empty json is the placeholder; once real templates load, index 0 is a
            // real template and passes this check.
            if (mIndexTemplate==0 && TextUtils.empty(printSelect.json)) {
                mView.toast("无箱码打印模板，不能进行打印");
            } else {
                // The template must parse to a PrintMode with at least one node before anything is
                // printed or logged.
                PrintMode printMode = toObject(printSelect.json, PrintMode.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mView.toast("模板内容为空,不能进行打印");
                } else {
                    DCDBHelper.getInstants(mView.getAppContext()).addOp(type == 1 ? "276" : "275");
                    mView.printBarcodeSet(printMode, mPrintBean);
                    mView.setText(2, "箱码" + mPrintBean.boxcode + "已打印,可重复打印");
                }
            }
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                submit();
                break;
            case 1:
                mView.endSelf();
                break;
            case 2:
                initData();
                break;
        }
    }

    private void submit() {
        mView.showLoadingView( false);
        List<Map> mList = new ArrayList<>();
        Map mMap;
        for (Goods goods : mGoodsList) {
            if (goods.num != 0) {
                // Only lines with a non-zero count are sent, each as spec_id and num, serialized
                // to JSON.
                mMap = new HashMap(4);
                mMap.put("spec_id", goods.spec_id);
                mMap.put("num", goods.num);
                mList.add(mMap);
            }
        }
        mApi.goods_unpack_bulkpack_modified(mWarehouse.getwarehouseId(), mOwner.getownerId(), type + "", mBoxCode, toJson(mList))
                .fail(error -> {
                    mView. hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView. hideLoadingView();
                    if (type == 2) {
                        mView.toast("装入成功");
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("86");
                    } else if (type == 1) {
                        mView.toast("取出成功");
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("87");
                    }
                    // Rebuilds the box contents after the change. On take-out, num becomes
                    // goods_num minus the amount taken and lines that reach zero are dropped: 5 in
                    // the box with 2 taken leaves 3, and 5 of 5 taken removes the line. On
                    // load-in, num becomes goods_num plus the amount added, so 4 plus 3 gives 7.
                    // mNum sums the new counts and is truncated to int for the label.
                    float mNum = 0.0f;
                    List<Goods> mGoodsListTemp = new ArrayList<>();
                    for (Goods mGoods : mGoodsList) {
                        mGoodsListTemp.add(mGoods);
                        if (type == 1) {
                            mGoods.num = mGoods.goods_num - mGoods.num;
                            if (mGoods.num == 0) {
                                mGoodsListTemp.remove(mGoods);
                            }
                        } else {
                            mGoods.num += mGoods.goods_num;
                        }
                        mNum += mGoods.num;
                    }
                    // The PrintBean and the status text read mBoxCode before initData clears it,
                    // and mGoodsListTemp is a separate list, so clearing mGoodsList does not empty
                    // the label's lines.
                    mPrintBean = new PrintBean(0, getCurrentDate(), getCurrenName(), mBoxCode, mGoodsListTemp, mGoodsListTemp.size(), (int) mNum);
                    mView. setText(2, mBoxCode + "可打印");
                    initData();
                    // Prints right away; without a printer or usable template this only shows a
                    // toast, and PRINT can be used later.
                    printBoxCode();
                });

    }

    /**
     * Resets the box code, the list and the box field but keeps mPrintBean, so the last label can
     * still be reprinted.
     */
    private void initData() {
        mBoxCode = "";
        mGoodsList.clear();
        mView.setText(1, "");
        mView. refreshRecycleView();
    }

    /**
     * 防止串码启扫描的时候，扫描到的不是箱码
     *
     * @param barcode 扫描的条码
     */
    @Override
    public void onScanBarcode(String barcode) {
        // With an empty list the scan is looked up as a new code. Otherwise a barcode equal to a
        // line's barcode counts one more of that goods without a lookup, and any other code is
        // looked up.
        if (mGoodsList.size() == 0) {
            scanBarcodeInfo(mOwner.getownerId(), barcode);
        } else {
            Goods mGoods = StreamSupport.stream(mGoodsList).filter(goods -> barcode.equals(goods.barcode)).findFirst().orElse(null);
            if (mGoods == null) {
                //不是箱码，为条码调用条码获取信息方法查看信息
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            } else {
                checkGoods(mGoods);
            }
        }
    }

    private void checkGoods(Goods mGoods) {
        Goods mGoodsNew = null;
        int index = 0;
        // Lines are matched by spec_no, and index ends at the position of the match.
        for (Goods goods : mGoodsList) {
            if (goods.spec_no.equals(mGoods.spec_no)) {
                mGoodsNew = goods;
                break;
            }
            index++;
        }
        // Take-out counts only goods already in the box and only up to goods_num; the first branch
        // makes sure mGoodsNew is non-null when the second branch reads it.
        if (mGoodsNew == null && type == 1) {
            mView.toast("货品不在箱内");
        } else if (type == 1 && (mGoodsNew.num + 1) > mGoodsNew.goods_num) {
            mView.toast("不能大于箱内数量");
        } else {
            // Loading goods not yet in the box adds a new line with goods_num 0; index is set to 1
            // only so the line gets inserted at the top.
            if (mGoodsNew == null) {
                index = 1;
                mGoodsNew = mGoods;
                mGoodsNew.num = 0.0f;
                mGoodsNew.goods_num = 0.0f;
            } else {
                // A match already at index 0 stays in place, while one further down is removed and
                // reinserted at the top after incrementing; a match at index 2, for example, moves
                // to 0 with num raised by one.
                if (index != 0) mGoodsList.remove(mGoodsNew);
            }
            mGoodsNew.num += 1;
            // move the counted goods to the top of the list
            if (index != 0) mGoodsList.add(0, mGoodsNew);
            mView.refreshRecycleView();
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        if (mGoodsList.size() == 0) {
            // With an empty list only codeType 1, a box code, starts a box; this sets mBoxCode and
            // drops the previous print bean.
            if (codeType != 1) {
                mView.toast("请扫描箱码");
            } else {
                mBoxCode = barcode;
                mView. setText(1, barcode);
                mGoodsList.add(goods);
                mView.refreshRecycleView();
                mPrintBean = null;
                mView.setText(2, "");
            }
        } else {
            // Once a box is loaded, only codeType 0, a goods barcode, is accepted, and it is
            // counted through checkGoods.
            if (codeType != 0) {
                mView. toast("请扫描条码添加货品数量");
            } else {
                checkGoods(goods);
            }
        }
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // Box codes that list several goods are accepted only while no box is loaded.
        if (mGoodsList.size() != 0) {
            mView.toast("请扫描条码添加货品数量");
        } else {
            mView. setText(1, barcode);
            mGoodsList.addAll(result);
            mView.refreshRecycleView();
            mPrintBean = null;
            mBoxCode = barcode;
            mView.setText(2, "");
        }
    }

    @Override
    public void backhome() {
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "是否退出");
        }
    }

    @Override
    public void numChange(String s) {
        // Edits the top line, so the list must hold at least one line.
        Goods mGoods = mGoodsList.get(0);
        if (TextUtils.empty(s)) {
            mGoods.num = 0;
        } else {
            try {
                float num = Float.parseFloat(s);
                // Unchanged values are ignored; on take-out a value above goods_num is refused and
                // the list is refreshed.
                if (num != mGoods.num) {
                    if (type == 1 && num > mGoods.goods_num) {
                        mView.toast("不能大于箱内数量");
                        mView. refreshRecycleView();
                    } else {
                        mGoods.num = num;
                    }
                }
            } catch (Exception e) {
                // Unparsable input leaves the count unchanged and refreshes the list.
                mView. toast("输入错误");
                mView.refreshRecycleView();
            }
        }
    }

    @Override
    public void saveCurrentDeviceInfo(String info) {
        // Stored under Lgy and passed to restoreBluetoothDevice on the next initWithData.
        mCache.putString("Lgy", info);
    }
}
