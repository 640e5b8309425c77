/*
 * Asks the user to confirm deleting a set of playlists, given by their bucket names. The bucket
 * names travel in the arguments bundle, so they are kept when the dialog is recreated. The
 * listener is set directly by newInstance, or else falls back to the activity-scoped
 * PlaylistViewModel in onViewCreated. Yes hands the buckets to the listener, logs the event and
 * closes the dialog; No only closes it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import app.playlist.PlaylistViewModel;
import app.ui.base.BaseDialogFragment;

import com.dorviren.musicophile.R;

import playlist.PlaylistDeleteListener;

import analytics.Analytics;

import analytics.AnalyticsParams;

public class DeletePlaylistDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	private PlaylistDeleteListener listener;

	/**
	 * The listener is not stored in the bundle, so only the bucket names outlast recreation.
	 */
	public static DeletePlaylistDialogFragment newInstance(String[] buckets, PlaylistDeleteListener listener) {
		Bundle args = new Bundle();
		args.putStringArray( "BUCKETS", buckets );
		DeletePlaylistDialogFragment fragment = new DeletePlaylistDialogFragment();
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
				// If the arguments or the listener are missing, Yes does nothing and the dialog
				// stays open.
				if( args != null && listener != null ) {
					String[] buckets = args.getStringArray( "BUCKETS" );
					listener.deletePlaylists( buckets );
					Analytics.logEventWithParams( "playlist", AnalyticsParams.create( "delete", null ) );
					dismiss();
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.delete_playlist_dialog_fragment, container, false );
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only fills the gap left by recreation; a listener passed to newInstance is kept.
		if( listener == null ) {
			listener = new ViewModelProvider( requireActivity() ).get( PlaylistViewModel.class );
		}
		setupButtons( view );
	}
}
