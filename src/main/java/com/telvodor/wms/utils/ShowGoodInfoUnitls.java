/*
 * Fills the product-detail text views of a list or recycler row holder from a Goods or DaoGoods
 * record, choosing which fields to show from the decimal digits of an integer model code. Every
 * showGoodInfo overload first replaces null string fields on the record with empty strings through
 * setNotNull, then takes digits off model from the least significant end and, for each digit,
 * makes the matching title and value views visible and sets the value text. The overloads that
 * take defectFlag also prefix the value with a red-backgrounded 残 when the record's defect equals
 * 1. No method here ever hides a view, so the caller decides which views start hidden.
 */
package com.telvodor.wms.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.ui.adapter.BaseGoodsShowListAdapter;
import com.telvodor.wms.ui.adapter.BaseListViewAdapter;
import com.telvodor.wms.ui.adapter.StockDetailAdapter;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;

/**
 * 显示商品信息工具
 */
public class ShowGoodInfoUnitls {

    /**
     * Shows fields of a Goods record in a BaseListViewAdapter holder without any defect marking;
     * for example model 172 is read as digits 2, 7, 1, so goods_name, then barcode, then spec_no
     * are shown.
     */
    public static void showGoodInfo(BaseListViewAdapter.Holder holder, int model, Goods goods){
        // Runs before the loop so no field handed to setText is null; this changes the caller's
        // Goods object in place, and a null goods throws NullPointerException here.
        setNotNull(goods);
        // A model of 0 skips the loop entirely, so no view is made visible or given text.
        while (model != 0){
            // The lowest decimal digit picks the field; the order of the digits only sets the
            // order of the writes, since each digit touches its own pair of views. A repeated
            // digit just writes the same text again.
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setText(goods.spec_no);
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(goods.short_name);
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(goods.goods_no);
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(goods.spec_name);
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(goods.base_unit);
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(goods.barcode);
                    break;
                // Catches digits 0, 8 and 9 and falls back to the goods name, so model 105 shows
                // spec_name, then goods_name for the 0, then spec_no. A negative model gives
                // negative remainders in Java, and these land here as well.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    break;
            }
            // Integer division drops the digit just handled; it truncates toward zero, so a
            // negative model also reaches 0 and the loop ends, for example -3 becomes 0 after one
            // pass.
            model /= 10;
        }

    }

    /**
     * Applies the same digit-to-field mapping as the Goods overload for the list holder, but reads
     * the fields from a DaoGoods record.
     */
    public static void showGoodInfo(BaseListViewAdapter.Holder holder, int model, DaoGoods goods){
        // Normalises the DaoGoods string fields in place, with the same NullPointerException on a
        // null record as the Goods version.
        setNotNull(goods);
        while (model != 0){
            // Digit 1 is spec_no, 2 goods_name, 3 short_name, 4 goods_no, 5 spec_name, 6 base_unit
            // and 7 barcode, exactly as in the Goods overloads.
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setText(goods.spec_no);
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(goods.short_name);
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(goods.goods_no);
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(goods.spec_name);
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(goods.base_unit);
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(goods.barcode);
                    break;
                // Any digit outside 1 to 7 shows the goods name, the same field as digit 2.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    break;
            }
            // Removes the handled digit; for model 26 the first pass shows base_unit and leaves 2,
            // and the second pass shows goods_name and leaves 0.
            model /= 10;
        }
    }

    /**
     * DaoGoods version for the list holder that can mark defective records; with defectFlag false
     * it behaves exactly like the overload above it.
     */
    public static void showGoodInfo(BaseListViewAdapter.Holder holder, int model, DaoGoods daoGoods, boolean defectFlag){
        // Needed before the concatenations below, because joining 残 to a null field would produce
        // the text 残null instead of just the prefix.
        setNotNull(daoGoods);
        while (model != 0){
            // Declared fresh on each pass and built only when a field is to be marked, so unmarked
            // records never allocate a builder.
            SpannableStringBuilder style;
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    // Plain text is set first and then replaced by the styled version only when
                    // marking applies, so the view always ends with one of the two.
                    holder.tvSpecNo.setText(daoGoods.spec_no);
                    // Both conditions are needed: the caller must request marking and the record's
                    // defect must be exactly 1; any other defect value, such as 0 or 2, leaves the
                    // text plain.
                    if (defectFlag && daoGoods.defect==1){
                        // The marker character is placed before the field value, so a spec_no of
                        // A12 becomes 残A12.
                        style = new SpannableStringBuilder("残"+daoGoods.spec_no);
                        // The span runs from index 0 to 1 and so colours only the one prefix
                        // character red; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
                        // either edge outside the colour.
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecNo.setText(style);
                    }
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(daoGoods.goods_name);
                    // Same marking rule as for spec_no, applied to the goods name when digit 2 is
                    // selected.
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(daoGoods.short_name);
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.short_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvShortName.setText(style);
                    }
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(daoGoods.goods_no);
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.goods_no);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodNo.setText(style);
                    }
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(daoGoods.spec_name);
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.spec_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecName.setText(style);
                    }
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(daoGoods.base_unit);
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.base_unit);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBaseUnit.setText(style);
                    }
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(daoGoods.barcode);
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.barcode);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBarcode.setText(style);
                    }
                    break;
                // Unknown digits also mark the goods name, so with marking active model 80
                // prefixes the goods name twice over, once for each digit; each write replaces the
                // previous text, so the view ends with one prefix.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(daoGoods.goods_name);
                    if (defectFlag && daoGoods.defect==1){
                        style = new SpannableStringBuilder("残"+daoGoods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
            }
            // Drops the handled digit; the defect check repeats for every digit, so every shown
            // field of a defective record gets the prefix.
            model /= 10;
        }
    }

    /**
     * Goods version of the marking logic for the list holder; the fields read and the defect test
     * match the DaoGoods overload above.
     */
    public static void showGoodInfo(BaseListViewAdapter.Holder holder, int model, Goods goods, boolean defectFlag){
        // Normalises the Goods fields so the 残 concatenations below never pick up the text null.
        setNotNull(goods);
        while (model != 0){
            SpannableStringBuilder style;
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setText(goods.spec_no);
                    // Marking is recomputed per field, so a single defective record shows the
                    // prefix on each of its selected fields rather than only on the first one.
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.spec_no);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecNo.setText(style);
                    }
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_name);
                        // Overwrites the plain goods name set just above with the prefixed, styled
                        // version.
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(goods.short_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.short_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvShortName.setText(style);
                    }
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(goods.goods_no);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_no);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodNo.setText(style);
                    }
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(goods.spec_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.spec_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecName.setText(style);
                    }
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(goods.base_unit);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.base_unit);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBaseUnit.setText(style);
                    }
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(goods.barcode);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.barcode);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBarcode.setText(style);
                    }
                    break;
                // Digits 0, 8 and 9 land here and show, and possibly mark, the goods name.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
            }
            // Shortens model by one digit; model 3 shows short_name once and then stops.
            model /= 10;
        }
    }

    /**
     * 设置商品信息,false=>不显示残
     */
    public static void showGoodInfo(BaseRecycleViewHolder holder, int model, Goods goods){
        // Passes false for defectFlag, so recycler rows using this overload never show the 残
        // prefix regardless of the record's defect value.
        showGoodInfo(holder, model,goods,false);
    }

    /**
     * Recycler holder version with optional defect marking; it writes to the same set of title and
     * value views as the list holder overloads.
     */
    public static void showGoodInfo(BaseRecycleViewHolder holder, int model, Goods goods, boolean defectFlag){
        // Mutates the caller's Goods, so the empty strings stay on the object after this call
        // returns.
        setNotNull(goods);
        while (model != 0){
            SpannableStringBuilder style;
            // Decodes the lowest digit; for model 41 the first pass takes 1 for spec_no and the
            // next takes 4 for goods_no.
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setText(goods.spec_no);
                    // Shows the prefix only when the caller asked for marking and defect equals 1.
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.spec_no);
                        // The red background covers index 0 only, so the field value that follows
                        // keeps the view's normal look.
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecNo.setText(style);
                    }
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(goods.short_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.short_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvShortName.setText(style);
                    }
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(goods.goods_no);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_no);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodNo.setText(style);
                    }
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(goods.spec_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.spec_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecName.setText(style);
                    }
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(goods.base_unit);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.base_unit);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBaseUnit.setText(style);
                    }
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(goods.barcode);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.barcode);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBarcode.setText(style);
                    }
                    break;
                // Fallback for digits outside 1 to 7, including a 0 in the middle of model such as
                // the one in 207.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
            }
            // Integer division removes the digit just shown; the loop runs once per digit, three
            // times for model 172.
            model /= 10;
        }

    }

    /**
     * Holder from StockDetailAdapter, filled with the same mapping and marking rules as the other
     * overloads that take defectFlag.
     */
    public static void showGoodInfo(StockDetailAdapter.Holder holder, int model, Goods goods, boolean defectFlag){
        // Guarantees non-null fields before any text is built, and throws NullPointerException if
        // goods itself is null.
        setNotNull(goods);
        while (model != 0){
            SpannableStringBuilder style;
            // Each digit selects one title and value pair; views whose digit is absent from model
            // are left exactly as the caller had them.
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setText(goods.spec_no);
                    // With defect equal to 1 and marking on, spec_no is shown as 残 followed by the
                    // value, with the first character on red.
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.spec_no);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecNo.setText(style);
                    }
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(goods.short_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.short_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvShortName.setText(style);
                    }
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(goods.goods_no);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_no);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodNo.setText(style);
                    }
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(goods.spec_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.spec_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvSpecName.setText(style);
                    }
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(goods.base_unit);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.base_unit);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBaseUnit.setText(style);
                    }
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(goods.barcode);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.barcode);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvBarcode.setText(style);
                    }
                    break;
                // Unknown digits show the goods name, marked the same way as for digit 2.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    if (defectFlag && goods.defect==1){
                        style = new SpannableStringBuilder("残"+goods.goods_name);
                        style.setSpan(new BackgroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvGoodName.setText(style);
                    }

                    break;
            }
            // Division by 10 ends the loop after the highest digit has been handled.
            model /= 10;
        }
    }

    /**
     * BaseGoodsShowListAdapter holder version without defect marking; it has no defectFlag
     * parameter, so the defect field is never read.
     */
    public static void showGoodInfo(BaseGoodsShowListAdapter.Holder holder, int model, Goods goods){
        // Replaces null string fields with empty strings on the caller's Goods before any text is
        // set.
        setNotNull(goods);
        while (model != 0){
            // Same mapping as the other overloads: 1 spec_no, 2 goods_name, 3 short_name, 4
            // goods_no, 5 spec_name, 6 base_unit, 7 barcode.
            switch (model%10) {
                case 1:
                    holder.tvSpecNoTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setVisibility(View.VISIBLE);
                    holder.tvSpecNo.setText(goods.spec_no);
                    break;
                case 2:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    break;
                case 3:
                    holder.tvShortNameTitle.setVisibility(View.VISIBLE);
                    holder.tvShortName.setVisibility(View.VISIBLE);
                    holder.tvShortName.setText(goods.short_name);
                    break;
                case 4:
                    holder.tvGoodNoTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setVisibility(View.VISIBLE);
                    holder.tvGoodNo.setText(goods.goods_no);
                    break;
                case 5:
                    holder.tvSpecNameTitle.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setVisibility(View.VISIBLE);
                    holder.tvSpecName.setText(goods.spec_name);
                    break;
                case 6:
                    holder.tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setVisibility(View.VISIBLE);
                    holder.tvBaseUnit.setText(goods.base_unit);
                    break;
                case 7:
                    holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setVisibility(View.VISIBLE);
                    holder.tvBarcode.setText(goods.barcode);
                    break;
                // Digits 0, 8 and 9, and any negative remainder, show the goods name.
                default:
                    holder.tvGoodNameTitle.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setVisibility(View.VISIBLE);
                    holder.tvGoodName.setText(goods.goods_name);
                    break;
            }
            // Moves to the next digit; model 0 on entry means none of the views are touched.
            model /= 10;
        }

    }


    /**
     * 非空处理
     */
    public static void setNotNull(Goods goods) {
        // Only these seven string fields are checked, the ones the display methods read; defect is
        // left unchanged. Each null is replaced in place, so the change persists on the object and
        // a null goods throws NullPointerException on this first access.
        if (goods.spec_no == null) goods.spec_no = "";
        if (goods.goods_name == null) goods.goods_name = "";
        if (goods.short_name == null) goods.short_name = "";
        if (goods.goods_no == null) goods.goods_no = "";
        if (goods.spec_name == null) goods.spec_name = "";
        if (goods.base_unit == null) goods.base_unit = "";
        // Fields that already hold text, including an existing empty string, are left as they are.
        if (goods.barcode == null) goods.barcode = "";
    }

    /**
     * 非空处理
     */
    public static void setNotNull(DaoGoods daoGoods) {
        // DaoGoods counterpart of the method above, covering the same seven fields and writing the
        // empty strings into the same object it was given.
        if (daoGoods.spec_no == null) daoGoods.spec_no = "";
        if (daoGoods.goods_name == null) daoGoods.goods_name = "";
        if (daoGoods.short_name == null) daoGoods.short_name = "";
        if (daoGoods.goods_no == null) daoGoods.goods_no = "";
        if (daoGoods.spec_name == null) daoGoods.spec_name = "";
        if (daoGoods.base_unit == null) daoGoods.base_unit = "";
        // After this line every field the display methods concatenate with 残 is non-null, which
        // the marking overloads depend on.
        if (daoGoods.barcode == null) daoGoods.barcode = "";
    }
}
