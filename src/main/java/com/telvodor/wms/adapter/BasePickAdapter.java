/*
 * Lays out a pick list where, while editing is on, the first row shows three input fields and
 * every later row shows plain texts and two state views. Each view holder looks up its views once
 * and hands itself to the subclass through initHolder. bindViewHolder picks the mode per position,
 * switches visibility both ways, and then lets the subclass fill the row via fillRow. For the
 * input row, bindEdit first detaches one text watcher per input, calls bindInputs, then
 * re-attaches the watchers. The watchers forward each edit to whichever of the three value
 * listeners is set at that moment.
 */
package com.telvodor.wms.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public abstract class BasePickAdapter extends GoodsListAdapter2 {

    /**
     * Read when a watcher fires, not when it is attached, so a listener set after binding still
     * gets later edits; while one is null, edits to that input are dropped.
     */
    private OnValueChangedListener firstEditListener;
    private OnValueChangedListener secondEditListener;
    private OnValueChangedListener thirdEditListener;

    /**
     * The holder most recently bound in input mode; bindEdit sets it and then moves focus into its
     * first input.
     */
    private PickViewHolder currentHolder = null;
    public String hint;
    public boolean selectMode = false;
    public OnItemViewListener itemClickListener;
    private boolean editable = true;

    public class PickViewHolder extends BaseViewHolder {

        public TextView tvSeqOne;
        public TextView tvSeqTwo;
        public TextView tvSeqThree;
        public TextView tvSeqFour;
        public TextView tvSeqFive;
        public TextView tvSeqSix;
        public TextView tvSeqSeven;
        public TextView tvSeqEight;
        public TextView tvSeqNine;
        public TextView tvSeqTen;
        public TextView tvSeqEleven;
        public TextView tvSeqTwelve;
        public TextView tvSeqThirteen;
        public TextView tvSeqFourteen;
        public TextView tvSeqFifteen;
        public TextView tvSeqSixteen;
        public TextView tvSeqSeventeen;
        public TextView tvSeqEighteen;
        public TextView tvSeqNineteen;
        public TextView tvLabelFirst;
        public EditText inputFirst;
        public TextView tvLabelSecond;
        public EditText inputSecond;
        public TextView tvLabelThird;
        public EditText inputThird;
        public TextView tvLabelFourth;
        public TextView tvStateA;
        public TextView tvStateB;
        public LinearLayout rowLayout;

        /**
         * Keeps every looked-up view in a field so binding does no further view lookups; a view id
         * missing from the layout leaves its field null.
         */
        public PickViewHolder(View v) {
            super(v, true);
            tvSeqOne = v.findViewById(R.id.tv_seq_one);
            tvSeqTwo = v.findViewById(R.id.tv_seq_two);
            tvSeqThree = v.findViewById(R.id.tv_seq_three);
            tvSeqFour = v.findViewById(R.id.tv_seq_four);
            tvSeqFive = v.findViewById(R.id.tv_seq_five);
            tvSeqSix = v.findViewById(R.id.tv_seq_six);
            tvSeqSeven = v.findViewById(R.id.tv_seq_seven);
            tvSeqEight = v.findViewById(R.id.tv_seq_eight);
            tvSeqNine = v.findViewById(R.id.tv_seq_nine);
            tvSeqTen = v.findViewById(R.id.tv_seq_ten);
            tvSeqEleven = v.findViewById(R.id.tv_seq_eleven);
            tvSeqTwelve = v.findViewById(R.id.tv_seq_twelve);
            tvSeqThirteen = v.findViewById(R.id.tv_seq_thirteen);
            tvSeqFourteen = v.findViewById(R.id.tv_seq_fourteen);
            tvSeqFifteen = v.findViewById(R.id.tv_seq_fifteen);
            tvSeqSixteen = v.findViewById(R.id.tv_seq_sixteen);
            tvSeqSeventeen = v.findViewById(R.id.tv_seq_seventeen);
            tvSeqEighteen = v.findViewById(R.id.tv_seq_eighteen);
            tvSeqNineteen = v.findViewById(R.id.tv_seq_nineteen);
            inputFirst = v.findViewById(R.id.input_first);
            tvLabelFirst = v.findViewById(R.id.tv_label_first);
            tvLabelSecond = v.findViewById(R.id.tv_label_second);
            tvLabelThird = v.findViewById(R.id.tv_label_third);
            inputSecond = v.findViewById(R.id.input_second);
            inputThird = v.findViewById(R.id.input_third);
            tvStateA = v.findViewById(R.id.tv_state_a);
            tvStateB = v.findViewById(R.id.tv_state_b);
            rowLayout = v.findViewById(R.id.row_layout);
            tvLabelFourth = v.findViewById(R.id.tv_label_fourth);

            // Called last, after every field above is assigned, so the subclass may use any of
            // them; it runs during construction, before any row is bound.
            initHolder(this);
        }

        @Override
        public void bindData(Goods goods) {
        }

    }

    /**
     * Called once for each new holder, from its constructor.
     */
    public abstract void initHolder(PickViewHolder holder);

    /**
     * Called on every bind after the visibility switch, so the subclass can set texts without
     * undoing the mode; the input row always passes 0.
     */
    public abstract void fillRow(PickViewHolder holder, int position);

    /**
     * Runs while the three watchers are detached, so text the subclass puts into the inputs does
     * not reach the edit listeners through them.
     */
    public abstract void bindInputs(PickViewHolder holder);

    public BasePickAdapter(List<Goods> items) {
        super(items);
    }

    /**
     * Only the editable first row reaches here; it tints the row, rebinds the watchers and leaves
     * the first input focused with its whole text selected, so typing replaces the old value.
     */
    private void bindEdit(final PickViewHolder holder) {
        currentHolder = holder;
        holder.setRowColor(context.getResources().getColor(R.color.colorPrimary));

        // Each input keeps its watcher in its tag so a reused view does not get it twice.
        SimpleTextWatcher tag1 = (SimpleTextWatcher) holder.inputFirst.getTag();
        if (tag1 == null) {
            tag1 = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (firstEditListener != null) {
                        // The first argument is always 0 from this class, for all three inputs.
                        firstEditListener.onTextChanged(0, holder.inputFirst.getText().toString());
                    }
                }
            };
        } else {
            holder.inputFirst.removeTextChangedListener(tag1);
        }

        SimpleTextWatcher tag2 = (SimpleTextWatcher) holder.inputSecond.getTag();
        if (tag2 == null) {
            tag2 = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (secondEditListener != null) {
                        secondEditListener.onTextChanged(0, holder.inputSecond.getText().toString());
                    }
                }
            };
        } else {
            holder.inputSecond.removeTextChangedListener(tag2);
        }

        SimpleTextWatcher tag3 = (SimpleTextWatcher) holder.inputThird.getTag();
        if (tag3 == null) {
            tag3 = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (thirdEditListener != null) {
                        thirdEditListener.onTextChanged(0, holder.inputThird.getText().toString());
                    }
                }
            };
        } else {
            holder.inputThird.removeTextChangedListener(tag3);
        }

        bindInputs(holder);

        // Watchers go back on only after bindInputs, and the tag keeps the same instance so the
        // next bind can remove it again.
        holder.inputFirst.setTag(tag1);
        holder.inputFirst.addTextChangedListener(tag1);
        holder.inputSecond.setTag(tag2);
        holder.inputSecond.addTextChangedListener(tag2);
        holder.inputThird.setTag(tag3);
        holder.inputThird.addTextChangedListener(tag3);

        currentHolder.inputFirst.requestFocus();
        currentHolder.inputFirst.selectAll();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_pick_list;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PickViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Recycled views may come from either mode, so both branches set the visibility of every
        // switched view and the row color.
        PickViewHolder ccvHolder = (PickViewHolder) holder;
        // When editable, the first row shows the inputs instead of the plain texts.
        if (editable && position == 0) {
            ccvHolder.tvSeqNineteen.setVisibility(View.VISIBLE);
            ccvHolder.inputFirst.setVisibility(View.VISIBLE);

            ccvHolder.tvSeqEighteen.setVisibility(View.GONE);
            ccvHolder.tvSeqSeventeen.setVisibility(View.GONE);
            ccvHolder.inputSecond.setVisibility(View.VISIBLE);
            ccvHolder.inputThird.setVisibility(View.VISIBLE);
            ccvHolder.tvStateA.setVisibility(View.GONE);
            ccvHolder.tvStateB.setVisibility(View.GONE);
            bindEdit(ccvHolder);

            fillRow(ccvHolder, 0);
        } else {
            ccvHolder.tvSeqEighteen.setVisibility(View.VISIBLE);
            ccvHolder.tvSeqSeventeen.setVisibility(View.VISIBLE);
            ccvHolder.tvSeqNineteen.setVisibility(View.GONE);
            ccvHolder.inputFirst.setVisibility(View.GONE);
            ccvHolder.inputSecond.setVisibility(View.GONE);
            ccvHolder.inputThird.setVisibility(View.GONE);
            ccvHolder.tvStateA.setVisibility(View.VISIBLE);
            ccvHolder.tvStateB.setVisibility(View.VISIBLE);

            // Resets the primary tint a recycled input row would otherwise carry over.
            ccvHolder.setRowColor(Color.WHITE);

            fillRow(ccvHolder, position);
        }
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    public void setSecondEditListener(OnValueChangedListener listener) {
        this.secondEditListener = listener;
    }

    public void setItemClickListener(OnItemViewListener l) {
        this.itemClickListener = l;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setFirstEditListener(OnValueChangedListener firstEditListener) {
        this.firstEditListener = firstEditListener;
    }

    public void setThirdEditListener(OnValueChangedListener listener) {
        this.thirdEditListener = listener;
    }

    public interface OnItemViewListener {
        void onItemClick(int position, View v);
    }

    /**
     * resId receives 0 for every input in this class, so the three setters are what tell the
     * inputs apart.
     */
    public interface OnValueChangedListener {
        void onTextChanged(int resId, String value);
    }

}
