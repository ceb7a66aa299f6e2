/*
 * Fills goods list rows from a caller-supplied list of field codes "1" to "9". The list decides
 * which goods attributes appear and in what order, and each list position writes a translated
 * label and a value into one fixed pair of TextViews in the holder. getFieldLabel and the
 * getFieldValue family turn a code into label and value text, the normalize methods first replace
 * null text attributes with empty strings, and each bind method then walks the code list by index.
 * The bind variants differ only in extras on that walk: a defect prefix span, 20sp text, a defect
 * or short-type icon on the first label, the first label's color, an owner row, or a suffix after
 * the carton-spec value. Bind methods only ever make views visible, so without a prior
 * hideDetailFields call a reused holder keeps the baseText views of an earlier, longer code list
 * on screen.
 */
package com.telvodor.wms.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.adapter.BaseListAdapter;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;

import java.util.List;

/**
 * 商品显示工具类
 */
public class GoodsDisplayUtils {

    /**
     * 隐藏所有字段
     */
    public static void hideDetailFields(BaseItemHolder h) {
        // Hides all eighteen baseText views of the holder. They are listed as label/value pairs
        // whose second index is the first plus nine (1/10, 3/12, and so on), the same pairs the
        // BaseItemHolder bind methods fill. The order of the calls has no effect because each one
        // only sets GONE. Calling this before a bind method gives a clean row, since the bind
        // methods set VISIBLE only on the pairs for positions that exist in the code list.
        h.baseText1.setVisibility(View.GONE);
        h.baseText10.setVisibility(View.GONE);
        h.baseText3.setVisibility(View.GONE);
        h.baseText12.setVisibility(View.GONE);
        h.baseText4.setVisibility(View.GONE);
        h.baseText13.setVisibility(View.GONE);
        h.baseText5.setVisibility(View.GONE);
        h.baseText14.setVisibility(View.GONE);
        h.baseText7.setVisibility(View.GONE);
        h.baseText16.setVisibility(View.GONE);
        h.baseText8.setVisibility(View.GONE);
        h.baseText17.setVisibility(View.GONE);
        h.baseText9.setVisibility(View.GONE);
        h.baseText18.setVisibility(View.GONE);
        h.baseText2.setVisibility(View.GONE);
        h.baseText11.setVisibility(View.GONE);
        h.baseText6.setVisibility(View.GONE);
        h.baseText15.setVisibility(View.GONE);
    }

    /**
     * 翻译文本
     */
    public static String translate(String text) {
        // Delegates to the LanguageTranslator singleton. In this class it translates only the
        // carton word appended to the code "8" value, while labels go through getLabelWithColon,
        // which also calls the translator.
        return LanguageTranslator.getInstance().translate(text);
    }

    /**
     * 获取字段标签名
     */
    public static String getFieldLabel(String code) {
        // The switch on a String compares with equals, so only the exact one-character strings "1"
        // to "9" match; "01" or " 1" fall to the default. A null code throws NullPointerException,
        // because Java's string switch calls hashCode on its argument. Each code names one
        // attribute, and getFieldValueWithSuffix and getDaoFieldValue use the same
        // code-to-attribute mapping, so a label and its value always describe the same field when
        // called with the same code.
        switch (code) {
            case "1":
                return getLabelWithColon("商家编码");
            case "2":
                return getLabelWithColon("货品名称");
            case "3":
                return getLabelWithColon("货品简称");
            case "4":
                return getLabelWithColon("货品编号");
            case "5":
                return getLabelWithColon("货品规格");
            case "6":
                return getLabelWithColon("基本单位");
            case "7":
                return getLabelWithColon("货品条码");
            case "8":
                return getLabelWithColon("箱规");
            case "9":
                return getLabelWithColon("规格码");
            default:
                // An unknown code yields an empty label rather than an error, so a bind method
                // still makes the pair visible but with blank text on the label side.
                return "";
        }
    }

    /**
     * 获取字段值（Goods 类型）
     */
    public static String getFieldValue(String code, Goods goods) {
        // Passes an empty suffix, so for code "8" the value ends right after the translated carton
        // word and every other code is unaffected.
        return getFieldValueWithSuffix(code, goods, "");
    }

