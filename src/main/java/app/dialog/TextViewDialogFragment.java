/*
 * Shows a titled block of text in a dialog with a transparent window background. newInstance puts
 * the text and title in the arguments bundle and sets whether the dialog can be cancelled. onStart
 * sizes the window to a share of the screen width that depends on orientation, with height fitting
 * the content. A touch on the title's right-hand drawable closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.base.BaseDialogFragment;
import app.util.MediaHelper;

import com.dorviren.musicophile.R;

public class TextViewDialogFragment extends BaseDialogFragment implements View.OnTouchListener {
	/**
	 * Text and title are read back under the TEXT and TITLE keys in onCreateView.
	 */
	public static TextViewDialogFragment newInstance(String title, String data, boolean cancelable) {
		TextViewDialogFragment fragment = new TextViewDialogFragment();
		Bundle args = new Bundle();
		args.putString( "TEXT", data );
		args.putString( "TITLE", title );
		fragment.setArguments( args );
		fragment.setCancelable( cancelable );
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// On a 1080-pixel-wide screen, portrait gives 540 pixels, landscape 648, and any other
		// orientation 972.
		int screenWidth = MediaHelper.getScreenWidth( getActivity() );
		// Share of the screen width the dialog takes, by orientation
		double percent = 0.9;
		Configuration config = getResources().getConfiguration();
		if( config.orientation == Configuration.ORIENTATION_PORTRAIT ) {
			percent = 0.5;
		} else if( config.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			percent = 0.6;
		}
		// Runs in onStart, once the dialog's window exists, so the size is set again each time the
		// dialog starts.
		params.width = (int) ( screenWidth * percent );
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes( params );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Clears the window's default background so that only the layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		ViewGroup view = (ViewGroup) inflater.inflate( R.layout.layout_text_view_dialog, container, false );
		TextView tv = view.findViewById( R.id.textView );
		tv.setText( args.getString( "TEXT" ) );
		tv = view.findViewById( R.id.textViewTitle );
		tv.setText( args.getString( "TITLE" ) );
		tv.setOnTouchListener( this );
		return view;
	}

	// Dismisses the dialog when the touch lands on the title's right-hand drawable
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Index of the right-hand drawable in the left, top, right, bottom array from
		// getCompoundDrawables.
		final int DRAWABLE_RIGHT = 2;
		TextView textView = (TextView) view;
		boolean result = false;
		// Both a press and a release from the drawable's left edge rightward close the dialog and
		// consume the event; other touches pass on.
		if( event.getAction() == MotionEvent.ACTION_UP ) {
			if( event.getRawX() >= ( textView.getRight() - textView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() ) ) {
				getDialog().dismiss();
				result = true;
			}
		} else if( event.getAction() == MotionEvent.ACTION_DOWN ) {
			if( event.getRawX() >= ( textView.getRight() - textView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() ) ) {
				getDialog().dismiss();
				result = true;
			}
		}
		return result;
	}
}
