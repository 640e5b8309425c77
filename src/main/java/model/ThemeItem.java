/*
 * Holds one theme's display data and works out, when built, whether it is premium and unlocked by
 * reading the saved unlock list.
 */
package model;

import com.dorviren.musicophile.R;

import java.io.Serializable;
import java.util.List;

import codec.IntListCodec;
import prefs.AppPreferences;

/**
 * One theme of the theme screen. The picture themes (ids 21 to 27) are premium: they are unlocked
 * once their id is in PREMIUM_THEME_UNLOCKED; every other theme is free.
 */
public class ThemeItem implements Serializable {
    public final boolean selected;
    public final int image;
    public final int themeId;
    public final String name;
    public final int accentColor;
    public final boolean premium;
    public final boolean unlocked;

    public ThemeItem(boolean selected, int image, int themeId, String name, int accentColor) {
        this.selected = selected;
        this.image = image;
        this.themeId = themeId;
        this.name = name;
        this.accentColor = accentColor;
        // Any id of 21 or above counts as premium; no upper bound is checked here.
        this.premium = themeId >= 21;
        // Read on every construction, so an item made before an unlock keeps its old value. E.g.
        // id 23 is unlocked only when 23 is among the decoded ids; id 5 is unlocked regardless.
        List<Integer> unlockedIds = IntListCodec.decode(AppPreferences.INSTANCE.getString("PREMIUM_THEME_UNLOCKED", ""));
        this.unlocked = !premium || unlockedIds.contains(themeId);
    }

    public ThemeItem(boolean selected, int image, int themeId, String name) {
        this(selected, image, themeId, name, R.color.theme_item_accent);
    }
}
