/*
 * Maps the online search screen's views to constants: clear button, text field, results list,
 * snackbar anchor, hint layout and progress bar. The constant names differ from the R names.
 */
package ids;

import com.dorviren.musicophile.R;

/**
 * View ids of the online search screen, from R.
 */
public final class SearchViewIds {
    public static final int crossButton = R.id.searchCrossBtn;
    public static final int searchEditText = R.id.editTextSearch;
    public static final int resultsList = R.id.resultsList;
    public static final int snackBarAnchor = R.id.searchCoordinator;
    public static final int searchHintLayout = R.id.searchHintLayout;
    public static final int progressBar = R.id.progressBar;
}