    /**
     * 获取字段值（箱规后可追加后缀）
     */
    public static String getFieldValueWithSuffix(String code, Goods goods, String batchSuffix) {
        // Returns the raw attribute for codes "1" to "7" and "9", which can be null unless
        // normalizeGoods ran first; every bind method in this class normalizes before calling
        // here. Only code "8" builds a new string, and only that case uses batchSuffix.
        switch (code) {
            case "1":
                return goods.spec_no;
            case "2":
                return goods.goods_name;
            case "3":
                return goods.short_name;
            case "4":
                return goods.goods_no;
            case "5":
                return goods.spec_name;
            case "6":
                return goods.base_unit;
            case "7":
                return goods.barcode;
            case "8":
                // The carton-spec value is the formatted unit_ratio, a slash, the translated
                // carton word and the suffix. For example, if formatInteger returns "12", the
                // translator leaves "箱" unchanged and the suffix is "X", the result is "12/箱X";
                // with an empty suffix it is "12/箱". unit_ratio is not touched by normalizeGoods,
                // so its formatting depends entirely on NumberFormatUtil.
                return NumberFormatUtil.formatInteger(goods.unit_ratio) + "/" + translate("箱") + batchSuffix;
            case "9":
                return goods.spec_code;
            default:
                // Unknown codes give an empty value, matching the empty label from getFieldLabel.
                return "";
        }
    }

    /**
     * 获取字段值（DaoGoods 类型）
     */
    public static String getDaoFieldValue(String code, DaoGoods goods) {
        // Reads the same nine attributes as getFieldValueWithSuffix but from a DaoGoods object, so
        // the two value methods must be kept in step with getFieldLabel when a code is added or
        // changed. There is no suffix parameter here.
        switch (code) {
            case "1":
                return goods.spec_no;
            case "2":
                return goods.goods_name;
            case "3":
                return goods.short_name;
            case "4":
                return goods.goods_no;
            case "5":
                return goods.spec_name;
            case "6":
                return goods.base_unit;
            case "7":
                return goods.barcode;
            case "8":
                // Same carton-spec format as the Goods version without a suffix: for a formatted
                // ratio of "6" and an untranslated carton word it gives "6/箱".
                return NumberFormatUtil.formatInteger(goods.unit_ratio) + "/" + translate("箱");
            case "9":
                return goods.spec_code;
            default:
                return "";
        }
    }

    /**
     * 生成带冒号的标签
     */
    public static String getLabelWithColon(String label) {
        // The colon is the full-width "：" and is appended after translation, so every label ends
        // with that same character whatever language the translator produces.
        return LanguageTranslator.getInstance().translate(label) + "：";
    }

