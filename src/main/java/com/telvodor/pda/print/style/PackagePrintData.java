/*
 * Supplies package-label values from a PackageBean and the operator name, with an optional total
 * package count for the sequence field. getValue maps template keys to bean fields, several of
 * them under other names. getGoodsList hands the bean's pack detail to the per-row lookup in the
 * base class.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PackageBean;

import java.util.List;

public class PackagePrintData extends BasePrintData {
    private PackageBean packageBean;
    private String operator;
    /**
     * Empty until withPackSeqTotal is called, so until then pack_seq_num prints like "2/".
     */
    private String packSeqTotal = "";

    public PackagePrintData(String json, PackageBean packageBean, String operator) {
        super(json);
        this.packageBean = packageBean;
        this.operator = operator;
    }

    @Override
    public String getValue(String key) {
        switch (key) {
            case "pack_no":
                return packageBean.pack_no;
            case "stockout_no":
                return packageBean.stockout_no;
            case "goods_count":
                // Counts are cast to int before printing, which drops any fraction, so a value of
                // 4.0 prints as "4".
                return "" + (int) packageBean.goods_count;
            case "goods_type_count":
                return "" + (int) packageBean.goods_type_count;
            case "receiver_name":
                return packageBean.receiver_name;
            case "buyer_nick":
                return packageBean.buyer_nick;
            case "receiver_mobile":
                return packageBean.receiver_mobile;
            case "receiver_area":
                return packageBean.receiver_area;
            case "receiver_address":
                return packageBean.receiver_address;
            case "pack_seq":
                return packageBean.pack_seq_no;
            case "logistics_id":
                return packageBean.logistics_name;
            case "src_tids":
                return packageBean.src_tids;
            case "packer_id":
            // Both keys print the operator passed to the constructor.
            case "operator_id":
                return operator;
            case "created":
                return packageBean.created;
            case "pack_seq_num":
                // Joins the sequence and the total with a slash, so "2" and "5" give "2/5".
                return packageBean.pack_seq_no + "/" + packSeqTotal;
            case "collect_area":
                return packageBean.collect_area;
            case "receiver_district":
                return packageBean.district_name;
            case "shop_shop_name":
                return packageBean.shop_name;
            case "cs_remark":
                return packageBean.cs_remark;
        }
        return super.getValue(key);
    }

    @Override
    public List<Goods> getGoodsList() {
        return packageBean.pack_detail;
    }

    /**
     * Returns this so it can be chained onto the constructor call; call it before printing.
     */
    public PackagePrintData withPackSeqTotal(String packSeqTotal) {
        this.packSeqTotal = packSeqTotal;
        return this;
    }
}
