package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;

/**
 * P层基础接口
 */
public interface IPresenter {

    /**
     * Sub-interfaces define int tag constants that go to onClick, onItemClick and onConfirmClick.
     * These are compile-time constants inlined into callers, so callers must be rebuilt when a
     * value changes.
     */
    void init();

    /**
     * ILoginPresenter overloads this with a four-argument form, so its implementers must provide
     * both.
     */
    void initWithData(Bundle arguments);

    void onResume();

    void onDestroy();

    /**
     * 点击事件
     *
     * @param tag  tag 标识
     * @param text text 扫描值
     */
    void onClick(int tag, String text);

    /**
     * 列表事件
     *
     * @param position position 位置
     * @param tag      tag 标识
     */
    void onItemClick(int position, int tag);

    /**
     * 回车键
     *
     * @param enterTag 回车 标识
     */
    void onConfirmClick(int enterTag);

    /**
     * 按下扫描按钮
     *
     * @param keyCode keyCode
     */
    void onKeyUp(int keyCode);


    /**
     * 钮点击
     */
    void onCreateOptionsItem();

    /**
     * 创建menu
     */
    void onCreateOptionsMenu();

    /**
     * 再试一次
     */
    void repeatOperation();

    /**
     * 退到主页
     */
    void backhome();

    /**
     * 扫描结果
     */
    void onScanBarcode(String scanResult);

    /**
     * 加载动画取消
     */
    void onLoadingCancel();

    void playSound(int code);  //发音

    void disposeBoxcodeInfo(Goods goods, String produceDate);

    /**
     * 当周转箱的商品本地没有，需调用 Searchitem接口，
     * 获取到商品后，再次显示上架确认弹框
     *
     * @param goods 新的商品
     */
    void afterSearchedOneGoods(Goods goods);

    /**
     * 点击返回键执行的操作
     */
    boolean onBackPressed();
}
