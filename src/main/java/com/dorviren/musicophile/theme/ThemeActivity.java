/*
 * A theme picker that shows a fixed set of themes in an auto-fitting grid, with the stored
 * CURRENT_THEME marked as current. Clicking an unlocked theme saves it at once; clicking a locked
 * one opens an unlock dialog whose success callback adds the id to an encoded list of unlocked
 * themes and then saves it. The selectedTheme field links these paths: clicks, the unlock callback
 * and saved-state restore set it, and Back logs it and turns it into RESULT_OK or RESULT_CANCELED.
 */
package com.dorviren.musicophile.theme;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.custom.GridAutofitLayoutManager;

import analytics.Analytics;
import app.ui.base.BaseActivity;
import codec.IntListCodec;
import app.media3.SpacingItemDecoration;
import model.ThemeItem;
import prefs.AppPreferences;
import app.theme.ThemeAdapter;
import analytics.AnalyticsParams;
import app.ui.UnlockThemeDialogFragment;
import app.util.Logger;
import app.util.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity implements ThemeAdapter.OnThemeClickListener, UnlockThemeDialogFragment.UnlockThemeDialogFragmentListener {

    private ArrayList<ThemeItem> themeItems;
    private ThemeAdapter themeAdapter;
    /**
     * Stays null until a click, an unlock or a restore, and a null value makes Back return
     * RESULT_CANCELED.
     */
    private ThemeItem selectedTheme = null;

    private void setupRecyclerView() {
        final RecyclerView recyclerView = findViewById(R.id.recyclerViewThemes);
        // Fixed size lets the RecyclerView skip relayout when only item contents change.
        recyclerView.setHasFixedSize(true);
        // The column width is passed to GridAutofitLayoutManager, which fits as many columns as
        // this width allows.
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.theme_item_column_width);
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(this, columnWidth, 1, false));

        SpacingItemDecoration itemOffsetDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.theme_item_offset), -1);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        themeItems = buildThemeList();
        themeAdapter = new ThemeAdapter(themeItems, this);
        recyclerView.setAdapter(themeAdapter);
    }

    /**
     * Each item is marked current by comparing its id with the stored CURRENT_THEME; the 28 ids 0
     * to 27 are all distinct, so at most one item is marked. The display order comes from the add
     * calls below, not from the ids, and the same ids are what persistSelectedTheme stores.
     */
    private ArrayList<ThemeItem> buildThemeList() {
        int currentTheme = AppPreferences.INSTANCE.getInt("CURRENT_THEME");

        // Only the first three items take an accent colour argument; the rest use the shorter
        // constructor.
        ThemeItem theme0 = new ThemeItem(currentTheme == 0, R.drawable.theme_bg_default_white_red, 0, "Light", R.color.default_theme_red_accent);
        ThemeItem theme18 = new ThemeItem(currentTheme == 18, R.drawable.theme_bg_default_white_blue, 18, "Light-2", R.color.default_theme_blue_accent);
        ThemeItem theme1 = new ThemeItem(currentTheme == 1, R.drawable.theme_bg_night_mode, 1, "Dark", R.color.themeNightAccentColor);
        ThemeItem theme7 = new ThemeItem(currentTheme == 7, R.drawable.theme_bg_ultra_voilet, 7, "Ultra Violet");
        ThemeItem theme5 = new ThemeItem(currentTheme == 5, R.drawable.theme_bg_metapolis, 5, "Metapolis");
        ThemeItem theme8 = new ThemeItem(currentTheme == 8, R.drawable.theme_bg_rose_water, 8, "Rose Water");
        ThemeItem theme2 = new ThemeItem(currentTheme == 2, R.drawable.theme_bg_green_blue, 2, "Greenish");
        ThemeItem theme11 = new ThemeItem(currentTheme == 11, R.drawable.theme_bg_purple_love, 11, "Purple Love");
        ThemeItem theme16 = new ThemeItem(currentTheme == 16, R.drawable.theme_bg_red, 16, "Red");
        ThemeItem theme9 = new ThemeItem(currentTheme == 9, R.drawable.theme_bg_red_blue, 9, "Blue");
        ThemeItem theme6 = new ThemeItem(currentTheme == 6, R.drawable.theme_bg_copper_field, 6, "Copperfield");
        ThemeItem theme3 = new ThemeItem(currentTheme == 3, R.drawable.theme_bg_kyoo_pal, 3, "Kyoo Pal ");
        ThemeItem theme15 = new ThemeItem(currentTheme == 15, R.drawable.theme_bg_lemon_twist, 15, "Lemon Twist");
        ThemeItem theme17 = new ThemeItem(currentTheme == 17, R.drawable.theme_bg_slate, 17, "Slate");
        ThemeItem theme12 = new ThemeItem(currentTheme == 12, R.drawable.theme_bg_rose_water_reverse, 12, "Rose Water 2");
        ThemeItem theme13 = new ThemeItem(currentTheme == 13, R.drawable.theme_bg_frozen, 13, "Frozen");
        ThemeItem theme14 = new ThemeItem(currentTheme == 14, R.drawable.theme_bg_brown, 14, "Brown");
        ThemeItem theme10 = new ThemeItem(currentTheme == 10, R.drawable.theme_jungle, 10, "Jungle");
        ThemeItem theme20 = new ThemeItem(currentTheme == 20, R.drawable.theme_aqua, 20, "Aqua");
        ThemeItem theme4 = new ThemeItem(currentTheme == 4, R.drawable.theme_fire_brick, 4, "Fire Brick");
        ThemeItem theme19 = new ThemeItem(currentTheme == 19, R.drawable.theme_blue_voilet, 19, "Blue Voilet");
        ThemeItem theme21 = new ThemeItem(currentTheme == 21, R.drawable.black_n_white, 21, "Classic Black");
        ThemeItem theme22 = new ThemeItem(currentTheme == 22, R.drawable.calm_water, 22, "Calm Water");
        ThemeItem theme23 = new ThemeItem(currentTheme == 23, R.drawable.sea2, 23, "Sea");
        ThemeItem theme24 = new ThemeItem(currentTheme == 24, R.drawable.limitless, 24, "Limitless");
        ThemeItem theme25 = new ThemeItem(currentTheme == 25, R.drawable.water_drops, 25, "Water Drops");
        ThemeItem theme26 = new ThemeItem(currentTheme == 26, R.drawable.rainbow, 26, "Rainbow");
        ThemeItem theme27 = new ThemeItem(currentTheme == 27, R.drawable.christmas, 27, "Christmas tree");

        // All 28 items built above are added once; a new theme appears only after it is added
        // here.
        ArrayList<ThemeItem> themeItems = new ArrayList<>();
        themeItems.add(theme27);
        themeItems.add(theme0);
        themeItems.add(theme1);
        themeItems.add(theme18);
        themeItems.add(theme2);
        themeItems.add(theme4);
        themeItems.add(theme19);
        themeItems.add(theme23);
        themeItems.add(theme22);
        themeItems.add(theme21);
        themeItems.add(theme20);
        themeItems.add(theme10);
        themeItems.add(theme9);
        themeItems.add(theme6);
        themeItems.add(theme11);
        themeItems.add(theme16);
        themeItems.add(theme24);
        themeItems.add(theme25);
        themeItems.add(theme26);
        themeItems.add(theme7);
        themeItems.add(theme5);
        themeItems.add(theme8);
        themeItems.add(theme3);
        themeItems.add(theme15);
        themeItems.add(theme17);
        themeItems.add(theme12);
        themeItems.add(theme13);
        themeItems.add(theme14);

        return themeItems;
    }

    /**
     * Clears the night mode flag and stores the id, so selectedTheme must be set before each call,
     * as onThemeSelected and onThemeUnlocked do.
     */
    private void persistSelectedTheme() {
        AppPreferences.INSTANCE.putBoolean("NIGHT_MODE_THEME", false);
        AppPreferences.INSTANCE.putInt("CURRENT_THEME", selectedTheme.themeId);
    }

    private void trackThemeSelection(String screenName) {
        try {
            if (selectedTheme != null) {
                // A premium theme is logged with a suffix, so "Sea" marked premium is logged as
                // "Sea (Premium)".
                Analytics.logEvent(screenName, AnalyticsParams.buildParams(selectedTheme.name + (selectedTheme.premium ? " (Premium)" : "")));
            }
        } catch (Exception ex) {
            // Analytics errors are only logged, so a failed event never blocks selection or
            // leaving the screen.
            Logger.logException(ex);
        }
    }

    @Override
    public void onThemeSelected(ThemeItem theme) {
        if (theme == null) {
            return;
        }


        // Locked themes are stored here as well, before any unlock, so Back afterwards reports
        // RESULT_OK even if nothing was persisted.
        selectedTheme = theme;

        if (selectedTheme.unlocked) {
            persistSelectedTheme();
        } else {
            UnlockThemeDialogFragment premiumThemeDialog = UnlockThemeDialogFragment.factory.newInstance(theme);
            premiumThemeDialog.show(getSupportFragmentManager(), "UnlockPremiumTheme");
        }

        // The preview event is logged on every click, locked or unlocked.
        trackThemeSelection("theme_preview");
    }

    @Override
    protected void onBackAction() {
        // Logs the last clicked theme under a second event name before the result is set.
        trackThemeSelection("theme_selection");
        if (selectedTheme != null) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackAction();
    }

    @Override
    public void onThemeUnlocked(ThemeItem theme) {
        MediaHelper.showToastMessage("Theme " + theme.name + " is unlocked");
        // The unlocked ids live in one preference string; it is decoded, the new id is appended,
        // and the list is written back whole.
        String UNLOCKED_THEME_IDS = AppPreferences.INSTANCE.getString("PREMIUM_THEME_UNLOCKED", "");
        List<Integer> themeIds = IntListCodec.decode(UNLOCKED_THEME_IDS);

        themeIds.add(theme.themeId);

        String unlockedThemeIdsStr = IntListCodec.encode(themeIds);
        AppPreferences.INSTANCE.putString("PREMIUM_THEME_UNLOCKED", unlockedThemeIdsStr);

        // The unlocked theme becomes the selection and is saved at once, so Back then returns
        // RESULT_OK.
        selectedTheme = theme;
        persistSelectedTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        setupToolbarTitle(getString(R.string.title_themes), R.id.toolbar, true);
        // Restoring before the grid is built keeps an earlier click across recreation; the grid's
        // current marker still comes from the stored preference.
        restoreSelectedTheme(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored even when null, in which case a restore leaves selectedTheme null.
        savedInstanceState.putSerializable("CURRENT_THEME_SELECTION", selectedTheme);
    }

    private void restoreSelectedTheme(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            selectedTheme = (ThemeItem) savedInstanceState.getSerializable("CURRENT_THEME_SELECTION");
        }
    }
}
