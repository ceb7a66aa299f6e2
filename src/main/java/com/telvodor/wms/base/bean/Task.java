/*
 * Holds the settings and working data of one warehouse task as public fields, and lets Android
 * pass it between components through Parcelable. writeToParcel writes a fixed sequence of values,
 * and the protected Parcel constructor reads them back in exactly that order, so the two must
 * always be edited together. CREATOR connects that constructor to the framework. Only fields
 * written in writeToParcel survive a round trip. The rest, such as mTmpGood, orderIds, mDelayPick
 * or the mTmp step fields, come back holding their declared defaults.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 任务的类 ( 用户、任务类型、日期、 小车 )
 */
public class Task implements Parcelable {
    /**
     * Not written to the parcel, so it is null on a Task rebuilt from one.
     */
    public Goods mTmpGood;
    /*    采购收货*/
    public String user;
    public String type;
    public String date;
    public String car;
    /**
     * Sent with writeSerializable and cast back to HashMap<String, String> on read, so it must
     * stay a HashMap of strings.
     */
    public HashMap<String, String> data;//上传表头
    public String picklist_no;     //拣货单号

    /*    拣货 上架*/
    public List<Goods> allGoodsList; //商品列表信息

    /*    拣货*/
    public List<String> positionList; //待拣货位置列表(不重复)

    /**
     * Raw Map elements go through writeList, so each entry must hold only values a Parcel can
     * write; skipList below follows the same rule.
     */
    public List<Map> mapList;         //拣货表体信息
    public PickList pickList;         //拣货表头信息
    public List<Map> skipList;        //跳拣记录
    public boolean scanOnce = false;  //是否只扫一次 true

    public boolean scanPos = false;
    public boolean soundPos = false;
    public boolean skipTip = false;
    public boolean sort_type = false;

    public boolean firstSelect = true; //单品单件单单第一次进入
    public boolean is_auto = false;
    public boolean is_freeUp = false;
    public boolean baseUnit = false;

    //单品单件单单拣货无条码品
    public boolean noBarcode = false;
    //多件多品多单拣货是否显示所有框
    public boolean showAllBasket = false;
    //拍照
    public boolean takePicture = false;
    //拣货
    public boolean scanMoreBox = true;
    //盘点
    public boolean scanPosition = true;
    public boolean scanFristGood = false;
    //盘点
    public boolean submitOrder = false;

    public boolean downAllNum = false;


    public boolean videoTip = false;
    /**
     * mLastScanOnce, showAllDetail and allowChangePosition are not parceled and read back as false
     * after a round trip.
     */
    public boolean mLastScanOnce = false;

    public boolean showAllDetail = false;  //显示全部拣货明细

    public boolean allowChangePosition = false; //允许无库存移位


    /**
     * 采购收货设置
     */
    public int custom_num = 0; //采购收货是否手动输入实收数量


    /*调用 H5*/
    public int isManage = 0;         //库位是否需要管理

    /**
     * Not parceled, so a rebuilt Task holds "1,2,3,4" again whatever value was set before.
     */
    public String scanPositionFunction = "1,2,3,4";

    /**
     * Also not parceled; it resets to "1".
     */
    public String scanPositionType = "1";

    /*查询*/
    public String defectPosition;

    public String position_no;      //管理位置

    public String barcode;     //条码
    public String app_version; //版本号

    /**
     * Raw HashSet sent by Java serialization, so every element must be Serializable or writing the
     * parcel fails.
     */
    public HashSet boxBarcode; //盘点 筐条码列表

    public boolean scanPosPick = false;

    public String orderType;

    public boolean mScanAddNum = false;//是否开启扫码累计数量

    public boolean mCheckBatch = false; //是否校验商品批次

    /**
     * Not parceled; it is false after a round trip.
     */
    public boolean mCheckExpire = false; //是否检测批次的有效期

    public String mOldMd5 = ""; //MD5

    /**
     * Not parceled; it resets to an empty string.
     */
    public String orderIds = "";  //选择单据后的选择单据id

    //波次拣货，默认点击框识别，不输入车编号
    public boolean showDouble = false;

    //多件多品打印后立即完成功能
    public boolean moreGoodsFinishBeforePrint = false;

    public String order_id = "";

