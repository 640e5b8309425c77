/*
 * Listens on the app-local broadcast bus for the "BROADCAST_MEDIA_SCAN_REQUIRED" action while the
 * activity exists, registering in onCreate and unregistering in onDestroy. Each such broadcast
 * calls onMediaScanRequired, which subclasses override; the default does nothing.
 */
package gallery2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseMediaActivity extends BaseActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * One receiver instance held in a field, so the object unregistered is the same one that was
     * registered.
     */
    private final BroadcastReceiver mediaScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseMediaActivity.this.onMediaScanRequired();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerMediaScanReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the broadcast manager would keep the
        // destroyed activity and go on calling it.
        this.unregisterMediaScanReceiver();
    }

    private final void registerMediaScanReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mediaScanReceiver, new IntentFilter("BROADCAST_MEDIA_SCAN_REQUIRED"));
    }

    private final void unregisterMediaScanReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mediaScanReceiver);
    }

    protected void onMediaScanRequired() {
    }
}
