/*
 * Base for the app's screen fragments: it ties a presenter to the fragment's lifecycle, scans,
 * dialogs and loading view, and gives subclasses null-guarded helpers for views, lists, spinners
 * and translation. onCreate picks the presenter. createPresenter() serves newer screens; otherwise
 * PresenterFactory2 builds mPresenter from the class name. Most forwarding reaches mPresenter only
 * when it is an IPresenter, and two paths reach presenter when it is a LifecycleView. Barcode and
 * message subscriptions are held only between onResume and onPause, so a paused screen receives
 * neither. The loading dialog and the toast are each made once and reused.
 */
package com.telvodor.wms.ui.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPresenter;
import com.telvodor.wms.aninterface.view.BaseViewFragment;
import com.telvodor.wms.aninterface.view.Checkable;
import com.telvodor.wms.aninterface.view.ResultCallback;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.presenter.LifecycleView;
import com.telvodor.wms.ui.dialog.BoxCodeShowDialog;
import com.telvodor.wms.ui.dialog.LoadingDialog;
import com.telvodor.wms.ui.scroll.ListFocusClearListener;
import com.telvodor.wms.ui.scroll.RecyclerFocusClearListener;
import com.telvodor.wms.ui.widget.ControlScrollLayoutManager;
import com.telvodor.wms.ui.widget.SpacingItemDecoration;
import com.telvodor.wms.utils.BarcodeManager;
import com.telvodor.wms.utils.BarcodeObserver;
import com.telvodor.wms.utils.ListDividerDecoration;
import com.telvodor.wms.utils.MessageDispatcher;
import com.telvodor.wms.utils.MessageListener;
import com.telvodor.wms.utils.PresenterFactory2;
import com.telvodor.wms.utils.SoundPlayer;
import com.telvodor.wms.utils.SpeechUntils;
import com.telvodor.zxing.ScanActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class BaseFragment<T> extends BaseViewFragment implements BarcodeObserver, MessageListener, Checkable {

    /** The presenter of a gen-1 screen, made by PresenterFactory2 from the fragment's class name. */
    public T mPresenter;
    /** The presenter of a newer screen, made by createPresenter(). */
    public T presenter;

    /**
     * Keeps the first title passed to setActionBarTitle; getMarks returns it.
     */
    protected String title;

    /** The dialog the screen shows now, if any. */
    public Dialog currentDialog;
    /** The base menu, filled in onCreateOptionsMenu before a screen adjusts it. */
    public Menu optionsMenu;
    /** Short name of the current owner, shown in the menu. */
    public String name;
    /**
     * Screen size in pixels, read in onCreate and handed to BoxCodeShowDialog.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Made on the first showLoadingView and reused after that.
     */
    private LoadingDialog mLoadingDialog;
    private Toast mToast;

    /**
     * Returning null, as here, makes onCreate fall back to PresenterFactory2.
     */
    public T createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // mPresenter is built only when this is null. A screen with its own presenter therefore
        // has a null mPresenter, and none of the IPresenter forwarding below reaches it.
        presenter = createPresenter();
        if (presenter == null) {
            mPresenter = new PresenterFactory2().generatePresenter(this, getClass().getName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The screen's own menu (FirstPickFragment: menu_first_pick) holds the items its code titles, shows or
        // handles; it goes first, so findItem finds them rather than their hidden twins in the base menu.
        String screen = getClass().getSimpleName().replace("Fragment", "").replace("_", "");
        // Example: FirstPickFragment_ loses "Fragment" and the underscore to become FirstPick,
        // then _First_Pick, then menu_first_pick. getIdentifier gives 0 when no menu has that
        // name, and the base menu is used alone.
        int own = getResources().getIdentifier("menu" + screen.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT),
                "menu", requireContext().getPackageName());
        if (own != 0) {
            inflater.inflate(own, menu);
        }
        inflater.inflate(R.menu.menu_fragment_base, menu);
        optionsMenu = menu;
        // A null short name becomes "", so the owner item shows an empty title; findItem relies on
        // action_owner being in the base menu.
        name = new PrefStore(requireContext()).getCurrentOwner().short_name;
        if (name == null) {
            name = "";
        }
        menu.findItem(R.id.action_owner).setTitle(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause means only a resumed screen receives
        // barcodes and dispatched messages.
        BarcodeManager.getInstance().subscribe(this);
        MessageDispatcher.getInstance().addObserver(this);
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onResume();
        }
    }

    @Override
    public void onPause() {
        BarcodeManager.getInstance().unSubscribe(this);
        MessageDispatcher.getInstance().removeObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is told before the superclass tears the fragment down.
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Only a gen-1 presenter sees the barcode; when only presenter is set, the scan is dropped
        // here.
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onScanBarcode(barcode);
        }
    }

    /** The host's back press comes here first (ResultCallback). */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ResultCallback is not told about this fragment.
        if (context instanceof ResultCallback) {
            ((ResultCallback) context).onResult(this);
        }
    }

    /**
     * Back: a gen-1 screen's presenter decides (onBackPressed: with the 返回键 setting "Lfm" on it
     * leaves through backhome, which may ask first); true keeps the screen.
     */
    @Override
    public boolean isChecked() {
        if (mPresenter instanceof IPresenter) {
            // Without an IPresenter the answer is false, so the screen is not held back.
            return ((IPresenter) mPresenter).onBackPressed();
        }
        return false;
    }

    /** The camera scanner's barcode (request 10001) is handled as a scan. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a missing intent is ignored; a result without a "barcode" extra
        // passes null on to receivedBarcode.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {
            receivedBarcode(data.getStringExtra("barcode"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A scanned or dispatched message: a newer screen's presenter takes it as its scan input
     * (showToast); screens that route scans first override it and hand the rest here.
     */
    @Override
    public void onMessage(String message) {
        // A gen-1 screen, or a presenter that is not a LifecycleView, drops the message.
        if (presenter instanceof LifecycleView) {
            ((LifecycleView) presenter).showToast(message);
        }
    }

    /**
     * Asks to confirm; 确定 hands which to a gen-1 presenter's onConfirmClick, or to a newer
     * presenter's onTabSelected.
     */
    @Override
    public void popConfirmDialog(int which, String message) {
        // Pressing either button dismisses the dialog, and the dismiss listener clears
        // currentDialog, so the field is set only while the dialog shows.
        currentDialog = new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, button) -> {
                    // When both presenters could take it, the gen-1 presenter wins.
                    if (mPresenter instanceof IPresenter) {
                        ((IPresenter) mPresenter).onConfirmClick(which);
                    } else if (presenter instanceof LifecycleView) {
                        ((LifecycleView) presenter).onTabSelected(which);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    /**
     * Offers to repeat the last operation; 确定 runs the presenter's repeatOperation.
     */
    @Override
    public void repeatLastTimeDialog(String message) {
        currentDialog = new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, button) -> {
                    // Only a gen-1 presenter can repeat; for a newer screen 确定 just closes the
                    // dialog.
                    if (mPresenter instanceof IPresenter) {
                        ((IPresenter) mPresenter).repeatOperation();
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    /**
     * Shows the box just taken; its confirm hands it to the gen-1 presenter's disposeBoxcodeInfo.
     */
    @Override
    public void showBoxcodeInfoDialog(Goods good, int showWhich, String havePickNum) {
        // The confirm casts mPresenter to IPresenter with no check, so only a gen-1 screen may
        // call this.
        new BoxCodeShowDialog(requireActivity()).setScreenWidth(screenWidth).setShowwhich(showWhich).init(good, havePickNum)
                .setOnClickConfirm(num -> ((IPresenter) mPresenter).disposeBoxcodeInfo(good, num)).show();
    }

    @Override
    public void playSound(int sound) {
        SoundPlayer.getInstance(getAppContext()).play(sound);
    }

    @Override
    public void toastsound(String info) {
        // toast also speaks any text it shows.
        toast(info);
    }

    /**
     * The class name of the fragment that code opens, or null; screens with sub-screens override
     * it.
     */
    public String getFragmentClassName(int id) {
        return null;
    }

    /**
     * Opens the fragment named by getFragmentClassName(id) in a FragmentContainerActivity_ with
     * bundle as its arguments; an id without a fragment does nothing.
     */
    @Override
    public void goFragment(int id, Bundle bundle) {
        // The container activity is named by string and resolved at run time; the class name goes
        // in as both fragment and tag, and bundle goes under "data".
        String fragment = getFragmentClassName(id);
        if (fragment != null) {
            Intent intent = new Intent();
            intent.setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_");
            intent.putExtra("fragment", fragment);
            intent.putExtra("tag", fragment);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    /**
     * Hands bundle to the activity that opened this screen as its result and closes this screen.
     */
    public void sendResultToContainer(Bundle bundle) {
        // A detached fragment does nothing; the bundle's entries become the result intent's
        // extras.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            getActivity().finish();
        }
    }

    @Override
    public void endSelf() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void hideKeyboard() {
        // Hides only when some view has focus, because its window token is needed.
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the camera scanner; its result comes back under request code 10001. */
    public void startScanActivity() {
        if (getActivity() != null) {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(new Intent(getActivity(), ScanActivity.class), 10001);
        }
    }

    public int getResouceColor(int id) {
        return ContextCompat.getColor(getAppContext(), id);
    }

    /**
     * Leaves the screen back to the container's entry name ("first" is the container's own): the
     * container is left empty, so the screen closes.
     */
    @Override
    public void endSelf(String name) {
        // name is ignored; this finishes the host activity exactly as endSelf() does.
        endSelf();
    }

    @Override
    public Context getSelf() {
        // Returns null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public Context getAppContext() {
        return APP.getAppContext();
    }

    @Override
    public String getAppVersion() {
        return APP.getVersion();
    }

    @Override
    public String getMarks() {
        return title;
    }

    @Override
    public void toast(String msg) {
        // Skips null, empty or the literal text "null", and any call while the fragment is
        // detached; nothing is spoken in those cases either.
        if (msg == null || msg.length() == 0 || msg.equals("null") || getContext() == null) {
            return;
        }
        // Reusing one Toast replaces the text on screen instead of queuing another.
        if (mToast == null) {
            mToast = Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
        // Every shown toast is also spoken; speakNoToast is the voice-only path.
        speakNoToast(msg);
    }

    @Override
    public void speakNoToast(String msg) {
        SpeechUntils.getInstance().speak(msg);
    }

    @Override
    public void setMenuData(boolean[] menuControls, String ow) {
    }

    @Override
    public void showLoadingView() {
        // Built once with a fixed message, and its cancel listener reaches only a gen-1 presenter.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(requireActivity());
            mLoadingDialog.setMessage("请稍候...");
            mLoadingDialog.setOnLoadingCancelListener(() -> {
                if (mPresenter instanceof IPresenter) {
                    ((IPresenter) mPresenter).onLoadingCancel();
                }
            });
        }
        mLoadingDialog.startLoading();
    }

    @Override
    public void showLoadingView(boolean canCancel) {
        showLoadingView();
        // Cancelability is set on the shared dialog, so it carries over to later showLoadingView()
        // calls until it is changed again.
        mLoadingDialog.setCancelable(canCancel);
    }

    @Override
    public void hideLoadingView() {
        // Does nothing if loading was never shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.stopLoading();
        }
    }

    public boolean getmLoadingIsShowing() {
        // False before the first showLoadingView.
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /** A key released on the host screen; screens that answer keys override it. */
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void hideLoading2() {
        hideLoadingView();
    }

    /** Called in the replies to requests that showLoadingView started: it ends the loading. */
    @Override
    public void showLoading3() {
        hideLoadingView();
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    public boolean isNullView(View view){
        // Most view helpers below go through this check, so a view that is not bound, or is gone,
        // is skipped instead of dereferenced.
        return view == null;
    }

    public String getEditTextString(EditText view){
        if (isNullView(view)) {
            // A missing view reads as "", so callers can use the result without a null check.
            return "";
        }
        return view.getText().toString();
    }

    public String getTextViewString(TextView view){
        if (isNullView(view)) {
            return "";
        }
        return view.getText().toString();
    }

    public void setTextValue(View view, String value){
        if (isNullView(view)) {
            return;
        }
        // A null value leaves the old text in place. Any TextView subclass, such as EditText or
        // Button, takes the text; other views are ignored.
        if (null == value) {
            return;
        }
        if(view instanceof TextView){
            ((TextView)view).setText(value);
        }
    }

    public void setSpannableText(View view, SpannableString value){
        if (isNullView(view)) {
            return;
        }
        if (null == value) {
            return;
        }
        if(view instanceof TextView){
            ((TextView) view).setText(value);
        }
    }

    public void setTextViewHint(TextView view, String hint){
        if (isNullView(view)) {
            return;
        }
        if (null == hint) {
            return;
        }
        view.setHint(hint);
    }

    public void setEditHint(EditText editText, String hint){
        if (isNullView(editText)) {
            return;
        }
        if (null == hint) {
            return;
        }
        editText.setHint(hint);
    }

    public void setTextColorValue(TextView view, int color){
        if (isNullView(view)) {
            return;
        }
        view.setTextColor(color);
    }

    public void selectAllText(EditText editText){
        if (isNullView(editText)) {
            return;
        }
        editText.selectAll();
    }

    public void requestFocusSafely(View view){
        if (isNullView(view)) {
            return;
        }
        view.requestFocus();
    }

    public void scrollViewTo(View view, int x, int y){
        if (isNullView(view)) {
            return;
        }
        view.scrollTo(x, y);
    }

    public void setVisibilityValue(View view, int visibility){
        if (isNullView(view)) {
            return;
        }
        view.setVisibility(visibility);
    }

    public void setEnabledState(View view, boolean enabled){
        if (isNullView(view)) {
            return;
        }
        view.setEnabled(enabled);
    }

    public void smoothScrollList(ListView listView, int position){
        if (isNullView(listView)) {
            return;
        }
        listView.smoothScrollToPosition(position);
    }

    public void smoothScrollGrid(GridView gridView, int position){
        if (isNullView(gridView)) {
            return;
        }
        gridView.smoothScrollToPosition(position);
    }

    public void smoothScrollRecycler(RecyclerView recyclerView, int position){
        if (isNullView(recyclerView)) {
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }

    public void scrollRecyclerToPosition(RecyclerView recyclerView, int position){
        if (isNullView(recyclerView)) {
            return;
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * 用于刷新BaseAdapter
     * @param adapter
     */
    public void notifyAdapter(BaseAdapter adapter){
        if (null == adapter) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 用于刷新RecyclerView
     * @param adapter
     */
    public void notifyRecyclerAdapter(RecyclerView.Adapter adapter){
        if (null == adapter) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public void setActionBarTitle(String value){
        // Only the first call fills title, so getMarks keeps returning it while the activity title
        // follows every call; requireActivity throws if the fragment is detached.
        if(title==null){
            title=value;
        }
        requireActivity().setTitle(value);
    }

    public void setGridAdapter(GridView gridView, ListAdapter adapter){
        if (isNullView(gridView)) {
            return;
        }
        // Unlike setListViewAdapter, a null adapter is not filtered out here.
        gridView.setAdapter(adapter);
    }

    public void setListViewAdapter(ListView listView, ListAdapter adapter){
        if (isNullView(listView)) {
            return;
        }
        if (null == adapter) {
            return;
        }
        listView.setAdapter(adapter);
        // setOnScrollListener keeps one listener, so each call replaces the previous one.
        listView.setOnScrollListener(new ListFocusClearListener());
    }

    public void setSpinnerItems(Spinner spinner, @LayoutRes int layoutResOne, List items, int position){
        // -1 as the text view id makes the row layout itself the item's text view.
        setSpinnerAdapter(spinner, items, position, layoutResOne, -1);
    }

    public void setSpinnerItemsDefault(Spinner spinner, List items, int position){
        setSpinnerAdapter(spinner, items, position, R.layout.spinner_one_item_default, R.id.tv_spinner);
    }

    public void setSpinnerAdapter(Spinner spinner, List items, int position,
                                  @LayoutRes int layoutResOne, int textViewResId){
        if (isNullView(spinner)) {
            return;
        }
        if (null == items) {
            return;
        }
        if (textViewResId == -1) {
            // With only a layout id, ArrayAdapter needs that layout's root to be a TextView.
            spinner.setAdapter(new ArrayAdapter(requireActivity(), layoutResOne, items));

        } else {
            spinner.setAdapter(new ArrayAdapter(requireActivity(), layoutResOne,textViewResId, items));
        }
        // Example: with 3 items, position 2 is selected, while 3 or -1 leave the spinner's default
        // selection.
        if(position < items.size() && position != -1){
            spinner.setSelection(position);
        }
    }

    public void setRecyclerAdapterWithDivider(RecyclerView.Adapter adapter, RecyclerView recyclerView){
        setupLinearRecycler(adapter, recyclerView, true);
    }

    public void setupLinearRecycler(RecyclerView.Adapter adapter, RecyclerView recyclerView, boolean withDivider){
        if(adapter != null && recyclerView != null){
            // Each call adds another scroll listener and, with withDivider, another divider, so
            // calling it twice on one RecyclerView stacks them.
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerFocusClearListener());
            if(withDivider){
                recyclerView.addItemDecoration(new ListDividerDecoration(requireContext(), LinearLayoutManager.HORIZONTAL));
            }
        }
    }

    public void setControlledRecycler(RecyclerView.Adapter adapter, RecyclerView recyclerView){
        // Spacing 6, with scrolling turned off.
        setControlledRecyclerWithSpacing(adapter, recyclerView, 6);
    }

    public void setControlledRecyclerWithSpacing(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                                 int height){
        setupControlledRecycler(adapter, recyclerView, height, false);
    }

    public void setControlledRecyclerScroll(RecyclerView.Adapter adapter, RecyclerView recyclerView, boolean scroll){
        // Spacing 6, with scrolling as given.
        setupControlledRecycler(adapter, recyclerView, 6,scroll);
    }

    public void setupControlledRecycler(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                        int height, boolean scroll){
        if(adapter != null && recyclerView != null){
            ControlScrollLayoutManager layoutManager = new ControlScrollLayoutManager(requireContext(), recyclerView);
            layoutManager.setScrollEnabled(scroll);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerFocusClearListener());
            // Spacing is added only while the list has no decoration, so a repeat call keeps the
            // first spacing even if height differs; the scroll listener, by contrast, is added on
            // every call.
            if (recyclerView.getItemDecorationCount() <= 0) {
                HashMap<String, Integer> decorationSpacing = new HashMap<>();
                decorationSpacing.put("top_decoration", height);
                recyclerView.addItemDecoration(new SpacingItemDecoration(decorationSpacing));
            }
        }
    }

    public void setChecked2(View view, boolean checked){
        if (isNullView(view)) {
            return;
        }
        // Only CompoundButtons, such as check boxes, switches and radio buttons, take the state;
        // other views are ignored.
        if(view instanceof CompoundButton){
            CompoundButton button = (CompoundButton) view;
            button.setChecked(checked);
        }
    }

    public String translateText(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    public String translateWithColon(String text) {
        // Appends a full-width colon to the translation.
        return LanguageTranslator.getInstance().translate(text) + "：";
    }

    public String translateSpaced(String text) {
        // With no translations loaded, the text comes back as is, with no trailing space;
        // otherwise the translation gets one space after it.
        return LanguageTranslator.getInstance().isEmpty()
                ? text
                : LanguageTranslator.getInstance().translate(text) + " ";
    }

    public Object getSpinnerSelectedItem(Spinner spinner){
        if (isNullView(spinner)) {
            return null;
        }
        // Null for a missing view or for a spinner with nothing selected.
        return spinner.getSelectedItem();
    }

    public String translate(String text) {
        // Same result as translateText.
        return LanguageTranslator.getInstance().translate(text);
    }
}
