/*
 * Base fragment for file-list screens that delete and rename files and show an empty state when
 * there is nothing to list. In onCreate it gets a FileActionViewModel and observes three LiveData
 * streams. Intent-sender requests are launched with startIntentSenderForResult. File lists open
 * the FileActionsFragment confirmation dialog. Action results are routed by type to delete or
 * rename feedback. The dialog's choice returns through ActionsCallback to the view model, and
 * activity results are forwarded there too. A local broadcast receiver, registered from onAttach
 * to onDetach, calls onMediaChanged on each "BROADCAST_MEDIA_SCAN_REQUIRED" broadcast, which the
 * result handlers send themselves once a count result arrives.
 */
package app.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.extensions.BooleanUtils;
import app.extensions.ViewVisibility;
import app.interfaces.BackHandler;
import app.ui.FileActionsFragment;
import app.ui.ProgressDialog;
import app.ui.RenameFileDialogFragment;
import app.util.MediaHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.dorviren.common.application.CommonApp;
import com.dorviren.common.model.FileForAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

abstract public class FileActionFragment extends Fragment implements BackHandler, View.OnClickListener {


    /**
     * Created when a StartedResult delete result arrives, sized and advanced by RangeResult, and
     * dismissed on CountResult; it stays null until the first delete starts.
     */
    private ProgressDialog progressDialog;
    /**
     * Only assigned in onViewCreated; the list and empty-state toggles try it before getView().
     */
    private View rootView;
    /**
     * At most one action mode is held: startActionMode does nothing while this is non-null, and
     * finishActionMode resets it to null.
     */
    private @Nullable
    ActionMode actionMode;
    /**
     * Set in onCreate; the null checks before each use cover calls made before then.
     */
    private FileActionViewModel viewModel;


