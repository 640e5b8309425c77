/*
 * Lets the user reorder the home screen tabs and stores the result as one comma-joined string
 * under the TAB_ORDER preference. setupRecycler loads either the saved order or the default array
 * and connects the adapter, TabDragCallback and ItemTouchHelper. Each drag rebuilds tabOrder
 * through onOrderChanged, and Reset restores the defaults in both the list and tabOrder. Only Save
 * writes the preference and then closes the dialog, so leaving the dialog any other way keeps the
 * stored order unchanged.
 */
package settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.ratereview.RateUsManager;
import app.ui.base.BaseDialogFragment;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;

import dragdrop.DragStartListener;
import dragdrop.OrderChangeListener;

import java.util.Arrays;
import java.util.List;

import prefs.AppPreferences;

public class TabOrderDialog extends BaseDialogFragment implements View.OnClickListener, OrderChangeListener, DragStartListener {
    private ItemTouchHelper itemTouchHelper;
    /**
     * Comma-joined order that Save writes; it stays empty only while no order is saved and the
     * user has not dragged or reset.
     */
    private String tabOrder;
    private TabOrderAdapter tabAdapter;

    private List<String> readTabOrder() {
        AppPreferences instance = AppPreferences.INSTANCE;
        String pref = AppPreferences.getString("TAB_ORDER");
        // Arrays.asList returns a fixed-size list backed by the array, which the adapter's swaps
        // can still modify. A saved value "a,b,c" splits into three entries.
        List<String> tabs = TextUtils.isEmpty(pref) ?
                Arrays.asList(CommonApp.getContext().getResources().getStringArray(R.array.pref_home_tabs)) :
                Arrays.asList(pref.split(","));
        // Keeps the raw saved value, so saving without any change writes the same string back.
        this.tabOrder = pref;
        return tabs;
    }

    private void setupRecycler() {
        // onActivityCreated runs after onCreateView has returned the inflated layout, so
        // requireView finds a view here.
        View rootView = requireView();
        View saveButton = rootView.findViewById(R.id.buttonSave);
        View resetButton = rootView.findViewById(R.id.buttonReset);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        List<String> tabs = readTabOrder();
        RecyclerView orderList = (RecyclerView) rootView.findViewById(R.id.rvTabOrder);
        orderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The dialog is passed twice, once as the drag starter and once as the order listener.
        this.tabAdapter = new TabOrderAdapter(tabs, this, this);
        TabDragCallback callback = new TabDragCallback(this.tabAdapter);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        // itemTouchHelper is assigned here before any row can be touched, because onStartDrag uses
        // it without a null check.
        this.itemTouchHelper.attachToRecyclerView(orderList);
        orderList.setAdapter(this.tabAdapter);
    }

    private void resetTabOrder() {
        List<String> tabs = Arrays.asList(CommonApp.getContext().getResources().getStringArray(R.array.pref_home_tabs));
        this.tabAdapter.setTabs(tabs);
        // Defaults [x, y, z] become "x,y,z", so a later Save stores the default order explicitly.
        this.tabOrder = TextUtils.join(",", tabs);
    }

    private void saveTabOrder() {
        // An empty order is logged as "default", and the write below is then skipped, leaving the
        // preference as it was.
        Analytics.logEvent(getDialogTag(), "tab_order", TextUtils.isEmpty(this.tabOrder) ? "default" : this.tabOrder);
        if (!TextUtils.isEmpty(this.tabOrder)) {
            AppPreferences.INSTANCE.putString("TAB_ORDER", this.tabOrder);
        }
        // Runs after every save, whether or not anything was written.
        RateUsManager.onUserAction();
    }

    public static TabOrderDialog newInstance() {
        return new TabOrderDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecycler();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonReset:
                resetTabOrder();
                return;
            case R.id.buttonSave:
                saveTabOrder();
                // Only Save closes the dialog; Reset leaves it open so the user can keep dragging
                // or save.
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public void onOrderChanged(List<String> updatedOrder) {
        // Rebuilds the string from the whole list on each move, so tabOrder always matches what
        // the list shows.
        this.tabOrder = TextUtils.join(",", updatedOrder);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        this.itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_order_dialog_fragment, container, false);
    }
}
