/*
 * Lets the user pick the sort column and direction for media lists and saves them as preferences.
 * When the view is bound, the current values read through ConnectionChecker check the matching
 * buttons. Apply maps the checked buttons to a MediaStore column name and to ASC or DESC, writes
 * SORT_BY and ORDER_BY, and dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.ui.base.BaseDialogFragment;
import prefs.AppPreferences;
import app.settings.ConnectionChecker;

import com.dorviren.musicophile.R;

public class SortDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in bindViews and read by saveSettings, so Apply depends on the view having been bound.
     */
    private RadioGroup sortGroup, orderGroup;

    private void bindViews(View rootView) {
        sortGroup = rootView.findViewById(R.id.radioGroupSort);
        orderGroup = rootView.findViewById(R.id.radioGroupOrderBy);

        View buttonApply = rootView.findViewById(R.id.buttonApply);
        buttonApply.setOnClickListener(this);

        selectSort(sortGroup);
        selectOrder(orderGroup);
    }

    private void saveSettings() {

        int checkedSortId = sortGroup.getCheckedRadioButtonId();
        int checkedOrderId = orderGroup.getCheckedRadioButtonId();

        String sortBy, orderBy;

        // An unchecked or unknown button falls back to the display-name column. The saved string
        // is the column name itself, such as the date-added column.
        switch (checkedSortId) {
            case R.id.sortByDate:
                sortBy = MediaStore.Files.FileColumns.DATE_ADDED;
                break;
            case R.id.sortByLength:
                sortBy = MediaStore.Files.FileColumns.DURATION;
                break;
            case R.id.sortBySize:
                sortBy = MediaStore.Files.FileColumns.SIZE;
                break;
            case R.id.sortByName:
            default:
                sortBy = MediaStore.Files.FileColumns.DISPLAY_NAME;
                break;
        }

        // Anything but the descending button saves ASC.
        switch (checkedOrderId) {
            case R.id.orderByDesc:
                orderBy = "DESC";
                break;
            case R.id.orderByAsc:
            default:
                orderBy = "ASC";
                break;
        }

        // Both values are written together on every Apply, even if they are unchanged.
        AppPreferences.INSTANCE.putString("SORT_BY", sortBy);
        AppPreferences.INSTANCE.putString("ORDER_BY", orderBy);
    }

    private void selectOrder(RadioGroup orderGroup) {
        // Only the exact strings ASC and DESC check a button; any other value leaves the group as
        // the layout set it.
        final String orderBy = new ConnectionChecker().getOrderBy();
        switch (orderBy) {
            case "ASC":
                orderGroup.check(R.id.orderByAsc);
                break;
            case "DESC":
                orderGroup.check(R.id.orderByDesc);
                break;
        }
    }

    private void selectSort(RadioGroup sortGroup) {
        // Matches on the same column names that saveSettings writes, so a saved choice comes back
        // checked the next time.
        final String sortBy = new ConnectionChecker().getSortBy();
        switch (sortBy) {
            case MediaStore.Files.FileColumns.DATE_ADDED:
                sortGroup.check(R.id.sortByDate);
                break;
            case MediaStore.Files.FileColumns.DURATION:
                sortGroup.check(R.id.sortByLength);
                break;
            case MediaStore.Files.FileColumns.SIZE:
                sortGroup.check(R.id.sortBySize);
                break;
            case MediaStore.Files.FileColumns.DISPLAY_NAME:
                sortGroup.check(R.id.sortByName);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonApply) {
            saveSettings();
            dismiss();
        }
    }

    public static SortDialogFragment newInstance() {
        return new SortDialogFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sort_dialog_fragment, container, false);
    }
}