    /**
     * Fires for every matching local broadcast, including the ones this class sends after delete
     * and rename results, so subclasses hear of their own changes too.
     */
    private final BroadcastReceiver mediaScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMediaChanged();
        }
    };

    /**
     * Given to each FileActionsFragment child in onAttachFragment; confirmed files go to the view
     * model's onDeleteDialogDoneClick, and cancelling does nothing.
     */
    final public class ActionsCallback implements FileActionsFragment.FileActionsCallback {
        @Override
        public void onCancel() {

        }

        @Override
        public void onFilesSelected(@NonNull ArrayList<FileForAction> files) {
            FileActionViewModel viewModel = FileActionFragment.this.viewModel;
            if (viewModel != null) viewModel.onDeleteDialogDoneClick(files);

        }
    }

    /**
     * Reverses showEmptyState. The empty layout is found from rootView or getView(), while the
     * recycler view goes through findCachedView, which looks only at getView().
     */
    protected final void showList() {
        View view = rootView;
        if (view == null) view = getView();

        if (view != null) {
            View emptyView = view.findViewById(R.id.empty_layout);
            if (emptyView != null) emptyView.setVisibility(View.GONE);

            RecyclerView recyclerView = ((RecyclerView) findCachedView(R.id.recyclerview));
            if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list, then fills empty_layout from the subclass hooks. A resource id of 0 or less
     * leaves that widget as it was, so text from the layout or an earlier call stays.
     */
    protected final void showEmptyState() {
        hideRecyclerView();
        View view = rootView;
        if (view == null) view = getView();
        if (view == null) return;

        View emptyView = view.findViewById(R.id.empty_layout);
        if (emptyView == null) return;

        boolean shouldShow = shouldShowEmptyAction();
        // Used without a null check, unlike the subtitle and button views, so empty_layout is
        // expected to contain this view.
        TextView emptyActionTv = emptyView.findViewById(R.id.empty_layout_action_tv);
        if (shouldShow) {
            int emptyMessageRes = getEmptyMessageRes();
            if (emptyMessageRes > 0) {
                emptyActionTv.setText(emptyMessageRes);
                emptyActionTv.setVisibility(View.VISIBLE);
                // Clicks reach onClick, which calls onEmptyActionClick.
                emptyActionTv.setOnClickListener(this);
            }
        } else {
            emptyActionTv.setVisibility(View.GONE);
        }


        // A drawable in second wins over the animation resource in first. For example,
        // Pair(someRawId, null) plays the animation, while a null pair leaves the image view
        // untouched.
        Pair<Integer, Drawable> emptyImage = getEmptyImage();
        if (emptyImage != null) {
            LottieAnimationView lottieAnimationView = emptyView.findViewById(R.id.empty_layout_asset_image);
            if (emptyImage.second != null) {
                ViewVisibility.show(lottieAnimationView);
                lottieAnimationView.setImageDrawable(emptyImage.second);
            } else if (emptyImage.first > 0) {
                ViewVisibility.show(lottieAnimationView);
                lottieAnimationView.setAnimation(emptyImage.first);
                lottieAnimationView.playAnimation();
            }
        }

        TextView emptySubtitleTv = emptyView.findViewById(R.id.empty_layout_subtitle_tv);
        if (emptySubtitleTv != null) {
            int subtitleRes = getSubtitleRes();
            if (subtitleRes > 0) {
                emptySubtitleTv.setText(subtitleRes);
            }
        }
        TextView emptyButtonTv = emptyView.findViewById(R.id.empty_layout_button_tv);
        if (emptyButtonTv != null) {
            int resId = getButtonTextRes();
            if (resId > 0) {
                ViewVisibility.show(emptyButtonTv);
                emptyButtonTv.setText(resId);
            }
        }
        // Made visible only after all content is set.
        emptyView.setVisibility(View.VISIBLE);

    }


    /**
     * Does nothing while a mode is already active. The host activity must be an AppCompatActivity,
     * or the cast throws.
     */
    public final void startActionMode(ActionMode.Callback actionModeCallback) {
        if (actionMode == null) actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
    }

    /**
     * Overridable hook; the base only finishes the action mode.
     */
    public void cleanupActionMode() {
        finishActionMode();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach, so the receiver lives across view recreation,
        // not just one view.
        unregisterMediaReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy and would be stale on the next one.
        clearViewCache();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Every FileActionsFragment attached as a child gets a fresh callback bound to this
        // fragment.
        if (childFragment instanceof FileActionsFragment) {
            ((FileActionsFragment) childFragment).setCallback(new ActionsCallback());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerMediaReceiver();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes along with it.
        viewModel = new ViewModelProvider(this).get(FileActionViewModel.class);
        viewModel.getIntentSenderLiveData().observe(this, (output) -> {
            // The pair holds the request code first and the IntentSender second; the result comes
            // back through onActivityResult and on to the view model.
            kotlin.Pair<Integer, IntentSender> requestData = output.take();
            if (requestData != null) {
                try {
                    startIntentSenderForResult(requestData.getSecond(), requestData.getFirst(), null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // A launch failure is rethrown unchecked from inside the observer.
                    throw new RuntimeException(e);
                }
            }

        });

        viewModel.getFileListLiveData().observe(this, outPut -> {
            List<FileForAction> requestData = outPut.take();
            // A null or empty list opens no dialog; the list is copied into a new ArrayList for
            // the factory.
            if (requestData != null && !requestData.isEmpty())
                FileActionsFragment.FACTORY
                        .newInstance(new ArrayList<>(requestData))
                        .show(getChildFragmentManager(), "DeleteFileDialogFragmentKt");
        });
        viewModel.getResultLiveData().observe(this, outPut -> {
            FileActionResult result = outPut.take();
            if (result == null) return;
            // Types are compared with the view model's own values; a result matching neither is
            // dropped.
            if (viewModel != null && result.getType() == viewModel.getDeleteResultType()) {
                showDeleteResult(result);
            } else if (viewModel != null && result.getType() == viewModel.getRenameResultType()) {
                showRenameResult(result);
            }
        });

    }

    /**
     * The field is cleared even when no mode was active, so a later startActionMode can start a
     * new one.
     */
    public final void finishActionMode() {
        if (actionMode != null) actionMode.finish();
        actionMode = null;
    }

    /**
     * Without an activity nothing is registered; only app-local broadcasts with this action are
     * received.
     */
    private void registerMediaReceiver() {
        FragmentActivity activity = getActivity();
        if (activity != null)
            LocalBroadcastManager.getInstance(activity).registerReceiver(mediaScanReceiver, new IntentFilter("BROADCAST_MEDIA_SCAN_REQUIRED"));

    }

    private void unregisterMediaReceiver() {
        FragmentActivity activity = getActivity();
        if (activity != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mediaScanReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileActionViewModel viewModel = this.viewModel;
        // Forwarded unfiltered, so every request code reaches the view model.
        if (viewModel != null) viewModel.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Only the empty-state action text is handled; other views using this listener are
        // ignored.
        if (v.getId() == R.id.empty_layout_action_tv) {
            onEmptyActionClick();
        }
    }

    /**
     * The base does nothing.
     */
    protected void onMediaChanged() {
        //override this method to be notified that a change to media has occurred
    }

    /**
     * When false, the action text is hidden in the empty state.
     */
    protected abstract boolean shouldShowEmptyAction();

    /**
     * Values of 0 or less leave the action text unchanged.
     */
    protected abstract int getEmptyMessageRes();

    /**
     * first is an animation resource id and second a drawable; returning null skips the image.
     */
    public abstract @Nullable
    Pair<Integer, Drawable> getEmptyImage();

    /**
     * Values of 0 or less leave the button text and visibility unchanged.
     */
    public abstract int getButtonTextRes();

    /**
     * Values of 0 or less keep the subtitle's existing text.
     */
    protected abstract int getSubtitleRes();

    /**
     * Called from onClick when the empty-state action text is tapped.
     */
    protected abstract void onEmptyActionClick();

    /**
     * Keyed by view id. Only found views are stored, so a missing id is searched again on each
     * call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();


    /**
     * Clears the view cache.
     */
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns null when there is no view or no match; hits come from the map without a lookup.
     */
    public View findCachedView(@IdRes int viewId) {
        View view;
        if (viewCache.containsKey(viewId)) {
            view = viewCache.get(viewId);
        } else {
            view = getView();
            if (view == null) {
                view = null;
            } else {
                view = view.findViewById(viewId);
                if (view == null) {
                    view = null;
                } else {
                    viewCache.put(viewId, view);
                }
            }
        }
        return view;
    }

    /**
     * Invalidates the action mode.
     */
    public final void invalidateActionMode() {
        // Copied to a local so the null check and the call see the same reference.
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) actionMode.invalidate();
    }

    /**
     * Sets the title, then invalidates so the mode refreshes.
     */
    public final void setActionModeTitle(String title) {
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) actionMode.setTitle(title);
        invalidateActionMode();
    }

    /**
     * Only CountResult gives feedback here. With 3 requested: done 3 shows renamed_file, failed 3
     * shows rename_error, and in every case a media-scan broadcast follows.
     */
    private void showRenameResult(@NonNull FileActionResult result) {
        BooleanUtils.runWithActivity(getActivity(), (activity) -> {
            if (result instanceof CountResult) {
                // Nothing is shown when some but not all renames failed.
                if (((CountResult) result).getDone() == ((CountResult) result).getRequested())
                    MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.renamed_file));
                else if (((CountResult) result).getRequested() == ((CountResult) result).getFailed()) {
                    MediaHelper.showToastMessage(CommonApp.getContext().getString(R.string.rename_error));
                }
                // This broadcast also reaches this fragment's own receiver, calling
                // onMediaChanged.
                LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(new Intent("BROADCAST_MEDIA_SCAN_REQUIRED"));

            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Ignored if the view model has not been created yet.
     */
    public final void deleteFiles(@NonNull List<? extends FileForAction> files) {
        FileActionViewModel viewModel = FileActionFragment.this.viewModel;
        if (viewModel != null) viewModel.deleteFiles(files);
    }

    private void hideRecyclerView() {
        View view = rootView;
        if (view == null) view = getView();

        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerview);
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the progress dialog through a delete: StartedResult opens it, RangeResult sets its
     * max and progress, and CountResult reports the outcome and closes it.
     */
    private void showDeleteResult(@NonNull FileActionResult result) {
        BooleanUtils.runWithActivity(FileActionFragment.this.getActivity(), (activity) -> {
            if (result instanceof StartedResult) {
                // A new dialog is built for each start, replacing any previous reference.
                progressDialog = new ProgressDialog(FileActionFragment.this.getActivity());
                progressDialog.setMessage("Deleting files");
                progressDialog.show();

            } else if (result instanceof RangeResult) {
                // from is the maximum and to the current progress. For example, from 10 and to 4
                // give max 10 and progress 4; the max is set only when it differs.
                if (FileActionFragment.this.progressDialog == null || FileActionFragment.this.progressDialog.getMax() != ((RangeResult) result).getFrom())
                    if (progressDialog != null)
                        progressDialog.setMax(((RangeResult) result).getFrom());

                if (progressDialog != null)
                    progressDialog.setProgress(((RangeResult) result).getTo());


            } else if (result instanceof CountResult) {
                // All requested files done reads as success; requested equal to failed reads as a
                // failure of all; anything else reports failed out of requested.
                if (((CountResult) result).getDone() == ((CountResult) result).getRequested())
                    MediaHelper.showToastMessage(CommonApp.getContext()
                            .getString(R.string.deleted_file));
                else if (((CountResult) result).getRequested() == ((CountResult) result).getFailed()) {
                    MediaHelper.showToastMessage(CommonApp.getContext()
                            .getString(R.string.text_unable_to_delete));
                } else {
                    // For example, requested 5, done 3, failed 2 formats undeleted_file with "2"
                    // and "5".
                    MediaHelper.showToastMessage(CommonApp.getContext()
                            .getString(R.string.undeleted_file, String.valueOf(((CountResult) result).getFailed()), String.valueOf(((CountResult) result).getRequested())));
                }
                LocalBroadcastManager.getInstance(CommonApp.getContext()).sendBroadcast(new Intent("BROADCAST_MEDIA_SCAN_REQUIRED"));
                // Dismissed only if a dialog exists and is showing.
                if (BooleanUtils.isTrue(progressDialog != null ? progressDialog.isShowing() : null)) {
                    if (progressDialog != null) progressDialog.dismiss();
                }

            }

            return Unit.INSTANCE;

        });
    }

    /**
     * Shown in the child fragment manager under the tag "RENAME_DIALOG".
     */
    public final void showRenameDialog(@NonNull FileForAction fileForAction, @NonNull String oldName) {
        RenameFileDialogFragment.FACTORY.newInstance(oldName, fileForAction).show(getChildFragmentManager(), "RENAME_DIALOG");
    }

    @Override
    public boolean onBackPressed() {
        // The base always returns false; subclasses may override it.
        return false;
    }
}
