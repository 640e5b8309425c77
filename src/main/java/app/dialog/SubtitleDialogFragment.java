/*
 * Searches online subtitles for a video and hands the results to a download dialog. newInstance
 * puts the video path into the arguments, setupViews prefills the query from its file name, and
 * submitSearch passes the query and language to SearchSubtitleViewModel. Two LiveData streams
 * observed from onCreate drive the rest: a result array replaces this dialog with
 * DownloadSubtitleDialogFragment, and status updates toggle the progress bar, show toasts or
 * dismiss. The caller's Listener is forwarded to the download dialog and told of cancels, and
 * views are looked up through a cache cleared when the view is destroyed.
 */
package app.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.base.BaseDialogFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.videos.api.NetworkState;
import kotlin.TuplesKt;
import app.state.SingleUseHolder;
import app.util.MediaHelper;
import me.ViewIds;
import app.extensions.ViewVisibility;

import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class SubtitleDialogFragment extends BaseDialogFragment {

    /**
     * Shared factory instance; the static newInstance delegates to it.
     */
    public static final Companion FACTORY = new Companion(null);
    private SearchSubtitleViewModel viewModel;
    private Listener listener;
    /**
     * Maps view ids to views found in the current root view. findCachedViewById fills it and
     * onDestroyView empties it, so views of a destroyed layout are not returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public interface Listener {
        void onCancel();

        void onDismiss();

        void onSubtitleSelected(Uri uri);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Lets the factory be built from outside despite the private constructor; the marker is
         * ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public SubtitleDialogFragment newInstance(String videoPath) {
            SubtitleDialogFragment fragment = new SubtitleDialogFragment();
            // The path is stored under VIDEO_NAME; setupViews reads that key and strips the
            // extension.
            fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("VIDEO_NAME", videoPath)));
            return fragment;
        }
    }

    public static SubtitleDialogFragment newInstance(String videoPath) {
        return FACTORY.newInstance(videoPath);
    }

    private void submitSearch() {
        MediaHelper.hideKeyboard(getActivity());
        AppCompatEditText editText = (AppCompatEditText) findCachedViewById(ViewIds.searchEditText);
        String query = String.valueOf(editText.getText());
        RadioGroup rG = (RadioGroup) findCachedViewById(ViewIds.languageGroup);
        // Checking the all-languages button sends an empty language; any other state, including no
        // check, sends eng.
        String language = rG.getCheckedRadioButtonId() == R.id.rBAll ? "" : "eng";
        SearchSubtitleViewModel searchSubtitleViewModel = this.viewModel;
        if (searchSubtitleViewModel != null) {
            searchSubtitleViewModel.searchSubtitles(query, language);
        }
    }

    private void showResult(NetworkState networkState) {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(ViewIds.progressBar);
        if (progressBar != null) {
            // The bar is visible only while the state equals the running state, so any other
            // status hides it.
            ViewVisibility.setVisible(progressBar, Objects.equals(networkState, NetworkState.getRunningState()));
        }
        switch (networkState.getStatus()) {
            case FAILED:
                MediaHelper.showToastMessage(networkState.getMsg());
                // A failure always shows its message. A non-retryable failure also closes the
                // dialog, while a retryable one leaves it open for another search.
                if (!networkState.isRetryable()) {
                    dismissAllowingStateLoss();
                    return;
                }
                return;
            case EMPTY:
                MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.text_error_subtitle_not_found));
                return;
            default:
                return;
        }
    }

    private void setupViews() {
        TextView messageTextView = (TextView) findCachedViewById(ViewIds.messageText);
        // The message is HTML, and the link movement method makes its links tappable.
        messageTextView.setText(Html.fromHtml(getString(R.string.text_online_subtitle_dialog_msg)));
        ((TextView) findCachedViewById(ViewIds.messageText)).setMovementMethod(LinkMovementMethod.getInstance());
        Bundle bundle = getArguments();
        String name = MediaHelper.getFileNameWithoutExtension(bundle != null ? bundle.getString("VIDEO_NAME") : null);
        if (name != null) {
            // Prefills the query only for a non-empty name and puts the cursor at its end; a null
            // or empty name leaves the field as it is.
            if ((name.length() == 0 ? 1 : null) == null) {
                ((AppCompatEditText) findCachedViewById(ViewIds.searchEditText)).setText(name);
                ((AppCompatEditText) findCachedViewById(ViewIds.searchEditText)).setSelection(name.length());
            }
        }
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(ViewIds.searchButton);
        appCompatTextView.setOnClickListener(view -> submitSearch());
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedViewById(ViewIds.cancelButton);
        // Cancel tells the listener first, then dismisses with state loss allowed, so it works
        // even after state has been saved.
        appCompatTextView2.setOnClickListener(view -> {
            Listener it = this.listener;
            if (it != null) {
                it.onCancel();
            }
            dismissAllowingStateLoss();
        });
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.clearButton);
        // Empties only the query field.
        imageView.setOnClickListener(view -> {
            EditText appCompatEditText = (AppCompatEditText) findCachedViewById(ViewIds.searchEditText);
            appCompatEditText.setText("");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With cancelable off, the default back and outside-touch cancel no longer apply. Back is
        // handled by the key listener below, which reports the cancel to the listener before
        // dismissing.
        setCancelable(false);
        Dialog dialog = requireDialog();
        dialog.setOnKeyListener((dialogInterface, code, keyEvent) -> {
            // 4 is the back key
            if (code != 4) {
                return false;
            }
            Listener it = this.listener;
            if (it != null) {
                it.onCancel();
            }
            dismissAllowingStateLoss();
            // Returning true consumes the key so the dialog does not process it further.
            return true;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Passes this dialog's listener to a download dialog attached as a child of this fragment.
        if (childFragment instanceof DownloadSubtitleDialogFragment) {
            ((DownloadSubtitleDialogFragment) childFragment).setListener(this.listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers use the fragment as lifecycle owner because no view exists yet in onCreate.
        this.viewModel = new ViewModelProvider(this).get(SearchSubtitleViewModel.class);
        SearchSubtitleViewModel searchSubtitleViewModel = this.viewModel;
        if (searchSubtitleViewModel != null) {
            LiveData subtitlesLiveData = searchSubtitleViewModel.getSubtitlesLiveData();
            if (subtitlesLiveData != null) {
                subtitlesLiveData.observe(this, (Observer<SingleUseHolder>) subtitles -> {
                    // A null taken value is skipped, so no download dialog is shown for it.
                    OpenSubtitleItem[] openSubtitleItems = (OpenSubtitleItem[]) subtitles.take();
                    if (openSubtitleItems != null) {
                        DownloadSubtitleDialogFragment dialogFragment = DownloadSubtitleDialogFragment.Companion.newInstance(openSubtitleItems);
                        dialogFragment.setListener(this.listener);
                        FragmentActivity activity = getActivity();
                        // The download dialog is shown on the parent manager, and this one is
                        // dismissed, only while the activity is alive; otherwise the results are
                        // dropped.
                        if (MediaHelper.isActivityAlive(activity)) {
                            dialogFragment.show(getParentFragmentManager(), "DownloadSubtitleDialogFragment");
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }
        SearchSubtitleViewModel searchSubtitleViewModel2 = this.viewModel;
        if (searchSubtitleViewModel2 != null) {
            LiveData statusLiveData = searchSubtitleViewModel2.getStatusLiveData();
            if (statusLiveData != null) {
                statusLiveData.observe(this, (Observer<SingleUseHolder>) dataStatus -> {
                    // Each non-null taken status goes to showResult; a null one is ignored.
                    NetworkState status = (NetworkState) dataStatus.take();
                    if (status != null) {
                        showResult(status);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.online_subtitle_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here drops references to the destroyed view's children.
        clearViewCache();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    // Looks up a view of the root view and remembers it by its id
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        // With no root view or no matching view, it returns null and caches nothing, so a later
        // call, once the view exists, looks again.
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
}
