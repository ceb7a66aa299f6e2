/*
 * Drives a tablet picking screen for a presenter, drawing a five-by-five slot grid per level, a
 * list of goods and the details of the current item. Once the views are bound, afterViews hands
 * the fragment arguments to the presenter, and from then on the presenter pushes data back through
 * addTextView, initPosition, ShowCurrentInfo, refreshList, setText and endAll. Input flows the
 * other way: list taps, the submit button and horizontal flings on the detail area each become a
 * presenter call with a numeric code. initPosition must run before refreshList, since it creates
 * the adapter that refreshList notifies.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPadPickingPresenter;
import com.telvodor.wms.aninterface.view.IPadPickingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.adapter.PadPickingAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;
import java.util.Stack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_pad_picking)
public class PadPickingFragment extends BaseFragment<IPadPickingPresenter> implements IPadPickingView {

    @ViewById(R.id.position_type)TextView posType;
    @ViewById(R.id.list_view)ListView listView;
    @ViewById(R.id.line2)LinearLayout line2;
    @ViewById(R.id.line1)LinearLayout line1;
    @ViewById(R.id.line3)LinearLayout line3;
    @ViewById(R.id.line4)LinearLayout line4;
    @ViewById(R.id.line5)LinearLayout line5;
    @ViewById(R.id.position)TextView position;
    @ViewById(R.id.column1)TextView colum1;
    @ViewById(R.id.column2)TextView colum2;
    @ViewById(R.id.column3)TextView colum3;
    @ViewById(R.id.column4)TextView colum4;
    @ViewById(R.id.column5)TextView colum5;
    @ViewById(R.id.submit)TextView submit;
    @ViewById(R.id.current_num)TextView current_num;
    @ViewById(R.id.tv_stockNum)TextView tvStockNum;

    @ViewById(R.id.tv_spec_no_title)TextView tvSpecNoTitle;
    @ViewById(R.id.tv_spec_no)TextView tvSpecNo;
    @ViewById(R.id.tv_good_name_title)TextView tvGoodNameTitle;
    @ViewById(R.id.tv_good_name)TextView tvGoodName;
    @ViewById(R.id.tv_short_name_title)TextView tvShortNameTitle;
    @ViewById(R.id.tv_short_name)TextView tvShortName;
    @ViewById(R.id.tv_good_no_title)TextView tvGoodNoTitle;
    @ViewById(R.id.tv_good_no)TextView tvGoodNo;
    @ViewById(R.id.tv_good_spec_name_title)TextView tvSpecNameTitle;
    @ViewById(R.id.tv_good_spec_name)TextView tvSpecName;
    @ViewById(R.id.tv_good_base_unit_title)TextView tvBaseUnitTitle;
    @ViewById(R.id.tv_good_base_unit)TextView tvBaseUnit;
    @ViewById(R.id.tv_good_barcode_title)TextView tvBarcodeTitle;
    @ViewById(R.id.tv_good_barcode)TextView tvBarcode;
    private Stack<View> mStack=new Stack<>();

    /**
     * Minimum horizontal travel, in pixels, between the down and up points for a fling to count as
     * a swipe.
     */
    final int FLIP_DISTANCE=100;
    /**
     * Created in afterViews and fed by showTouch, which therefore relies on afterViews having run.
     */
    GestureDetector gestureDetector;

    /**
     * Set by initPosition over the goods list and used by refreshList, so it stays null until
     * initPosition runs.
     */
    private PadPickingAdapter mAdapter;
    /**
     * Runs once the views are bound; the presenter receives the fragment arguments here, and this
     * is where it starts pushing data into this view.
     */
    @AfterViews
    void afterViews(){
        setActionBarTitle("平板拣货");
        mPresenter.initWithData(getArguments());
        gestureDetector=new GestureDetector(getActivity(),new MyOnGestureListener());
    }

    /**
     * Tapping a goods row passes its index to the presenter, with a leading 0 argument.
     */
    @ItemClick(R.id.list_view)void itemClick(int position) {
        mPresenter.onItemClick(0, position);
    }

    /**
     * The detector's result is returned so that touches it claims keep coming; because onDown
     * answers true, the area keeps receiving the move and up events the detector needs to
     * recognise a fling.
     */
    @Touch(R.id.linear_show)boolean showTouch(View view,MotionEvent event){
        return gestureDetector.onTouchEvent(event);
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Only the start and end x are compared, and velocity is ignored. A finger moving right to
         * left by more than FLIP_DISTANCE (x 500 to 350, a 150 px gap) sends code 4, left to right
         * sends code 3, and any move with 100 px or less of horizontal travel sends nothing and
         * returns false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result=false;
            if(e1.getX()-e2.getX()> FLIP_DISTANCE){
                mPresenter.onConfirmClick(4);
                result=true;
            }else if(e2.getX()-e1.getX()> FLIP_DISTANCE){
                mPresenter.onConfirmClick(3);
                result=true;
            }
            return result;
        }
    }

    /**
     * The submit button confirms with code 1, the same presenter call that flings make with codes
     * 3 and 4.
     */
    @Click(R.id.submit)void subClick() {
        mPresenter.onConfirmClick(1);
    }

    /**
     * Redraws the grid for one level: slots (level-1)*25+1 through level*25, five per row A to E,
     * under column headers level*5-4 to level*5. For level 2 that is slots 26 to 50 under headers
     * 6 to 10, with slot 33 landing in row B, third cell. Boxes are matched to slots by
     * picklist_seq while walking forward, so the list must hold this level's boxes in ascending
     * seq order; a box that never matches holds j in place, and every later box stays grey.
     */
    @Override
    public void addTextView(List<PickListBox> pickListBoxes,int level) {
        // Clears the rows first so that each call replaces the cells instead of appending to them,
        // leaving only the row labels.
        remove();

        // An empty list gets one placeholder box with seq 0, which no slot of level 1 or above
        // matches, so the loop always has an element to read and every slot turns grey. The
        // placeholder is added to the caller's own list.
        if (pickListBoxes.size() == 0) {
            PickListBox pickListBox = new PickListBox();
            pickListBox.spec_num = 0;
            pickListBox.picklist_seq = 0;
            pickListBoxes.add(pickListBox);
        }

        colum5.setText(""+(level*5));
        colum4.setText(""+(level*5-1));
        colum3.setText(""+(level*5-2));
        colum2.setText(""+(level*5-3));
        colum1.setText(""+(level*5-4));

        String color="";
        int j=0;
        for (int i = ((level-1)*25+1); i <=level*25; i++) {
            // Once all boxes are used, j stays at the last one, so later slots keep reading that
            // box, fail to match and stay grey instead of indexing past the end.
            if (j >= pickListBoxes.size()) j=pickListBoxes.size()-1;
            PickListBox pickListBox = pickListBoxes.get(j);
            // Slots with no box are grey with no text. Counts below 1 take the first color and
            // counts above 15 share the last.
            if (i != pickListBox.picklist_seq) color = "#999999";
            else if (pickListBox.spec_num <= 15) color = colorList[Math.max(1, (int) pickListBox.spec_num)];
            else color = colorList[15];

            // Position within the level, from 1 to 25: slot 50 gives 0, which is mapped back to 25
            // so that it lands in the last cell of row E.
            int a=i%25;
            if(a==0)a=25;
            // Each row takes five consecutive positions; the first position of each row (1, 6, 11,
            // 16, 21) is flagged so its cell gets no left margin next to the row label, and
            // unmatched slots get empty text.
            if (a < 6) {

                line1.addView(newTextView(color,i != pickListBox.picklist_seq ? "" : ""+ FloatToInt.FtoI(pickListBox.spec_num),a==1));
            } else if (a>=6 && a<11) {

                line2.addView(newTextView(color,i != pickListBox.picklist_seq ? "" : ""+FloatToInt.FtoI(pickListBox.spec_num),a==6));
            } else if (a>=11&& a<16) {
                line3.addView(newTextView(color, i != pickListBox.picklist_seq ? "" : ""+FloatToInt.FtoI(pickListBox.spec_num),a==11));
            } else if (a>=16&& a<21) {
                line4.addView(newTextView(color, i != pickListBox.picklist_seq ? "" : ""+FloatToInt.FtoI(pickListBox.spec_num),a==16));
            }else if (a>=21&& a<26) {
                line5.addView(newTextView(color, i != pickListBox.picklist_seq ? "" : ""+FloatToInt.FtoI(pickListBox.spec_num),a==21));
            }
            // Only a drawn box advances j. With boxes at seq 3 and 7 on level 1, slot 3 draws the
            // first box and moves j to 1, slots 4 to 6 stay grey, and slot 7 draws the second.
            if (i == pickListBox.picklist_seq) j++;
        }
    }

    /**
     * Leaves each row holding only its 60 px grey label, A to E, so the cells added afterwards sit
     * to its right.
     */
    private void remove() {
        line1.removeAllViews();
        line2.removeAllViews();
        line3.removeAllViews();
        line4.removeAllViews();
        line5.removeAllViews();
        line1.addView(newFirstTextView("A",true));
        line2.addView(newFirstTextView("B",false));
        line3.addView(newFirstTextView("C",false));
        line4.addView(newFirstTextView("D",false));
        line5.addView(newFirstTextView("E",false));
    }

    @Override
    public void initPosition(List<Goods> goodsList, String positiontype_name) {
        mAdapter = new PadPickingAdapter(goodsList);
        listView.setAdapter(mAdapter);
        posType.setText(positiontype_name);
    }

    @Override
    public void ShowCurrentInfo(Goods goods,int showwhich,int currentPkoutNum,boolean canPickNum) {
        position.setText(goods.position_no);
        submit.setText(FloatToInt.FtoI(goods.num) + "件确认");
        if(goods.check_finshed==1) submit.setBackgroundColor(Color.parseColor("#999999"));
        else submit.setBackgroundColor(Color.parseColor("#199ED8"));
        current_num.setText("当前:" + currentPkoutNum + "件");
        if(canPickNum) {
            tvStockNum.setVisibility(View.VISIBLE);
            tvStockNum.setText("可拣量："+ FloatToInt.FtoI(goods.stock_num));
        }
        else tvStockNum.setVisibility(View.GONE);
        showGoodsinfoDetails(goods,showwhich);
    }

    /**
     * Reads showwhich as decimal digits starting from the lowest, each digit revealing one title
     * and value pair: 1 spec no, 2 goods name, 3 short name, 4 goods no, 5 spec name, 6 base unit,
     * 7 barcode, and any other digit the goods name. For 153 it shows short name, spec name and
     * spec no; a middle zero, as in 102, shows the goods name; 0 shows nothing. Views are only
     * made visible, never hidden, so fields shown for an earlier item stay shown.
     */
    private void showGoodsinfoDetails(Goods goods,int showwhich){
        while (showwhich!=0){
            switch (showwhich%10){
                case 1:
                    tvSpecNoTitle.setVisibility(View.VISIBLE);
                    tvSpecNo.setVisibility(View.VISIBLE);
                    tvSpecNo.setText(goods.spec_no);
                    break;
                case 2:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(goods.goods_name);
                    break;
                case 3:
                    tvShortNameTitle.setVisibility(View.VISIBLE);
                    tvShortName.setVisibility(View.VISIBLE);
                    tvShortName.setText(goods.short_name);
                    break;
                case 4:
                    tvGoodNoTitle.setVisibility(View.VISIBLE);
                    tvGoodNo.setVisibility(View.VISIBLE);
                    tvGoodNo.setText(goods.goods_no);
                    break;
                case 5:
                    tvSpecNameTitle.setVisibility(View.VISIBLE);
                    tvSpecName.setVisibility(View.VISIBLE);
                    tvSpecName.setText(goods.spec_name);
                    break;
                case 6:
                    tvBaseUnitTitle.setVisibility(View.VISIBLE);
                    tvBaseUnit.setVisibility(View.VISIBLE);
                    tvBaseUnit.setText(goods.base_unit);
                    break;
                case 7:
                    tvBarcodeTitle.setVisibility(View.VISIBLE);
                    tvBarcode.setVisibility(View.VISIBLE);
                    tvBarcode.setText(goods.barcode);
                    break;
                default:
                    tvGoodNameTitle.setVisibility(View.VISIBLE);
                    tvGoodName.setVisibility(View.VISIBLE);
                    tvGoodName.setText(goods.goods_name);
                    break;
            }
            showwhich=showwhich/10;
        }
    }

    @Override
    public void refreshList(int Position) {
        mAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(Position);
    }

    @Override
    public void endAll() {
        getActivity().finish();
    }

    /**
     * Indexed by a box's spec count, 1 to 15; entry 0 is never read because the index is raised to
     * at least 1.
     */
    String[] colorList = {"", "#FFCC00", "#FF33CC", "#FF1122", "#00CC88", "#0044DD", "#99CC11", "#BB9922", "#660066", "#9922FF", "#FF6600", "#557777", "#220055", "#119977", "#0099EE", "#991122"};

    /**
     * Builds one grid cell: weight 1 with MATCH_PARENT splits each row's remaining width evenly
     * among its five cells, and every cell except the first in its row gets an 8 px left gap.
     */
    private TextView newTextView(String color,String text,boolean isFirst){
        TextView textView=new TextView(getActivity());
        textView.setTextSize(40);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.parseColor(color));
        textView.setText(text);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
        if(!isFirst) linearParams.setMargins(8, 0, 0, 0);
        textView.setLayoutParams(linearParams);
        return textView;
    }

    /**
     * Builds a fixed 60 px wide row label with dark text on a light grey background.
     */
    private TextView newFirstTextView(String text,boolean isFirst){
        TextView textView=new TextView(getActivity());
        textView.setTextSize(24);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.parseColor("#CCCCCC"));
        textView.setText(text);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(60,ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(linearParams);
        return textView;
    }

    @Override
    public void setText(int which, String text) {
        switch (which){
            case 0:
                submit.setText(text);
                break;
            case 1:
                current_num.setText(text);
                break;
            default:
                break;
        }
    }

    @Override
    public String getFragmentClassName(int which) {
        return which == 2 ? CollectAreaConfirmFragment_.class.getName() : super.getFragmentClassName(which);
    }
}
