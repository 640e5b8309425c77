/*
 * Asks the user to confirm removing videos, given by their media ids, from one playlist bucket.
 * The bucket id and the media ids travel in the arguments bundle, while the view model that does
 * the removal is kept in a field. After recreation, onViewCreated replaces the lost field with the
 * activity-scoped PlaylistVideoViewModel. Yes passes the bucket and ids to deleteVideos, logs the
 * removal and closes the dialog; No only closes it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import app.ui.base.BaseDialogFragment;

import com.dorviren.musicophile.R;

import playlistsong.PlaylistVideoViewModel;

import analytics.Analytics;

import analytics.AnalyticsParams;

public class DeletePlaylistVideoDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	private PlaylistVideoViewModel listener;

	/**
	 * The ids are stored under MEDIA_ID and the bucket under BUCKET_ID; onClick reads them back
	 * under the same keys.
	 */
	public static DeletePlaylistVideoDialogFragment newInstance(String bucketId, long[] mediaIds, PlaylistVideoViewModel listener) {
		Bundle args = new Bundle();
		args.putLongArray( "MEDIA_ID", mediaIds );
		args.putString( "BUCKET_ID", bucketId );
		DeletePlaylistVideoDialogFragment fragment = new DeletePlaylistVideoDialogFragment();
		fragment.setArguments( args );
		// Kept in a field; a recreated dialog takes the activity's view model in onViewCreated.
		fragment.listener = listener;
		return fragment;
	}

	private void setupButtons(View view) {
		if( view != null ) {
			view.findViewById( R.id.buttonYes ).setOnClickListener( this );
			view.findViewById( R.id.buttonNo ).setOnClickListener( this );
		}
	}

	@Override
	public void onClick(View view) {
		switch( view.getId() ) {
			case R.id.buttonNo:
				dismiss();
				break;
			case R.id.buttonYes: {
				Bundle args = getArguments();
				// If the arguments or the view model are missing, Yes does nothing and the dialog
				// stays open.
				if( args != null && listener != null ) {
					String bucketId = args.getString( "BUCKET_ID" );
					long[] mediaIds = args.getLongArray( "MEDIA_ID" );
					// String.valueOf turns a missing bucket id into the text "null" rather than a
					// null reference.
					listener.deleteVideos( String.valueOf( bucketId ), mediaIds );
					Analytics.logEventWithParams( "playlist", AnalyticsParams.create( "removed_video", null ) );
					dismiss();
				}
			}
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only runs when newInstance's view model is gone, for example after the dialog was
		// recreated.
		if( listener == null ) {
			listener = new ViewModelProvider( requireActivity() ).get( PlaylistVideoViewModel.class );
		}
		setupButtons( view );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.delete_playlist_video_dialog_fragment, container, false );
	}
}