    /**
     * 设置商品缺陷图标
     */
    public static void setDefectIcon(boolean isFirst, TextView textView, boolean useBigIcon,
                                      boolean isDefect, Context context) {
        // The icon is drawn only when this is the first label, the caller asked for the big icon,
        // and the goods is a defect; all three must hold. Any other combination goes to the else
        // branch and removes all compound drawables, which clears an icon left on a recycled view
        // from an earlier row. When all three hold but textView or context is null, nothing is
        // changed.
        if (isFirst && useBigIcon && isDefect) {
            if (textView != null && context != null) {
                // Picks one of two drawable resource ids depending on whether the translator
                // reports isEmpty; setShortTypeIcon makes its choice on the same condition.
                Drawable drawable = context.getResources()
                        .getDrawable(LanguageTranslator.getInstance().isEmpty() ? 2131558425 : 2131558426);
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the icon would get whatever bounds it already had. Here it is a 28 by 28 pixel
                // square at the origin.
                drawable.setBounds(0, 0, 28, 28);
                textView.setCompoundDrawables(drawable, null, null, null);
                // Leaves 4 pixels between the icon and the label text.
                textView.setCompoundDrawablePadding(4);
            }
        } else {
            // Passing null for all four sides removes any left, top, right or bottom drawable
            // previously set on this view.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置标签文字颜色
     */
    public static void highlightText(boolean highlight, TextView baseText, TextView baseText1) {
        // A false flag returns at once, so the label keeps whatever text color it already has; the
        // bind methods pass false for every position except the first, making those calls no-ops.
        if (!highlight) {
            return;
        }
        if (baseText != null && baseText1 != null) {
            // Only the first view gets the dark color; the second argument is checked for null but
            // is not recolored.
            baseText.setTextColor(Color.parseColor("#212831"));
        }
    }

    /**
     * 规范化 Goods 对象的 null 值
     */
    public static void normalizeGoods(Goods goods) {
        // Replaces null in each of the eight text attributes read by getFieldValue with an empty
        // string, mutating the caller's object in place. Numeric fields such as unit_ratio and
        // defect, and other text fields such as owner_name and short_type, are left as they are. A
        // null goods argument throws NullPointerException on the first check.
        if (goods.spec_no == null) goods.spec_no = "";
        if (goods.goods_name == null) goods.goods_name = "";
        if (goods.short_name == null) goods.short_name = "";
        if (goods.goods_no == null) goods.goods_no = "";
        if (goods.spec_name == null) goods.spec_name = "";
        if (goods.base_unit == null) goods.base_unit = "";
        if (goods.barcode == null) goods.barcode = "";
        if (goods.spec_code == null) goods.spec_code = "";
    }

    /**
     * 规范化 DaoGoods 对象的 null 值
     */
    public static void normalizeDaoGoods(DaoGoods goods) {
        // The DaoGoods counterpart of normalizeGoods, covering the same eight attributes read by
        // getDaoFieldValue, and likewise changing the passed object itself.
        if (goods.spec_no == null) goods.spec_no = "";
        if (goods.goods_name == null) goods.goods_name = "";
        if (goods.short_name == null) goods.short_name = "";
        if (goods.goods_no == null) goods.goods_no = "";
        if (goods.spec_name == null) goods.spec_name = "";
        if (goods.base_unit == null) goods.base_unit = "";
        if (goods.barcode == null) goods.barcode = "";
        if (goods.spec_code == null) goods.spec_code = "";
    }

    /**
     * 设置商品所属 Short Type 图标
     */
    public static void setShortTypeIcon(boolean isFirst, TextView baseText5, String shortType,
                                         Context context, boolean useBigIcon) {
        // Only the first label can receive the short-type icon; other positions go to the else
        // branch, which strips any compound drawables. When isFirst holds but the view or context
        // is null, or useBigIcon is false, the view's drawables are left unchanged.
        if (isFirst) {
            if (baseText5 != null && context != null && useBigIcon) {
                // isOtherLanguage is the negation of the translator's isEmpty, so each of the
                // three pairs below holds one resource id for each translator state.
                boolean isOtherLanguage = !LanguageTranslator.getInstance().isEmpty();
                // The default id applies to any shortType other than "1" or "2", including null,
                // because "1".equals(null) and "2".equals(null) are both false.
                int id = isOtherLanguage ? 2131558439 : 2131558438;
                if ("1".equals(shortType)) {
                    id = isOtherLanguage ? 2131558441 : 2131558440;
                } else if ("2".equals(shortType)) {
                    id = isOtherLanguage ? 2131558437 : 2131558436;
                }
                Drawable drawable = context.getResources().getDrawable(id);
                // The icon is 54 pixels wide and 32 high, wider than the 28 by 28 defect icon, and
                // again needs explicit bounds for setCompoundDrawables.
                drawable.setBounds(0, 0, 54, 32);
                baseText5.setCompoundDrawables(drawable, null, null, null);
                baseText5.setCompoundDrawablePadding(4);
            }
        } else {
            // Clears any icon a recycled view got when it was the first label of another row.
            baseText5.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The lint suppression concerns setText with built strings; the method itself only forwards
     * with an empty suffix.
     */
    @SuppressLint("SetTextI18n")
    public static void bindGoodsFields(BaseListAdapter.BaseViewHolder holder, List<String> showField, Goods goods) {
        // With an empty suffix, the output is identical to a binding that uses getFieldValue.
        bindGoodsFieldsWithSuffix(holder, showField, goods, "");
    }

    @SuppressLint("SetTextI18n")
    public static void bindGoodsFieldsWithSuffix(BaseListAdapter.BaseViewHolder holder, List<String> showField, Goods goods, String batchSuffix) {
        // Normalizing first means every value written below is non-null; code "8" builds its own
        // string and is never null.
        normalizeGoods(goods);

        // The index i picks the pair of views and showField.get(i) picks what they show. For
        // example, with the list ["7", "2"], codeText gets the translated barcode label plus colon
        // and barcodeText gets goods.barcode, then countText and specText get the goods-name label
        // and goods_name. The holder's field names do not describe their content; the code list
        // decides it. An empty list binds nothing.
        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    holder.codeText.setText(getFieldLabel(showField.get(i)));
                    // The suffix reaches the screen only where code "8" appears in the list, at
                    // whatever position that is.
                    holder.barcodeText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.codeText.setVisibility(View.VISIBLE);
                    holder.barcodeText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.countText.setText(getFieldLabel(showField.get(i)));
                    holder.specText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.specText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.stockText.setText(getFieldLabel(showField.get(i)));
                    holder.statusText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.stockText.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.priceText.setText(getFieldLabel(showField.get(i)));
                    holder.remarkText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.remarkText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.nameText.setText(getFieldLabel(showField.get(i)));
                    holder.skuText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.skuText.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.unitText.setText(getFieldLabel(showField.get(i)));
                    holder.orderText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.unitText.setVisibility(View.VISIBLE);
                    holder.orderText.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    holder.dateText.setText(getFieldLabel(showField.get(i)));
                    holder.colorText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.colorText.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    holder.batchText.setText(getFieldLabel(showField.get(i)));
                    holder.sizeText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.batchText.setVisibility(View.VISIBLE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    holder.weightText.setText(getFieldLabel(showField.get(i)));
                    holder.volumeText.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    holder.weightText.setVisibility(View.VISIBLE);
                    holder.volumeText.setVisibility(View.VISIBLE);
                    break;
                // Positions from the tenth entry onward have no view pair, so a longer code list
                // shows only its first nine fields.
                default:
                    break;
            }
        }
    }

    /**
     * Same positional layout as bindGoodsFieldsWithSuffix but without a suffix; when isShowDefect
     * is set and defect equals 1, each shown value is rewritten with a highlighted prefix.
     */
    @SuppressLint("SetTextI18n")
    public static void bindGoodsFieldsWithDefect(BaseListAdapter.BaseViewHolder holder, List<String> showField, Goods goods, boolean isShowDefect) {
        normalizeGoods(goods);

        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    holder.codeText.setText(getFieldLabel(showField.get(i)));
                    // This plain value stays on screen unless the defect branch below replaces it.
                    holder.barcodeText.setText(getFieldValue(showField.get(i), goods));
                    holder.codeText.setVisibility(View.VISIBLE);
                    holder.barcodeText.setVisibility(View.VISIBLE);
                    // Both conditions must hold; a defect value other than exactly 1 leaves the
                    // plain value.
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            // The spannable is the character "残" followed by the value, and the
                            // span from 0 to 1 covers exactly that first character with a red
                            // background. For a value "ABC" the view shows "残ABC" with red only
                            // behind the first character. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                            // inserted at either edge of the span from taking the color.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.barcodeText.setText(ssb);
                        }
                    }
                    break;
                case 1:
                    holder.countText.setText(getFieldLabel(showField.get(i)));
                    holder.specText.setText(getFieldValue(showField.get(i), goods));
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.specText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.specText.setText(ssb);
                        }
                    }
                    break;
                case 2:
                    holder.stockText.setText(getFieldLabel(showField.get(i)));
                    holder.statusText.setText(getFieldValue(showField.get(i), goods));
                    holder.stockText.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusText.setText(ssb);
                        }
                    }
                    break;
                case 3:
                    holder.priceText.setText(getFieldLabel(showField.get(i)));
                    holder.remarkText.setText(getFieldValue(showField.get(i), goods));
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.remarkText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.remarkText.setText(ssb);
                        }
                    }
                    break;
                case 4:
                    holder.nameText.setText(getFieldLabel(showField.get(i)));
                    holder.skuText.setText(getFieldValue(showField.get(i), goods));
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.skuText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.skuText.setText(ssb);
                        }
                    }
                    break;
                case 5:
                    holder.unitText.setText(getFieldLabel(showField.get(i)));
                    holder.orderText.setText(getFieldValue(showField.get(i), goods));
                    holder.unitText.setVisibility(View.VISIBLE);
                    holder.orderText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.orderText.setText(ssb);
                        }
                    }
                    break;
                case 6:
                    holder.dateText.setText(getFieldLabel(showField.get(i)));
                    holder.colorText.setText(getFieldValue(showField.get(i), goods));
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.colorText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.colorText.setText(ssb);
                        }
                    }
                    break;
                case 7:
                    holder.batchText.setText(getFieldLabel(showField.get(i)));
                    holder.sizeText.setText(getFieldValue(showField.get(i), goods));
                    holder.batchText.setVisibility(View.VISIBLE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.sizeText.setText(ssb);
                        }
                    }
                    break;
                case 8:
                    holder.weightText.setText(getFieldLabel(showField.get(i)));
                    holder.volumeText.setText(getFieldValue(showField.get(i), goods));
                    holder.weightText.setVisibility(View.VISIBLE);
                    holder.volumeText.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.volumeText.setText(ssb);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards with defect marking switched off, so only labels and plain values are written.
     */
    public static void bindGoodsInfo(BaseItemHolder h, List<String> showField, Goods goods) {
        bindGoodsInfoWithDefect(h, showField, goods, false);
    }

    @SuppressLint("SetTextI18n")
    public static void bindGoodsInfoWithDefect(BaseItemHolder h, List<String> showField, Goods goods, boolean isShowDefect) {
        // Normalization must happen before the loop because getFieldValue returns the raw
        // attributes and the defect branch concatenates them into the prefixed text.
        normalizeGoods(goods);

        // Positions map to BaseItemHolder pairs in this order: 0 to baseText2/11, 1 to 3/12, 2 to
        // 5/14, 3 to 6/15, 4 to 1/10, 5 to 4/13, 6 to 8/17, 7 to 7/16, 8 to 9/18. In each pair the
        // value index is the label index plus nine. Every later BaseItemHolder or RadioItemHolder
        // binder uses this same mapping, so a change here has to be repeated in each.
        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    h.baseText11.setText(getFieldValue(showField.get(i), goods));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            // Builds the prefixed value the same way as in
                            // bindGoodsFieldsWithDefect: "残" plus the value, with a red background
                            // only on the first character.
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText11.setText(ssb);
                        }
                    }
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getFieldValue(showField.get(i), goods));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText12.setText(ssb);
                        }
                    }
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getFieldValue(showField.get(i), goods));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText14.setText(ssb);
                        }
                    }
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getFieldValue(showField.get(i), goods));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText15.setText(ssb);
                        }
                    }
                    break;
                case 4:
                    // Position 4 goes to baseText1/10, out of numeric order, as the mapping noted
                    // above requires.
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getFieldValue(showField.get(i), goods));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText10.setText(ssb);
                        }
                    }
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getFieldValue(showField.get(i), goods));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText13.setText(ssb);
                        }
                    }
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getFieldValue(showField.get(i), goods));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText17.setText(ssb);
                        }
                    }
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getFieldValue(showField.get(i), goods));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText16.setText(ssb);
                        }
                    }
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getFieldValue(showField.get(i), goods));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    if (isShowDefect) {
                        if (goods.defect == 1) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder("残" + getFieldValue(showField.get(i), goods));
                            ssb.setSpan(new BackgroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            h.baseText18.setText(ssb);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the standard position-to-pair mapping and plain values, and also enlarges both views of
     * each shown pair to 20sp. Nothing in this class sets the size back, so a holder reused by
     * another binder keeps the larger text on those views.
     */
    @SuppressLint("SetTextI18n")
    public static void bindLargeGoodsInfo(BaseItemHolder h, List<String> showField, Goods goods) {
        normalizeGoods(goods);

        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    h.baseText11.setText(getFieldValue(showField.get(i), goods));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    // COMPLEX_UNIT_SP scales the 20 with the user's system font-size setting,
                    // unlike pixel units.
                    h.baseText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getFieldValue(showField.get(i), goods));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    h.baseText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getFieldValue(showField.get(i), goods));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    h.baseText5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getFieldValue(showField.get(i), goods));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    h.baseText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText15.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 4:
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getFieldValue(showField.get(i), goods));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    h.baseText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getFieldValue(showField.get(i), goods));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    h.baseText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getFieldValue(showField.get(i), goods));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    h.baseText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText17.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getFieldValue(showField.get(i), goods));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    h.baseText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText16.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getFieldValue(showField.get(i), goods));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    h.baseText9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    h.baseText18.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds an owner row before the standard field pairs when isOpenOwner is set; with the flag
     * false the owner views are not touched at all, so their earlier visibility and text stay as
     * they were.
     */
    public static void bindOwnerGoodsInfo(RadioItemHolder h, List<String> showField, Goods goods, boolean isOpenOwner) {
        normalizeGoods(goods);
        if (isOpenOwner) {
            h.radioText8.setVisibility(View.VISIBLE);
            h.radioText9.setVisibility(View.VISIBLE);
            // owner_name is not one of the fields normalizeGoods fills, so it is checked here: an
            // empty or null name, as judged by StringUtil.isEmpty, becomes "" and anything else is
            // shown unchanged.
            h.radioText9.setText(StringUtil.isEmpty(goods.owner_name) ? "" : goods.owner_name);
            // Uses the same dark color that highlightText applies to the first field label.
            h.radioText8.setTextColor(Color.parseColor("#212831"));
        }

        // Standard position-to-pair mapping with plain values; only position 0 passes true to
        // highlightText, so only that label is recolored.
        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    h.baseText11.setText(getFieldValue(showField.get(i), goods));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    highlightText(true, h.baseText2, h.baseText11);
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getFieldValue(showField.get(i), goods));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText3, h.baseText12);
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getFieldValue(showField.get(i), goods));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText5, h.baseText14);
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getFieldValue(showField.get(i), goods));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText6, h.baseText15);
                    break;
                case 4:
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getFieldValue(showField.get(i), goods));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText1, h.baseText10);
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getFieldValue(showField.get(i), goods));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText4, h.baseText13);
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getFieldValue(showField.get(i), goods));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText8, h.baseText17);
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getFieldValue(showField.get(i), goods));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText7, h.baseText16);
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getFieldValue(showField.get(i), goods));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    highlightText(false, h.baseText9, h.baseText18);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds plain values with the standard mapping and puts the defect icon on the first label
     * when useBigIcon is set and goods.defect equals 1. Every other position calls setDefectIcon
     * with isFirst false, which removes all compound drawables from those labels, clearing icons
     * left from earlier rows.
     */
    public static void bindGoodsInfoWithIcons(Context context, RadioItemHolder h, List<String> showField, Goods goods, boolean useBigIcon) {
        // normalizeGoods does not change defect, so the defect checks below see the caller's
        // value.
        normalizeGoods(goods);

        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    h.baseText11.setText(getFieldValue(showField.get(i), goods));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    // The three conditions combine inside setDefectIcon; a defect value of 0 or 2
                    // clears the first label's drawables instead of drawing the icon.
                    setDefectIcon(true, h.baseText2, useBigIcon, goods.defect == 1, context);
                    highlightText(true, h.baseText2, h.baseText11);
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getFieldValue(showField.get(i), goods));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    // isFirst false sends the call to the clearing branch whatever the other flags
                    // are.
                    setDefectIcon(false, h.baseText3, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText3, h.baseText12);
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getFieldValue(showField.get(i), goods));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText5, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText5, h.baseText14);
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getFieldValue(showField.get(i), goods));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText6, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText6, h.baseText15);
                    break;
                case 4:
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getFieldValue(showField.get(i), goods));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText1, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText1, h.baseText10);
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getFieldValue(showField.get(i), goods));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText4, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText4, h.baseText13);
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getFieldValue(showField.get(i), goods));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText8, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText8, h.baseText17);
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getFieldValue(showField.get(i), goods));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText7, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText7, h.baseText16);
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getFieldValue(showField.get(i), goods));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText9, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText9, h.baseText18);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Derives the defect flag from goods.defect equal to 1 and then runs the chain WithFlags to
     * Full, which adds an empty suffix.
     */
    public static void bindGoodsInfoWithContext(Context context, BaseItemHolder h, List<String> showField, Goods goods, boolean useBigIcon) {
        bindGoodsInfoWithFlags(context, h, showField, goods, useBigIcon, goods.defect == 1);
    }

    public static void bindGoodsInfoWithFlags(Context context, BaseItemHolder h, List<String> showField, Goods goods, boolean useBigIcon, boolean isDefect) {
        // Lets a caller supply isDefect independently of goods.defect, for example showing the
        // icon for a goods whose defect field is 0.
        bindGoodsInfoFull(context, h, showField, goods, useBigIcon, isDefect, "");
    }

    /**
     * The most general BaseItemHolder binder: standard pair mapping, values from
     * getFieldValueWithSuffix so code "8" ends with batchSuffix, the defect icon driven by the
     * caller's isDefect rather than the goods field, and only the first label highlighted.
     */
    public static void bindGoodsInfoFull(Context context, BaseItemHolder h, List<String> showField, Goods goods, boolean useBigIcon, boolean isDefect, String batchSuffix) {
        normalizeGoods(goods);

        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    // If code "8" is the first entry of the list, the suffix appears in this first
                    // value; the icon and highlight decisions do not depend on which code sits
                    // here.
                    h.baseText11.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    // Only this call passes true, so at most one icon per row, on baseText2; the
                    // other eight calls clear their labels' drawables.
                    setDefectIcon(true, h.baseText2, useBigIcon, isDefect, context);
                    highlightText(true, h.baseText2, h.baseText11);
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText3, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText3, h.baseText12);
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText5, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText5, h.baseText14);
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText6, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText6, h.baseText15);
                    break;
                case 4:
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText1, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText1, h.baseText10);
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText4, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText4, h.baseText13);
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText8, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText8, h.baseText17);
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText7, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText7, h.baseText16);
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getFieldValueWithSuffix(showField.get(i), goods, batchSuffix));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText9, useBigIcon, isDefect, context);
                    highlightText(false, h.baseText9, h.baseText18);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * DaoGoods counterpart of bindGoodsInfoWithIcons for a BaseItemHolder: same pair mapping,
     * values from getDaoFieldValue with no suffix, and the defect icon on the first label when
     * useBigIcon is set and the DaoGoods defect field equals 1.
     */
    public static void bindDaoGoodsInfo(Context context, BaseItemHolder h, List<String> showField, DaoGoods goods, boolean useBigIcon) {
        // Must run before the loop so that getDaoFieldValue never hands a null attribute to
        // setText.
        normalizeDaoGoods(goods);

        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    h.baseText11.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    // The defect test reads the DaoGoods object's own defect field, which
                    // normalizeDaoGoods leaves unchanged.
                    setDefectIcon(true, h.baseText2, useBigIcon, goods.defect == 1, context);
                    highlightText(true, h.baseText2, h.baseText11);
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText3, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText3, h.baseText12);
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText5, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText5, h.baseText14);
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText6, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText6, h.baseText15);
                    break;
                case 4:
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText1, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText1, h.baseText10);
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText4, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText4, h.baseText13);
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText8, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText8, h.baseText17);
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText7, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText7, h.baseText16);
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getDaoFieldValue(showField.get(i), goods));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    setDefectIcon(false, h.baseText9, useBigIcon, goods.defect == 1, context);
                    highlightText(false, h.baseText9, h.baseText18);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Like bindGoodsInfoWithIcons but with the short-type icon in place of the defect icon: the
     * first label gets an icon chosen from goods.short_type, and every other label has its
     * compound drawables removed.
     */
    @SuppressLint("SetTextI18n")
    public static void bindShortTypeGoodsInfo(Context context, RadioItemHolder h, List<String> showField, Goods goods, boolean useBigIcon) {
        // short_type is not normalized; setShortTypeIcon compares it with equals on the string
        // literals, so a null value selects the default icon instead of failing.
        normalizeGoods(goods);

        for (int i = 0; i < showField.size(); i++) {
            switch (i) {
                case 0:
                    h.baseText2.setText(getFieldLabel(showField.get(i)));
                    h.baseText11.setText(getFieldValue(showField.get(i), goods));
                    h.baseText2.setVisibility(View.VISIBLE);
                    h.baseText11.setVisibility(View.VISIBLE);
                    // The icon appears only when context is non-null and useBigIcon is set;
                    // otherwise the first label's existing drawables stay as they were.
                    setShortTypeIcon(true, h.baseText2, goods.short_type, context, useBigIcon);
                    highlightText(true, h.baseText2, h.baseText11);
                    break;
                case 1:
                    h.baseText3.setText(getFieldLabel(showField.get(i)));
                    h.baseText12.setText(getFieldValue(showField.get(i), goods));
                    h.baseText3.setVisibility(View.VISIBLE);
                    h.baseText12.setVisibility(View.VISIBLE);
                    // isFirst false makes setShortTypeIcon clear this label's drawables regardless
                    // of short_type or useBigIcon.
                    setShortTypeIcon(false, h.baseText3, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText3, h.baseText12);
                    break;
                case 2:
                    h.baseText5.setText(getFieldLabel(showField.get(i)));
                    h.baseText14.setText(getFieldValue(showField.get(i), goods));
                    h.baseText5.setVisibility(View.VISIBLE);
                    h.baseText14.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText5, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText5, h.baseText14);
                    break;
                case 3:
                    h.baseText6.setText(getFieldLabel(showField.get(i)));
                    h.baseText15.setText(getFieldValue(showField.get(i), goods));
                    h.baseText6.setVisibility(View.VISIBLE);
                    h.baseText15.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText6, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText6, h.baseText15);
                    break;
                case 4:
                    h.baseText1.setText(getFieldLabel(showField.get(i)));
                    h.baseText10.setText(getFieldValue(showField.get(i), goods));
                    h.baseText1.setVisibility(View.VISIBLE);
                    h.baseText10.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText1, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText1, h.baseText10);
                    break;
                case 5:
                    h.baseText4.setText(getFieldLabel(showField.get(i)));
                    h.baseText13.setText(getFieldValue(showField.get(i), goods));
                    h.baseText4.setVisibility(View.VISIBLE);
                    h.baseText13.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText4, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText4, h.baseText13);
                    break;
                case 6:
                    h.baseText8.setText(getFieldLabel(showField.get(i)));
                    h.baseText17.setText(getFieldValue(showField.get(i), goods));
                    h.baseText8.setVisibility(View.VISIBLE);
                    h.baseText17.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText8, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText8, h.baseText17);
                    break;
                case 7:
                    h.baseText7.setText(getFieldLabel(showField.get(i)));
                    h.baseText16.setText(getFieldValue(showField.get(i), goods));
                    h.baseText7.setVisibility(View.VISIBLE);
                    h.baseText16.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText7, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText7, h.baseText16);
                    break;
                case 8:
                    h.baseText9.setText(getFieldLabel(showField.get(i)));
                    h.baseText18.setText(getFieldValue(showField.get(i), goods));
                    h.baseText9.setVisibility(View.VISIBLE);
                    h.baseText18.setVisibility(View.VISIBLE);
                    setShortTypeIcon(false, h.baseText9, goods.short_type, context, useBigIcon);
                    highlightText(false, h.baseText9, h.baseText18);
                    break;
                // Entries past the ninth position are ignored, as in every other binder here.
                default:
                    break;
            }
        }
    }
}