    //是否检测批次数据
    public boolean mCheckBatchData = false;
    //是否支持整箱扫入
    public boolean mWholeCaseScan = false;
    //拣货框是否明细显示
    public boolean mBoxShowSpecificNum = true;
    //首次操作是否从库位开始
    public boolean mFirstScanPosition = true;

    //同一个库位多货品手持上架备注
    public String remark = "";

    //过期批次是否可以混放
    public boolean mExpireBatchMixing = false;

    /**
     * Parceled as an int right after mExpireBatchMixing.
     */
    public int mExpireBatchType = 0;

    //收货入库类型
    public int stockin_type = 0;

    public String stockin_order_no = "";

    /**
     * Not parceled, so it reads back as 0; stockin_order_no above is carried.
     */
    public int stockInOrderId = 0;

    public boolean mSwitchCargoArea = false; //跨区域上架开关

    /**
     * Nested Parcelable, restored with PickReponse's own class loader.
     */
    public PickReponse pickReponse;

    //多件多品显示所有商品
    public boolean mShowAllGood = false;

    //是否展示入库批次效期
    public boolean mShowBatchExpire = false;

    //库位信息
    public Position mPositionInfo = null;

    /**
     * Parceled after mPositionInfo; null is allowed and reads back as null.
     */
    public Owner mCurrentOwner = null;

    /**
     * Zone ids are strings with "0" as the unset value, and both are parceled.
     */
    public String mFromZoneId = "0";
    public String mToZoneId = "0";

    //key:相机序列号    value:筐的条码
    public HashMap<String, Box> mRecordBoxMap;
    //拣货 key 框号  value 比例
    public HashMap<String, Integer> mBoxList;
    /**
     * Parceled together with mZoneType, which defaults to 2.
     */
    public String mZoneId = "0";
    public int mZoneType = 2;
    //拣货分配的框和比例
    public HashMap<Integer, Double> boxDetails;
    /**
     * mTmpStep through mOriginOwnerId are not parceled and return to 0, "0", false, false, false
     * and 0.
     */
    public int mTmpStep = 0;
    public String mTmpFinish = "0";
    public boolean mStepReplenishment = false;
    public boolean mNoClearPosition = false;
    public boolean mWholeCaseSpreadEntry = false;
    public int mOriginOwnerId = 0;

    /*盘点*/
    //国标码
    public String mOpenIdentifyUDIType = "";
    //不允许混放库位
    public String mUnDisablePositionModel = "";
    //不允许修改库位
    public Boolean mDisableModification = false;
    //不允许混放库位id
    public String mUnDisablePositionId = "";


    //自选仓库id
    public int mOwnerId = 0;
    /**
     * Parceled together with mSupplierId and mSupplierName.
     */
    public int mWarehouseId = 0;
    public int mSupplierId = 0;
    public String mSupplierName = "";

    /*称重*/
    //是否校验重量
    public boolean mIsCheckWeight = false;
    //是否校验体积
    public boolean mIsCheckVolume = false;
    //是否开启条码多货品
    public boolean mBarcodeMoreGood = false;
    //最大允许装箱数量
    public double mMaxNum = 0;
    //称重扫描复核,全部扫描完成后才打印面单
    public boolean mAutoExamine = false;

    /**
     * Parceled last among the lists through Goods.CREATOR, so Goods must stay Parcelable.
     */
    public List<Goods> goodsList;//上传表体

    /**
     * Not parceled; this flag and mMoreOwner read back as false.
     */
    public boolean mDelayPick = false;//是否开启延时拣货

    public boolean mMoreOwner = false;  //是否开启勾选多仓

