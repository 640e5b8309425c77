/*
 * Lists two fixed player skins and reports which one is selected, using the int from
 * skinPrefs.getPlayerSkin() both as an index into the player_skins string array and as the
 * constant to match in the list. The list is built once in the constructor and only read
 * afterwards. saveSkin writes a skin's constant under the PLAYER_SKIN key in AppPreferences.
 */
package app.playerskin;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.settings.ConnectionChecker;

import prefs.AppPreferences;

import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.player.skin.model.PlayerSkin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayerSkinViewModel extends AndroidViewModel {
    /**
     * Assigned only in the constructor; nothing in this class replaces or changes it.
     */
    private List<PlayerSkin> skins;
    private final ConnectionChecker skinPrefs;

    public PlayerSkinViewModel(Application application) {
        super(application);
        this.skins = createDefaultSkins();
        this.skinPrefs = new ConnectionChecker();
    }

    private final List<PlayerSkin> createDefaultSkins() {
        ArrayList arrayList = new ArrayList();
        // Skin constants 0 and 1 match the positions their names are read from in player_skins, so
        // that array needs at least two entries.
        PlayerSkin playerSkin = new PlayerSkin(0, Integer.valueOf(R.drawable.player_skin_preview_default_portrait), Integer.valueOf(R.drawable.player_skin_preview_default_landscape), ((CommonApp) getApplication()).getResources().getStringArray(R.array.player_skins)[0], false, true);
        PlayerSkin playerSkin2 = new PlayerSkin(1, Integer.valueOf(R.drawable.player_skin_preview_yt_portrait), Integer.valueOf(R.drawable.player_skin_preview_yt_landscap), ((CommonApp) getApplication()).getResources().getStringArray(R.array.player_skins)[1], false, true);
        arrayList.add(playerSkin);
        arrayList.add(playerSkin2);
        return arrayList;
    }

    public final String getSkinName() {
        int playerSkin = this.skinPrefs.getPlayerSkin();
        // The stored value is used directly as an array index, so a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getApplication().getResources().getStringArray(R.array.player_skins)[playerSkin];
    }

    public final int getSelectedSkinIndex() {

        // Returns the list position whose constant equals the stored value: a stored 1 matches the
        // second entry and gives 1. Skins with a null constant are skipped, and the result is -1
        // when nothing matches.
        int playerSkin = this.skinPrefs.getPlayerSkin();
        List<PlayerSkin> list = this.skins;
        if (list != null) {
            Iterator<PlayerSkin> it = list.iterator();
            int i = 0;
            while (true) {
                if (it.hasNext()) {
                    Integer skinConstant = it.next().getSkinConstant();
                    if (skinConstant != null && skinConstant.intValue() == playerSkin) {
                        return i;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
        return -1;
    }

    public final PlayerSkin getSelectedSkin() {
        int playerSkin = this.skinPrefs.getPlayerSkin();
        // This lookup runs before the checks below, so an out-of-range value throws here before
        // the null case can be reached.
        String str = getApplication().getResources().getStringArray(R.array.player_skins)[playerSkin];

        PlayerSkin playerSkin2;
        if (playerSkin == 0) {
            // Each call builds a new object rather than returning the matching entry from skins.
            playerSkin2 = new PlayerSkin(0, Integer.valueOf((int) R.drawable.player_skin_preview_default_portrait), Integer.valueOf((int) R.drawable.player_skin_preview_default_landscape), str, false, true);
        } else if (playerSkin != 1) {
            // Any value other than 0 or 1 that is still a valid array index gives null.
            playerSkin2 = null;
        } else {
            playerSkin2 = new PlayerSkin(1, Integer.valueOf((int) R.drawable.player_skin_preview_yt_portrait), Integer.valueOf((int) R.drawable.player_skin_preview_yt_landscap), str, false, true);
        }
        return playerSkin2;
    }

    public final List<PlayerSkin> getSkins() {
        return this.skins;
    }

    public final void saveSkin(PlayerSkin playerSkin) {
        // Stores the skin's constant, not its position in the list.
        AppPreferences.INSTANCE.put("PLAYER_SKIN", playerSkin.getSkinConstant());
    }
}
