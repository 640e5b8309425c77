/*
 * Shows one photo whose uri is passed as the "uri" argument by Factory.newInstance. After the view
 * exists, initViews gets the activity-scoped PhotoViewModel and sets up the subsampling image
 * view, then loadImage picks a view by MIME type. GIFs go to an AppCompatImageView through Glide,
 * and everything else goes to the subsampling view. Taps on the subsampling view reach the view
 * model when the matching state is enabled, and rotateImage turns whichever view is showing. The
 * inherited empty-state hooks return -1, false or null, and a swipe refresh does nothing here.
 */
package gallery2;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.util.Logger;
import app.util.MediaHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;


import app.resources.LayoutIds;
import app.resources.ResIds;

import analytics.Analytics;

import app.extensions.BooleanUtils;
import app.extensions.ViewVisibility;

import gallery.viewmodel.PhotoViewModel;

public final class PhotoViewerFragment extends BaseSwipeRefreshFragment {

    public static final PhotoViewerFragment.Factory Companion = new PhotoViewerFragment.Factory();
    /**
     * Obtained with the activity as owner, so fragments of the same activity share this instance.
     */
    private PhotoViewModel mViewModel;
    private SubsamplingScaleImageView imageView;

    public Map<Integer, View> viewCache10 = new LinkedHashMap<>();

    private final void setupGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Notifies the view model only when zoom is enabled; the event is logged and the
                // default result returned either way.
                if (mViewModel.getZoomState().isEnabled()) {
                    mViewModel.notifyLoadingFinished();
                }

                Analytics.logEvent("double_tap", this.getClass().getSimpleName());
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Called only once the double-tap window passes without a second tap. When enabled
                // it requests a refresh and consumes the tap.
                if (mViewModel.getSingleTapState().isEnabled()) {
                    mViewModel.requestRefresh();
                    return true;
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        View touchTarget = this.imageView;
        // When the detector reports an event as handled, the listener returns true and Android
        // then skips the image view's own touch handling for that event.
        touchTarget.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));
    }


    private final void initViews() {
        FragmentActivity activity = this.getActivity();
        // Requires the fragment to be attached, since the activity is not null-checked.
        this.mViewModel = new ViewModelProvider(activity).get(PhotoViewModel.class);
        View root = this.getView();
        this.imageView = (SubsamplingScaleImageView) root.findViewById(ResIds.subsamplingImageView);
        this.imageView.setOrientation(-1);
        this.imageView.setMinimumScaleType(3);
        float previewOffSet = this.getResources().getDisplayMetrics().xdpi;
        this.imageView.setDoubleTapZoomScale(1.5F);
        // Must follow the imageView assignment because the gesture listener is attached to it.
        this.setupGestureDetector();
    }

    private final void loadImage() {
        // With no arguments or no uri, both views are left as inflated and nothing is loaded.
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            Uri photoUri = (Uri) arguments.getParcelable("uri");
            if (photoUri != null) {
                final String checkMime = MediaHelper.getMimeType(photoUri);
                // A null MIME type passes null rather than false to isTrue. A type such as
                // "image/gif" contains "gif" and takes the Glide branch.
                if (BooleanUtils.isTrue(checkMime != null ? Boolean.valueOf(checkMime.contains("gif")) : null)) {
                    ViewVisibility.hide(this.imageView);
                    int iconId = ResIds.gifImageView;
                    // The second lookup of the same id is served from the view cache.
                    ViewVisibility.show((AppCompatImageView) this.findCachedView(iconId));
                    Glide.with(this).load(photoUri).into((AppCompatImageView) this.findCachedView(iconId));
                } else {
                    try {
                        // Hiding the GIF view keeps only one of the two views visible.
                        ViewVisibility.hide((AppCompatImageView) this.findCachedView(ResIds.gifImageView));
                        ViewVisibility.show(this.imageView);
                        this.imageView.setImage(ImageSource.uri(photoUri));
                    } catch (RejectedExecutionException exception) {
                        MediaHelper.showToastMessage("Some error occured while display Photo, please try again!");
                        Logger.logError("SubSampleImageView: [PhotoPath: " + photoUri + "]", exception);
                    }

                }
            }
        }
    }


    /**
     * Visibility 0 is View.VISIBLE. When the GIF view shows, the value is used as degrees, e.g. 90
     * sets its rotation to 90. Otherwise it goes to the subsampling view's setOrientation.
     */
    public final void rotateImage(int orientation) {
        int imageId = ResIds.gifImageView;
        View cachedView = this.findCachedView(imageId);
        // The cast has no null check, so the layout must contain the GIF view.
        int iconVisibility = ((AppCompatImageView) cachedView).getVisibility();
        if (iconVisibility == 0) {
            cachedView = this.findCachedView(imageId);
            ((AppCompatImageView) cachedView).setRotation((float) orientation);
        } else {
            this.imageView.setOrientation(orientation);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super runs first so the swipe listener is set. initViews must precede loadImage, which
        // uses imageView.
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
        this.loadImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.imageView != null) {
            // Frees the image the subsampling view holds; the field is then nulled so it does not
            // outlive the view hierarchy.
            this.imageView.recycle();
        }

        this.imageView = null;
        this.clearViewCache();
    }

    /**
     * No empty state is shown here; these hooks return -1, false or null.
     */
    @Override
    public int getEmptyMessageRes() {
        return -1;
    }

    @Override
    public int getButtonTextRes() {
        return -1;
    }

    @Override
    protected boolean shouldShowEmptyAction() {
        return false;
    }

    @Override
    protected void onEmptyActionClick() {
    }

    @Override
    protected int getSubtitleRes() {
        return -1;
    }

    @Override
    public void onRefreshRequested() {
    }


    @Override
    public Pair<Integer, Drawable> getEmptyImage() {
        return null;
    }


    /**
     * The private constructor leaves Companion as the only instance.
     */
    public static final class Factory {
        private Factory() {
        }

        public final PhotoViewerFragment newInstance(Uri photoUri) {
            Bundle bundle = new Bundle();
            // Stored under the same "uri" key that loadImage reads back.
            bundle.putParcelable("uri", photoUri);
            PhotoViewerFragment fragment = new PhotoViewerFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view.
        View view = inflater.inflate(LayoutIds.photoViewerFragment, container, false);
        return view;
    }

    /**
     * Both cache methods are overridden, so lookups and clears here use viewCache10 only,
     * including the clear the base onDestroyView makes.
     */
    @Override
    public void clearViewCache() {
        this.viewCache10.clear();
    }

    @Override
    public View findCachedView(int viewId) {
        // Same lookup as the base class: non-null hits are cached, and misses return null and are
        // retried later.
        View view = this.viewCache10.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(viewId);
                if (view != null) {
                    this.viewCache10.put(viewId, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

}
