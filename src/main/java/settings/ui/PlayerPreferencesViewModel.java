package settings.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dorviren.musicophile.R;

import java.util.List;

import player.ConnectionChecker;

/**
 * Thin pass-through from the settings screen to a ConnectionChecker instance owned by this view
 * model.
 */
public class PlayerPreferencesViewModel extends AndroidViewModel {
    private ConnectionChecker prefs = new ConnectionChecker();

    public PlayerPreferencesViewModel(Application application) {
        super(application);
    }

    public int getIndexQ() {
        return this.prefs.getIndexQ();
    }

    public List<String> getItems() {
        return this.prefs.getItems();
    }

    public String getSkinName() {
        // The stored index is used directly into the player_skins array; an index outside that
        // array throws ArrayIndexOutOfBoundsException.
        return getApplication().getResources().getStringArray(R.array.player_skins)[this.prefs.getSkinIndex()];
    }

    public boolean isEnabledP() {
        return this.prefs.isEnabledP();
    }

    public boolean isEnabledT() {
        return this.prefs.isEnabledT();
    }

    public boolean isEnabledV() {
        return this.prefs.isEnabledV();
    }

    public boolean isEnabledX() {
        return this.prefs.isEnabledX();
    }

    public boolean isEnabledY() {
        return this.prefs.isEnabledY();
    }

    public boolean isEnabledZ() {
        return this.prefs.isEnabledZ();
    }

    public void setFlagC(boolean flag) {
        this.prefs.setFlagC(flag);
    }

    public void setFlagE(boolean flag) {
        this.prefs.setFlagE(flag);
    }

    public void setFlagF(boolean flag) {
        this.prefs.setFlagF(flag);
    }

    public void setFlagG(boolean flag) {
        this.prefs.setFlagG(flag);
    }

    public void setFlagH(boolean flag) {
        this.prefs.setFlagH(flag);
    }

    public void setFlagO(boolean flag) {
        this.prefs.setFlagO(flag);
    }

    public void setSkinName(String val) {
        this.prefs.setSkinName(val);
    }

    public void setSkinIndex(int index) {
        this.prefs.setSkinIndex(index);
    }

    public void setValueD(int val) {
        this.prefs.setValueD(val);
    }

    public int getIndexS() {
        return this.prefs.getIndexS();
    }

    public int getValueU() {
        return this.prefs.getValueU();
    }
}
