/*
 * Mutable holder for pick options and working state: boolean switches, string options, and maps,
 * sets and lists that track boxes, the current goods index and skipped goods. It has no methods
 * and is not Parcelable, so whoever holds it shares it by reference. The collection fields and
 * pickResponse start null and must be created before use.
 */
package com.telvodor.wms.base.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PickSetting {
    public int pickType = 0;
    /**
     * Box quantities as doubles keyed by an Integer; null until assigned.
     */
    public HashMap<Integer, Double> boxDetails;
    public int goodsIndex = 0;
    public int currentSpecSeq = 0;
    public HashMap<String, Box> recordBoxMap;
    public HashSet<Integer> boxSet;
    public ArrayList<Box> boxList;

    public boolean wholeCaseScan = false;
    public boolean scanMoreBox = false;
    public boolean noBarcode = false;//无条码模式
    public boolean soundPos = false;// 下位语音
    public boolean sortType = false;
    public boolean baseUnit = false;
    public boolean skipTip = false;
    public boolean scanOnce = false;
    public boolean videoTip = false;
    public boolean scanPosition = false;
    public boolean showAllBasket = false;
    public boolean switchCargoArea = false;

    public boolean lastScanOnce = false;
    public boolean submitOrder = false; //拣货无效时提交订单
    public boolean showBatchExpire = false; //显示批次过期提醒
    //跳货提醒
    public HashMap<Integer, List<SkipGood>> skipSeqMap;
    public PickReponse pickResponse;
    //提交跳货订单后自动验货
    public boolean autoExamine = false;
    //提交拣货单后提醒是否打印发货单和物流面单
    public boolean promptPrint = true;
    //相同发货单号自动送检
    public boolean sameAutoSend = true;
    //开启拣货单UDI核对
    public boolean openIdentifyUDI = true;
    //拣货核对循环播报
    public boolean showDouble = false;
    //是否在拣货完成并核对无误后，显示拣货的订单的简报数据
    public boolean moreGoodsFinishBeforePrint = false;
    //SN UDI校验类型
    public String openIdentifyUDIType = "";
    //拣货UDI拒绝的单据状态
    public String mustScanWarnOrder = "";
    //提交时最后不足的条码是否选择自动填充到实发数
    public boolean setPickedNum = true;
    //从清单列表拣货合并同类项
    public boolean pickMergeBySpecNo = true;

    /**
     * Maps a String key to an Integer sequence; null until assigned.
     */
    public HashMap<String, Integer> specSeqMap;
    //拣货延迟发送
    public boolean delayPick = false;
    /**
     * Both defaults are strings, not numbers.
     */
    public String scanPositionFunction = "1,2,3,4";
    public String scanPositionType = "1";
    //md5
    public String md5 = "";
    //扫描的库位
    public String position = "";
    //历史存储明码
    public String history = "";

}
