/*
 * Shows a scrolling list of attributions and opens the chosen entry's link through MediaHelper.
 * The attribution list is handed over by newInstance in a field rather than in the arguments
 * bundle. setupLicenseList builds a vertical RecyclerView with spacing decoration and passes this
 * fragment to the adapter as its click listener. A touch on the title's right-hand drawable closes
 * the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseDialogFragment;
import app.util.MediaHelper;

import app.attribution.Attribution;
import app.attribution.AttributionAdapter;

import com.dorviren.musicophile.R;

import app.media3.SpacingItemDecoration;

import java.util.List;

public class LicenseDialogFragment extends BaseDialogFragment implements AttributionAdapter.OnAttributionClickListener, View.OnTouchListener {
	/**
	 * Set only by newInstance; the adapter shows exactly this list.
	 */
	private List<Attribution> licenses;

	public static LicenseDialogFragment newInstance(List<Attribution> items) {
		LicenseDialogFragment fragment = new LicenseDialogFragment();
		fragment.licenses = items;
		return fragment;
	}

	private void setupLicenseList(View view) {
		view.findViewById( R.id.textViewTitle ).setOnTouchListener( this );
		RecyclerView licenseList = view.findViewById( R.id.licenseRecyclerView );
		LinearLayoutManager layoutManager = new LinearLayoutManager( view.getContext() );
		layoutManager.setOrientation( RecyclerView.VERTICAL );
		licenseList.setLayoutManager( layoutManager );
		// Spacing between list items, in pixels.
		SpacingItemDecoration itemDecoration = new SpacingItemDecoration( 10, 1 );
		licenseList.addItemDecoration( itemDecoration );
		// Tells RecyclerView that adapter changes won't alter the list's own size.
		licenseList.setHasFixedSize( true );
		licenseList.setAdapter( new AttributionAdapter( licenses, this ) );
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setupLicenseList( view );
		setCancelable( true );
	}

	// Dismisses the dialog when the touch lands on the title's right-hand drawable
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		// Index of the right-hand drawable in the left, top, right, bottom array from
		// getCompoundDrawables.
		final int DRAWABLE_RIGHT = 2;
		TextView textView = (TextView) view;
		// A press or a release anywhere from the drawable's left edge rightward counts as a hit;
		// the event is consumed only then.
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

	@Override
	public void onLicenseClicked(String url) {
		// Both click callbacks open the link the same way.
		MediaHelper.openUrl( getContext(), url );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.license_dialog, container, false );
	}

	@Override
	public void onAttributionClicked(String url) {
		MediaHelper.openUrl( getContext(), url );
	}
}
