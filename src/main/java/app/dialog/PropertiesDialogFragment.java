/*
 * Shows read-only details of one video: name, path, length, size, resolution and date added.
 * newInstance copies these already formatted strings from the VideoSong into the arguments bundle,
 * so they outlast recreation. onCreateView reads each one back into its own text view, and the
 * confirm button closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.base.BaseDialogFragment;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.videolist.model.VideoSong;

public class PropertiesDialogFragment extends BaseDialogFragment {
	/**
	 * The MediaStore column names serve only as bundle keys here; no media query is made.
	 */
	public static PropertiesDialogFragment newInstance(VideoSong song) {
		PropertiesDialogFragment fragment = new PropertiesDialogFragment();
		Bundle args = new Bundle();
		args.putString( MediaStore.MediaColumns.DISPLAY_NAME, song.videoName );
		args.putString( MediaStore.Video.Media.DATA, song.path );
		args.putString( MediaStore.Video.Media.DURATION, song.durationText );
		args.putString( MediaStore.Video.Media.SIZE, song.sizeText );
		args.putString( "resolution", song.resolution );
		args.putString( MediaStore.Video.VideoColumns.DATE_ADDED, song.dateText );
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.properties_dialog_fragment, container, false );
		// Assumes the dialog came from newInstance; the arguments are read without a null check.
		Bundle args = getArguments();
		TextView nameView = view.findViewById( R.id.nameValue );
		TextView pathView = view.findViewById( R.id.pathValue );
		TextView lengthView = view.findViewById( R.id.lengthValue );
		TextView fileSizeView = view.findViewById( R.id.fileSizeValue );
		TextView resolutionView = view.findViewById( R.id.resolutionValue );
		TextView dateView = view.findViewById( R.id.dateAddedValue );
		nameView.setText( args.getString( MediaStore.MediaColumns.DISPLAY_NAME ) );
		pathView.setText( args.getString( MediaStore.Video.Media.DATA ) );
		lengthView.setText( args.getString( MediaStore.Video.Media.DURATION ) );
		fileSizeView.setText( args.getString( MediaStore.Video.Media.SIZE ) );
		resolutionView.setText( args.getString( "resolution" ) );
		dateView.setText( args.getString( MediaStore.Video.VideoColumns.DATE_ADDED ) );
		// The only action offered; it just closes the dialog.
		view.findViewById( R.id.buttonSure ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		} );
		return view;
	}
}
