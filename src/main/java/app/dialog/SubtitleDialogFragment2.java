/*
 * Lets the user pick a subtitle file through the system document picker, search online, or turn
 * subtitles on or off, reporting each choice to a SubtitleListener. The listener is the host
 * context or the parent fragment, found in onAttach. Arguments set by the companion's create give
 * the allowed extensions, the initial switch state and whether the switch is shown. A picked file
 * whose extension isn't allowed brings a toast and reopens the picker; an allowed one goes to the
 * listener along with the switch state, and the dialog closes. Back is handled by a key listener
 * set in onResume.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import analytics.Analytics;
import app.ui.attrs.AttrIds;
import app.ui.base.BaseDialogFragment;
import app.util.MediaHelper;

import com.dorviren.musicophile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SubtitleDialogFragment2 extends BaseDialogFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final Companion companion = new Companion();
	/**
	 * Entries carry a leading dot, as isSupportedExtension prepends one before looking up.
	 */
	private ArrayList<String> supportedExtensions;
	/**
	 * Initial state of the switch, from the arguments.
	 */
	private boolean subtitleState;
	private boolean showSwitch;
	/**
	 * Stays null when neither the host nor the parent fragment implements SubtitleListener.
	 */
	private SubtitleDialogFragment2.SubtitleListener listener;
	// Views already looked up by id, cleared when the view is destroyed
	public Map<Integer, View> viewCache;
	/**
	 * Set once in the constructor; onActivityResult ignores results with any other code.
	 */
	private final int requestCode;

	private final void launchFilePicker() {
		Intent intent = new Intent( "android.intent.action.OPEN_DOCUMENT" );
		intent.addCategory( "android.intent.category.OPENABLE" );
		intent.setType( "*/*" );
		// On Q and later the picker is asked to start in the app's own Downloads folder.
		if( MediaHelper.isQOrLater() ) {
			File uri = activity.getExternalFilesDir( Environment.DIRECTORY_DOWNLOADS );
			intent.putExtra( "android.provider.extra.INITIAL_URI", Uri.fromFile( uri ) );
		}

		this.startActivityForResult( intent, requestCode );
	}

	/**
	 * The dialog is closed before the listener is told of the cancel.
	 */
	private final void cancelDialog() {
		Analytics.logEvent( "cancel", "subtitle_dialog" );
		this.dismiss();
		if( listener != null ) {
			listener.onSubtitleCancelled();
		}

	}

	private final void searchOnline() {
		Analytics.logEvent( "SEARCH_ONLINE", "subtitle_dialog" );
		if( listener != null ) {
			// Only closes the dialog when there is a listener to take over the online search.
			this.dismissAllowingStateLoss();
			listener.onSearchOnline();
		}

	}

	private final void readArguments() {
		Bundle arguments = this.getArguments();
		if( arguments != null ) {
			supportedExtensions = arguments.getStringArrayList( "SUPPORTED_EXTENSIONS" );
			subtitleState = arguments.getBoolean( "SUBTITLE_STATE" );
			showSwitch = arguments.getBoolean( "SHOULD_SHOW_SWITCH" );
		} else {
			// Without arguments the dialog can't work, so it shows an error and closes.
			MediaHelper.showToastRes( R.string.text_error_something_went_wrong );
			this.dismiss();
		}

	}

	private final void setupViews(View view) {
		((TextView) view.findViewById( R.id.selectSubtitle )).setOnClickListener( this );
		view.findViewById( R.id.buttonSearchOnline ).setOnClickListener( this );
		view.findViewById( R.id.buttonCancel ).setOnClickListener( this );
		// The listener is attached before setChecked, so if the restored state differs from the
		// switch's current state, onSubtitleToggled is reported at once.
		if( this.showSwitch ) {
			((SwitchCompat) this.findCachedView( AttrIds.switchId )).setOnCheckedChangeListener( this );
			((SwitchCompat) this.findCachedView( AttrIds.switchId )).setChecked( this.subtitleState );
		} else {
			view.findViewById( R.id.switchSection ).setVisibility( View.GONE );
		}

	}

	// Back key cancels the dialog and tells the listener
	private static final boolean onDialogKey(SubtitleDialogFragment2 fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns true to consume the back key after telling the listener; other keys return false
		// so they go on as usual.
		if( keyCode == 4 ) {
			if( fragment.listener != null ) {
				fragment.listener.onSubtitleCancelled();
			}

			fragment.dismiss();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Turning off cancelling leaves back to the key listener set next, so the listener is
		// always told before the dialog closes.
		this.setCancelable( false );
		Dialog dialog = this.getDialog();
		dialog.setOnKeyListener( (di, keyCode, event) -> onDialogKey( this, di, keyCode, event ) );
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated( view, savedInstanceState );
		this.readArguments();
		this.setupViews( view );
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );
		// Cancelled pickers and other request codes are ignored.
		if( resultCode == Activity.RESULT_OK && requestCode == this.requestCode ) {
			if( data == null ) {
				MediaHelper.showToastRes( R.string.text_error_something_went_wrong );
			} else if( this.isSupportedExtension( data.getData() ) ) {
				Uri uri = data.getData();
				boolean enabled = true;
				// If the switch is shown, its current state decides whether the subtitle is
				// enabled; without a switch it is always enabled.
				if( this.showSwitch && this.findCachedView( AttrIds.switchId ) != null ) {
					SwitchCompat subtitleSwitch = (SwitchCompat) this.findCachedView( AttrIds.switchId );
					if( !subtitleSwitch.isChecked() ) {
						enabled = false;
					}

					this.listener.onSubtitleSelected( uri, enabled );
				} else {
					this.listener.onSubtitleSelected( uri, true );
				}

				this.dismissAllowingStateLoss();
			} else {
				MediaHelper.showToastRes( R.string.error_invalid_subtitle );
				// A rejected file reopens the picker right away rather than closing the dialog.
				this.launchFilePicker();
			}
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach( context );
		// The host activity wins when both it and the parent fragment implement SubtitleListener.
		if( context instanceof SubtitleListener ) {
			listener = (SubtitleListener) context;
		} else if( this.getParentFragment() instanceof SubtitleListener ) {
			listener = (SubtitleListener) this.getParentFragment();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Forwards each switch change at once, separate from the state sent with a picked file.
		if( this.listener != null ) {
			this.listener.onSubtitleToggled( isChecked );
		}

	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
			case R.id.buttonCancel:
				this.cancelDialog();
				break;
			case R.id.buttonSearchOnline:
				this.searchOnline();
				break;
			case R.id.selectSubtitle:
				this.launchFilePicker();
		}

	}

	/**
	 * Builds the dialog through the companion; its arguments are what readArguments expects.
	 */
	public static final SubtitleDialogFragment2 newInstance(ArrayList<String> supportedExtensions, boolean subtitleState, boolean showSwitch) {
		return SubtitleDialogFragment2.companion.create( supportedExtensions, subtitleState, showSwitch );
	}

	private final boolean isSupportedExtension(Uri uri) {
		return this.supportedExtensions.contains( "." + MediaHelper.getExtensionFromUri( uri ) );
	}

	public void clearViewCache() {
		viewCache.clear();
	}

	// Looks the view up in the fragment's view once and caches it
	public View findCachedView(int id) {
		// Only found views are cached; a missing root view or id returns null and is looked up
		// again on the next call.
		Map<Integer, View> cache = viewCache;
		View view = cache.get( id );
		if( view == null ) {
			View root = getView();
			if( root != null ) {
				view = root.findViewById( id );
				if( view != null ) {
					cache.put( id, view );
					return view;
				}
			}
			view = null;
		}
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate( R.layout.directory_dialog_fragment, container );
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing here keeps views of a destroyed layout from being handed out after the view is
		// rebuilt.
		clearViewCache();
	}

	public SubtitleDialogFragment2() {
		viewCache = new LinkedHashMap<>();
		requestCode = 1000;
	}

	/**
	 * Holds the factory that writes the three argument keys readArguments reads back.
	 */
	public static final class Companion {
		public final SubtitleDialogFragment2 create(ArrayList<String> supportedExtensions, boolean subtitleState,
		                                            boolean showSwitch) {
			SubtitleDialogFragment2 fragment = new SubtitleDialogFragment2();
			Bundle arguments = new Bundle();
			arguments.putStringArrayList( "SUPPORTED_EXTENSIONS", supportedExtensions );
			arguments.putBoolean( "SUBTITLE_STATE", subtitleState );
			arguments.putBoolean( "SHOULD_SHOW_SWITCH", showSwitch );
			fragment.setArguments( arguments );
			return fragment;
		}

		private Companion() {
		}
	}

	/**
	 * The host's callbacks for a picked file with its on or off state, a switch change, a cancel
	 * and an online search.
	 */
	public interface SubtitleListener {
		void onSubtitleSelected(Uri uri, boolean enabled);

		void onSubtitleToggled(boolean enabled);

		void onSubtitleCancelled();

		void onSearchOnline();
	}
}
