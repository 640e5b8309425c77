/*
 * Lets the user pick which bottom navigation tabs to show, with one checkbox per visible item of
 * the bottom navigation menu. setupViews builds the checkboxes from the menu titles and then calls
 * restoreSelection to tick the saved choice. On Save, saveOptions joins the ticked titles into one
 * comma-separated string and stores it through the fragment-scoped preferences view model. Reset
 * only ticks every box; nothing is stored until Save.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;
import app.ui.base.BaseDialogFragment;
import settings.ui.PlayerPreferencesViewModel;
import app.util.MediaHelper;
import app.videos.api.DailymotionUtils;

import com.dorviren.musicophile.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavOptionsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	private PlayerPreferencesViewModel viewModel;
	/**
	 * Holds only checkboxes added by setupViews; every loop here casts each child to CheckBox, so
	 * no other view type may be added.
	 */
	private ViewGroup optionsContainer;

	/**
	 * Joins ticked titles in container order; with boxes titled A, B and C where A and C are
	 * ticked, the result is "A,C".
	 */
	private void saveOptions() {
		StringBuilder options = new StringBuilder();
		CheckBox chkBox;
		for( int i = 0; i < optionsContainer.getChildCount(); i++ ) {
			chkBox = (CheckBox) optionsContainer.getChildAt( i );
			if( chkBox.isChecked() ) {
				//Append a comma if we have at least one value
				if( options.length() > 0 ) {
					options.append( "," );
				}
				options.append( chkBox.getText() );
			}
		}

		// With nothing ticked, a toast is shown and the dialog stays open, so an empty selection
		// is never stored.
		if( options.length() == 0 ) {
			MediaHelper.showToastMessage( getString( R.string.atleast_one_bottom_nav_option ) );
		} else {
			String items = options.toString();
			viewModel.setBottomNavOptions( items );
			Analytics.logSetting( getDialogTag(), "BOTTOM_NAV_OPTIONS", items );
			dismiss();
		}
	}

	/**
	 * Must run before restoreSelection, which reads the checkboxes this method adds.
	 */
	private void setupViews(View view) {
		if( view != null ) {
			viewModel = new ViewModelProvider( this ).get( PlayerPreferencesViewModel.class );
			view.findViewById( R.id.buttonReset ).setOnClickListener( this );
			view.findViewById( R.id.buttonSave ).setOnClickListener( this );
			optionsContainer = view.findViewById( R.id.bottomNavOptions );
			// The menu resource is inflated into a detached MenuBuilder only to read its visible
			// items' titles; the menu itself is never shown.
			MenuBuilder menuBuilder = new MenuBuilder( activity );
			activity.getMenuInflater().inflate( R.menu.bottom_nav_menu_items, menuBuilder );
			ArrayList<MenuItemImpl> menuItems = menuBuilder.getVisibleItems();
			LayoutInflater inflater = LayoutInflater.from( activity );
			CharSequence title;
			CheckBox chkBox;
			if( !menuItems.isEmpty() ) {
				for( MenuItemImpl item : menuItems ) {
					title = item.getTitle();
					// The online tab is offered only when online videos are enabled
					if( title.equals( getString( R.string.title_online ) ) ) {
						// When this flag is off, the online tab gets no checkbox, so it can't be
						// ticked or saved.
						if( DailymotionUtils.isSelbeRoEnabled() ) {
							chkBox = (CheckBox) inflater.inflate( R.layout.bottom_nav_option_checkbox, optionsContainer, false );
							chkBox.setText( title );
							optionsContainer.addView( chkBox );
						}
					} else {
						chkBox = (CheckBox) inflater.inflate( R.layout.bottom_nav_option_checkbox, optionsContainer, false );
						chkBox.setText( title );
						optionsContainer.addView( chkBox );
					}
				}
			}
			menuBuilder.clear();
			// Runs last so that every checkbox exists before the saved choice is applied.
			restoreSelection();
		}
	}

	/**
	 * Changes only the checkboxes; the choice is stored only when Save calls saveOptions.
	 */
	private void selectAll() {
		for( int i = 0; i < optionsContainer.getChildCount(); i++ ) {
			((CheckBox) optionsContainer.getChildAt( i )).setChecked( true );
		}
	}

	private void restoreSelection() {
		List<String> savedList = viewModel.getBottomNavOptions();
		CheckBox chkBox;
		boolean isChecked;
		for( int i = 0; i < optionsContainer.getChildCount(); i++ ) {
			chkBox = (CheckBox) optionsContainer.getChildAt( i );
			// With no saved choice, every box starts ticked.
			if( savedList == null || savedList.isEmpty() ) {
				chkBox.setChecked( true );
			} else {
				isChecked = savedList.contains( chkBox.getText() );
				chkBox.setChecked( isChecked );
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch( view.getId() ) {
			case R.id.buttonReset:
				selectAll();
				break;
			case R.id.buttonSave:
				saveOptions();
				break;
		}
	}

	public static BottomNavOptionsDialogFragment newInstance() {
		return new BottomNavOptionsDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.bottom_nav_option_dialog_layout, container, false );
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setupViews( view );
	}
}
