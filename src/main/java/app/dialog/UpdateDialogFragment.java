/*
 * Offers an app update, optionally forced, and reports the user's choice to an UpdateListener. A
 * forced update hides the remind button and blocks closing by an outside touch, and the dialog is
 * never cancellable. Update opens the store listing and reports confirmation while the activity is
 * alive, or else reports a deferral. Remind stores the current time in the preferences and reports
 * a deferral. The userDeferred flag decides whether onDismissed is also called when the dialog
 * closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseDialogFragment;
import prefs.AppPreferences;
import app.util.MediaHelper;

import com.dorviren.musicophile.R;

public class UpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Bundle key shared by newInstance, setupViews and onCreateDialog.
	 */
	private static String forceUpdateKey = "FORCE_UPDATE";
	/**
	 * Static, so each newInstance call replaces the listener for every instance.
	 */
	private static UpdateListener listener;
	// Set when the user defers the update; the listener is told when the dialog is dismissed
	private boolean userDeferred;

	public static UpdateDialogFragment newInstance(boolean forceUpdate, UpdateListener updateListener) {
		Bundle arguments = new Bundle();
		arguments.putBoolean( forceUpdateKey, forceUpdate );
		UpdateDialogFragment fragment = new UpdateDialogFragment();
		listener = updateListener;
		fragment.setArguments( arguments );
		return fragment;
	}

	private void onUpdateClicked() {
		// The store is opened only while the activity is still alive.
		if( MediaHelper.isActivityAlive( getActivity() ) ) {
			MediaHelper.openPlayStore( getActivity(), 1000 );
			if( listener != null ) {
				userDeferred = false;
				listener.onUpdateConfirmed();
			}
		} else {
			// An activity that is gone counts as a deferral, so onDismissed follows on dismissal.
			if( listener != null ) {
				userDeferred = true;
				listener.onUpdateDeferred();
			}
		}
		dismiss();
	}

	private void setupViews(View view) {
		if( view != null ) {
			Bundle args = getArguments();
			if( args != null ) {
				boolean forceUpdate = args.getBoolean( forceUpdateKey );
				// Without arguments the update is treated as not forced and both buttons stay.
				if( forceUpdate ) {
					view.findViewById( R.id.buttonRemindTomorrow ).setVisibility( View.GONE );
				}
			}
			setCancelable( false );
			view.findViewById( R.id.buttonUpdate ).setOnClickListener( this );
			view.findViewById( R.id.buttonRemindTomorrow ).setOnClickListener( this );
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog( savedInstanceState );
		Bundle args = getArguments();
		if( args != null ) {
			boolean forceUpdate = args.getBoolean( forceUpdateKey, false );
			// A forced update can't be closed by touching outside; otherwise it can.
			dialog.setCanceledOnTouchOutside( !forceUpdate );
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		switch( view.getId() ) {
			case R.id.buttonRemindTomorrow:
				dismiss();
				//User chose to be reminded tomorrow, remember when
				AppPreferences.INSTANCE.putLong( "USER_CHOICE_TO_SHOW_UPDATE_DIALOG", System.currentTimeMillis() );
				if( listener != null ) {
					userDeferred = true;
					listener.onUpdateDeferred();
				}
				break;
			case R.id.buttonUpdate:
				onUpdateClicked();
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss( dialog );
		// Only a deferral leads to onDismissed; a confirmed update closes without it.
		if( userDeferred ) {
			listener.onDismissed();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.update_dialog_fragment, container, false );
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setupViews( view );
	}

	public interface UpdateListener {
		void onUpdateConfirmed();

		void onUpdateDeferred();

		void onDismissed();
	}
}