    /**
     * Leaves every field at its declared default; lists and maps stay null until set.
     */
    public Task() {
    }


    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire format: each write matches the read at the same position in
     * Task(Parcel). Each boolean takes one byte, 1 or 0. To add a field, put its write and its
     * read at the same point in both methods. One misplaced entry shifts every later value, for
     * example a string read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; readString returns null for them.
        dest.writeString(this.user);
        dest.writeString(this.type);
        dest.writeString(this.date);
        dest.writeString(this.car);
        dest.writeString(this.picklist_no);
        // Serializable slot; the HashMap is restored by Java deserialization, not by a Parcelable
        // creator.
        dest.writeSerializable(this.data);
        // A typed list uses the Goods creator on read, which keeps each element a Goods.
        dest.writeTypedList(this.allGoodsList);
        dest.writeStringList(this.positionList);
        dest.writeList(this.mapList);
        // Nested Parcelables receive the same flags this call was given.
        dest.writeParcelable(this.pickList, flags);
        dest.writeList(this.skipList);
        dest.writeByte(this.scanOnce ? (byte) 1 : (byte) 0);
        dest.writeByte(this.scanPos ? (byte) 1 : (byte) 0);
        dest.writeByte(this.soundPos ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skipTip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sort_type ? (byte) 1 : (byte) 0);
        dest.writeByte(this.firstSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_auto ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_freeUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.baseUnit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.noBarcode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAllBasket ? (byte) 1 : (byte) 0);
        dest.writeByte(this.takePicture ? (byte) 1 : (byte) 0);
        dest.writeByte(this.scanMoreBox ? (byte) 1 : (byte) 0);
        dest.writeByte(this.scanPosition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.scanFristGood ? (byte) 1 : (byte) 0);
        dest.writeByte(this.submitOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downAllNum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.videoTip ? (byte) 1 : (byte) 0);
        // Ints are written raw, so custom_num and isManage keep any value, not only 0 or 1.
        dest.writeInt(this.custom_num);
        dest.writeInt(this.isManage);
        dest.writeString(this.defectPosition);
        dest.writeString(this.position_no);
        dest.writeString(this.barcode);
        dest.writeString(this.app_version);
        dest.writeSerializable(this.boxBarcode);
        dest.writeByte(this.scanPosPick ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderType);
        dest.writeByte(this.mScanAddNum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCheckBatch ? (byte) 1 : (byte) 0);
        dest.writeString(this.mOldMd5);
        dest.writeString(this.order_id);
        dest.writeByte(this.mWholeCaseScan ? (byte) 1 : (byte) 0);
        // Values of this map go through Java serialization, so Box must be Serializable.
        dest.writeSerializable(this.mRecordBoxMap);
        dest.writeString(this.remark);
        dest.writeByte(this.mExpireBatchMixing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mExpireBatchType);
        dest.writeInt(this.stockin_type);
        dest.writeString(this.stockin_order_no);
        dest.writeByte(this.mSwitchCargoArea ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.pickReponse, flags);
        dest.writeByte(this.mShowAllGood ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mPositionInfo, flags);
        dest.writeParcelable(this.mCurrentOwner, flags);
        dest.writeString(this.mFromZoneId);
        dest.writeString(this.mToZoneId);
        // This map and boxDetails below are sent as Serializable HashMaps and cast back on read.
        dest.writeSerializable(this.mBoxList);
        dest.writeString(this.mZoneId);
        dest.writeInt(this.mZoneType);
        dest.writeSerializable(this.boxDetails);
        dest.writeString(this.mUnDisablePositionModel);
        // mDisableModification is a boxed Boolean; this expression unboxes it, so it must not be
        // null when the Task is parceled.
        dest.writeByte(this.mDisableModification ? (byte) 1 : (byte) 0);
        dest.writeString(this.mUnDisablePositionId);
        dest.writeInt(this.mOwnerId);
        dest.writeInt(this.mWarehouseId);
        dest.writeInt(this.mSupplierId);
        dest.writeString(this.mSupplierName);
        dest.writeInt(this.mOwnerId);
        dest.writeByte(this.mIsCheckVolume ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsCheckWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mBarcodeMoreGood ? (byte) 1 : (byte) 0);
        // Written as a full double, so fractional limits such as 2.5 survive.
        dest.writeDouble(mMaxNum);
        dest.writeTypedList(this.goodsList);
        dest.writeByte(this.mAutoExamine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCheckBatchData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mFirstScanPosition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDouble ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a Task by reading values in exactly the order writeToParcel wrote them. Fields it
     * does not read keep their declared initial values.
     */
    protected Task(Parcel in) {
        this.user = in.readString();
        this.type = in.readString();
        this.date = in.readString();
        this.car = in.readString();
        this.picklist_no = in.readString();
        // Unchecked cast; the map's contents are not checked here, only the HashMap type at the
        // cast.
        this.data = (HashMap<String, String>) in.readSerializable();
        this.allGoodsList = in.createTypedArrayList(Goods.CREATOR);
        this.positionList = in.createStringArrayList();
        // Fresh ArrayLists are created and then filled by readList, using Map's class loader for
        // the elements.
        this.mapList = new ArrayList<Map>();
        in.readList(this.mapList, Map.class.getClassLoader());
        // Returns null if null was written in this slot.
        this.pickList = in.readParcelable(PickList.class.getClassLoader());
        this.skipList = new ArrayList<Map>();
        in.readList(this.skipList, Map.class.getClassLoader());
        // Any nonzero byte counts as true; writeToParcel only writes 1 or 0.
        this.scanOnce = in.readByte() != 0;
        this.scanPos = in.readByte() != 0;
        this.soundPos = in.readByte() != 0;
        this.skipTip = in.readByte() != 0;
        this.sort_type = in.readByte() != 0;
        this.firstSelect = in.readByte() != 0;
        this.is_auto = in.readByte() != 0;
        this.is_freeUp = in.readByte() != 0;
        this.baseUnit = in.readByte() != 0;
        this.noBarcode = in.readByte() != 0;
        this.showAllBasket = in.readByte() != 0;
        this.takePicture = in.readByte() != 0;
        this.scanMoreBox = in.readByte() != 0;
        this.scanPosition = in.readByte() != 0;
        this.scanFristGood = in.readByte() != 0;
        this.submitOrder = in.readByte() != 0;
        this.downAllNum = in.readByte() != 0;
        this.videoTip = in.readByte() != 0;
        this.custom_num = in.readInt();
        this.isManage = in.readInt();
        this.defectPosition = in.readString();
        this.position_no = in.readString();
        this.barcode = in.readString();
        this.app_version = in.readString();
        // Raw HashSet cast; element types are whatever was serialized.
        this.boxBarcode = (HashSet) in.readSerializable();
        this.scanPosPick = in.readByte() != 0;
        this.orderType = in.readString();
        this.mScanAddNum = in.readByte() != 0;
        this.mCheckBatch = in.readByte() != 0;
        this.mOldMd5 = in.readString();
        this.order_id = in.readString();
        this.mWholeCaseScan = in.readByte() != 0;
        // Deserializing this map needs the Box class to be available.
        this.mRecordBoxMap = (HashMap<String, Box>) in.readSerializable();
        this.remark = in.readString();
        this.mExpireBatchMixing = in.readByte() != 0;
        this.mExpireBatchType = in.readInt();
        this.stockin_type = in.readInt();
        this.stockin_order_no = in.readString();
        this.mSwitchCargoArea = in.readByte() != 0;
        this.pickReponse = in.readParcelable(PickReponse.class.getClassLoader());
        this.mShowAllGood = in.readByte() != 0;
        this.mPositionInfo = in.readParcelable(Position.class.getClassLoader());
        this.mCurrentOwner = in.readParcelable(Owner.class.getClassLoader());
        this.mFromZoneId = in.readString();
        this.mToZoneId = in.readString();
        this.mBoxList = (HashMap<String, Integer>) in.readSerializable();
        this.mZoneId = in.readString();
        this.mZoneType = in.readInt();
        // Keys are box numbers as Integer and values are Double ratios, matching the written
        // HashMap.
        this.boxDetails = (HashMap<Integer, Double>) in.readSerializable();
        this.mUnDisablePositionModel = in.readString();
        this.mDisableModification = in.readByte() != 0;
        this.mUnDisablePositionId = in.readString();
        this.mOwnerId = in.readInt();
        this.mWarehouseId = in.readInt();
        this.mSupplierId = in.readInt();
        this.mSupplierName = in.readString();
        this.mOwnerId = in.readInt();
        this.mIsCheckVolume = in.readByte() != 0;
        this.mIsCheckWeight = in.readByte() != 0;
        this.mBarcodeMoreGood = in.readByte() != 0;
        this.mMaxNum = in.readDouble();
        // Uses Goods.CREATOR, mirroring writeTypedList; a null list written here reads back as
        // null.
        this.goodsList = in.createTypedArrayList(Goods.CREATOR);
        this.mAutoExamine = in.readByte() != 0;
        this.mCheckBatchData = in.readByte() != 0;
        this.mFirstScanPosition = in.readByte() != 0;
        this.showDouble = in.readByte() != 0;
    }

    /**
     * Used by the framework to rebuild a Task from a Parcel through the protected constructor.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };


}
