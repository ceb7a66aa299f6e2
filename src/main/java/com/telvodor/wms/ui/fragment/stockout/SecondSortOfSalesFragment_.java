/*
 * Concrete subclass that inflates fragment_second_sort_of_sale and binds the view fields of
 * SecondSortOfSalesFragment by id once the view exists. onCreate swaps in this fragment's
 * OnViewChangedNotifier while super.onCreate runs, so injectBundle registers the fragment on it.
 * onViewCreated later fires that notifier, which runs onViewChanged: it looks up every view,
 * attaches click listeners to skip, print, complete and the product image, and attaches text
 * watchers to the scan and adjust inputs. initViews is called last. onDestroyView clears every
 * reference again, and FragmentBuilder_ builds instances with their arguments attached.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SecondSortOfSalesFragment_
    extends SecondSortOfSalesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    public SecondSortOfSalesFragment_() {
        new HashMap<String, Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class is used as is. Otherwise the layout is inflated with
        // attachToRoot false, because Android attaches a fragment's view to its container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_second_sort_of_sale, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is restored after super.onCreate, so only
        // registrations made during this fragment's creation land on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectBundle(Bundle savedInstanceState) {
        // Registers this fragment with the notifier that onCreate swapped in; the bundle is not
        // read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null rather than throwing when the view does not exist yet or has already been
        // destroyed. The cast is unchecked, so a wrong type only fails at the caller's cast.
        if (rootView == null) {
            return null;
        }
        return ((T)(rootView.findViewById(id)));
    }

    @Override
    public void onDestroyView() {
        // Every field bound in onViewChanged is reset here. A view field added to one of these
        // methods must also be added to the other, or a view from the destroyed layout stays
        // reachable.
        super.onDestroyView();
        rootView = null;
        infoLayout = null;
        pickedLayout = null;
        scanInput = null;
        goodsInput = null;
        positionView = null;
        specNoView = null;
        adjustInput = null;
        numView = null;
        logView = null;
        pickedTotalView = null;
        pickedCountView = null;
        printButton = null;
        skipButton = null;
        stockNumView = null;
        productImage = null;
        pickNoView = null;
        detailLayout = null;
        completeButton = null;
        slot4Label = null;
        slot4Value = null;
        slot0Label = null;
        slot0Value = null;
        slot1Label = null;
        slot1Value = null;
        slot5Label = null;
        slot5Value = null;
        slot2Label = null;
        slot2Value = null;
        slot3Label = null;
        slot3Value = null;
        slot7Label = null;
        slot7Value = null;
        slot6Label = null;
        slot6Value = null;
        slot8Label = null;
        slot8Value = null;
        pickLocationLabel = null;
        goodsLabel = null;
        pickLocationValueLabel = null;
        pickableQtyLabel = null;
        specLabel = null;
        qtyLabel = null;
        pickedQtyLabel = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null. The base class uses several fields
        // without a null check, such as productImage in bindDetail and logView in initViews, so
        // the layout must provide those ids.
        infoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.infoLayout));
        pickedLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.pickedLayout));
        scanInput = ((EditText) hasViews.internalFindViewById(R.id.scanInput));
        goodsInput = ((EditText) hasViews.internalFindViewById(R.id.goodsInput));
        positionView = ((TextView) hasViews.internalFindViewById(R.id.positionView));
        specNoView = ((TextView) hasViews.internalFindViewById(R.id.specNoView));
        adjustInput = ((EditText) hasViews.internalFindViewById(R.id.adjustInput));
        numView = ((TextView) hasViews.internalFindViewById(R.id.numView));
        logView = ((TextView) hasViews.internalFindViewById(R.id.logView));
        pickedTotalView = ((TextView) hasViews.internalFindViewById(R.id.pickedTotalView));
        pickedCountView = ((TextView) hasViews.internalFindViewById(R.id.pickedCountView));
        printButton = ((TextView) hasViews.internalFindViewById(R.id.printButton));
        skipButton = ((TextView) hasViews.internalFindViewById(R.id.skipButton));
        stockNumView = ((TextView) hasViews.internalFindViewById(R.id.stockNumView));
        productImage = ((ImageView) hasViews.internalFindViewById(R.id.productImage));
        pickNoView = ((TextView) hasViews.internalFindViewById(R.id.pickNoView));
        detailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.detailLayout));
        completeButton = ((TextView) hasViews.internalFindViewById(R.id.completeButton));
        // The slot fields are looked up in declaration order, not numeric order, and the order has
        // no effect.
        slot4Label = ((TextView) hasViews.internalFindViewById(R.id.slot4Label));
        slot4Value = ((TextView) hasViews.internalFindViewById(R.id.slot4Value));
        slot0Label = ((TextView) hasViews.internalFindViewById(R.id.slot0Label));
        slot0Value = ((TextView) hasViews.internalFindViewById(R.id.slot0Value));
        slot1Label = ((TextView) hasViews.internalFindViewById(R.id.slot1Label));
        slot1Value = ((TextView) hasViews.internalFindViewById(R.id.slot1Value));
        slot5Label = ((TextView) hasViews.internalFindViewById(R.id.slot5Label));
        slot5Value = ((TextView) hasViews.internalFindViewById(R.id.slot5Value));
        slot2Label = ((TextView) hasViews.internalFindViewById(R.id.slot2Label));
        slot2Value = ((TextView) hasViews.internalFindViewById(R.id.slot2Value));
        slot3Label = ((TextView) hasViews.internalFindViewById(R.id.slot3Label));
        slot3Value = ((TextView) hasViews.internalFindViewById(R.id.slot3Value));
        slot7Label = ((TextView) hasViews.internalFindViewById(R.id.slot7Label));
        slot7Value = ((TextView) hasViews.internalFindViewById(R.id.slot7Value));
        slot6Label = ((TextView) hasViews.internalFindViewById(R.id.slot6Label));
        slot6Value = ((TextView) hasViews.internalFindViewById(R.id.slot6Value));
        slot8Label = ((TextView) hasViews.internalFindViewById(R.id.slot8Label));
        slot8Value = ((TextView) hasViews.internalFindViewById(R.id.slot8Value));
        pickLocationLabel = ((TextView) hasViews.internalFindViewById(R.id.pickLocationLabel));
        goodsLabel = ((TextView) hasViews.internalFindViewById(R.id.goodsLabel));
        pickLocationValueLabel = ((TextView) hasViews.internalFindViewById(R.id.pickLocationValueLabel));
        pickableQtyLabel = ((TextView) hasViews.internalFindViewById(R.id.pickableQtyLabel));
        specLabel = ((TextView) hasViews.internalFindViewById(R.id.specLabel));
        qtyLabel = ((TextView) hasViews.internalFindViewById(R.id.qtyLabel));
        pickedQtyLabel = ((TextView) hasViews.internalFindViewById(R.id.pickedQtyLabel));
        {
            View view = skipButton;
            // Each listener is attached only if its view exists, so a button missing from the
            // layout just has no handler and raises no error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Goes through the outer instance so that the handler in
                            // SecondSortOfSalesFragment runs, including its debounce check.
                            SecondSortOfSalesFragment_.this.onSkipClick();
                        }

                }
                );
            }
        }
        {
            View view = printButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            SecondSortOfSalesFragment_.this.onPrintClick();
                        }

                }
                );
            }
        }
        {
            View view = completeButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            SecondSortOfSalesFragment_.this.onSubmitClick();
                        }

                }
                );
            }
        }
        {
            View view = productImage;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            SecondSortOfSalesFragment_.this.onImageClick();
                        }

                }
                );
            }
        }
        {
            // The scan field is looked up again instead of reading scanInput, but both refer to
            // the same view under the same root.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.scanInput));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    // Only afterTextChanged acts, so the handler always sees the text once each
                    // edit has been applied; the other two callbacks are left empty.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // TextView calls its watchers for typed input and for setText alike, so
                        // text written from code also reaches onSearchChanged.
                        SecondSortOfSalesFragment_.this.onSearchChanged();
                    }
                });
            }
        }
        {
            // Same pattern as the scan watcher, but feeding onAdjustChanged from the adjust field.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.adjustInput));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        SecondSortOfSalesFragment_.this.onAdjustChanged();
                    }
                });
            }
        }
        // Runs last so that initViews, and the presenter call it makes, find every field and
        // listener already set.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SecondSortOfSalesFragment>
    {


        @Override
        public SecondSortOfSalesFragment build() {
            // Always builds the concrete subclass so that views get bound; args holds the
            // arguments collected on the builder.
            SecondSortOfSalesFragment_ fragment_ = new SecondSortOfSalesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
