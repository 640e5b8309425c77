/*
 * Drives viewability polling on the main looper. Once started, a runnable triggers a tick every
 * 200 ms, and each tick times one scan and reports the count and elapsed time to tick listeners. A
 * scan has the AdViewRegistry classify the active trackers, submits one report per untracked ad
 * with its reason and one combined report for the tracked ads, then resets the registry. trackView
 * is the AdSession callback for a view: it skips invisible and underlying views and tags each view
 * with its ad id or view record. The singleton and both handlers are static and shared across the
 * process.
 */
package app.viewability;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.common.Clock;
import app.common.DuplicateChecker;
import app.common.NetworkStatus;
import app.session.AdSession;
import app.session.AdSessionProvider;
import app.task.TaskQueue;

public class VisibilityTracker implements AdSession.Listener {
   private List<TickListener> listeners;
   /**
    * Counts trackView calls since the last resetCounters.
    */
   private int tickCount;
   private long startTime;

   private AdViewRegistry viewRegistry;
   private ImpressionReporter reporter;
   private AdSessionProvider adSessionProvider;

   /**
    * A non-null value means polling is active. cancelPolling sets it to null, which also stops
    * pollRunnable from rescheduling itself.
    */
   private static Handler pollHandler = null;
   private static Handler mainHandler = new Handler(Looper.getMainLooper());
   private static VisibilityTracker INSTANCE = new VisibilityTracker();

   /**
    * Each run posts one tick and schedules itself again 200 ms later, for as long as pollHandler
    * is non-null.
    */
   private static final Runnable pollRunnable = new Runnable() {
      public void run() {
         if (pollHandler != null) {
            pollHandler.post(flushRunnable);
            pollHandler.postDelayed(pollRunnable, 200);
         }
      }
   };

   private static final Runnable flushRunnable = new Runnable() {
      public void run() {
         VisibilityTracker.getInstance().tick();
      }
   };

   public static interface TickListener {
      void onTick(int ticks, long elapsedMillis);
   }

   public static interface ExtendedTickListener extends TickListener {
      void onInterval(int ticks, long elapsedNanos);
   }

   VisibilityTracker() {
      listeners = new ArrayList<>();
      viewRegistry = new AdViewRegistry();
      adSessionProvider = new AdSessionProvider();
      reporter = new ImpressionReporter(new TaskQueue());
   }

   private void notifyListeners(long elapsedNanos) {
      if (listeners.size() > 0) {
         Iterator it = listeners.iterator();

         while (it.hasNext()) {
            TickListener l = (TickListener) it.next();
            // Elapsed time is truncated to milliseconds here, so 3,700,000 ns reaches onTick as 3
            // ms. Extended listeners also receive the raw nanoseconds.
            l.onTick(tickCount, TimeUnit.NANOSECONDS.toMillis(elapsedNanos));

            if (l instanceof ExtendedTickListener) {
               ExtendedTickListener el = (ExtendedTickListener) l;
               el.onInterval(tickCount, elapsedNanos);
            }
         }
      }
   }

   private void fillAdEntry(View view, AdSession adSession, JSONObject json, ViewLayer layer) {
      // collect detailed view info
      adSession.collect(view, json, this, layer == ViewLayer.PARENT_VIEW);
   }

   private void putAdInfo(String adId, View adView, JSONObject json) {
      AdSession session = adSessionProvider.getSession();
      String reason = viewRegistry.getReason(adId);

      // A reason exists for every no-ad key recorded by the registry's scan. adView can still be
      // null when that reason is noAdView.
      if (reason != null) {
         JSONObject adJSON = session.createJson(adView);
         DuplicateChecker.putAdId(adJSON, adId);
         DuplicateChecker.putReason(adJSON, reason);
         DuplicateChecker.merge(json, adJSON);
      }
   }

   private boolean applyViewKey(View view, JSONObject json) {
      String adId = viewRegistry.consumeKey(view);

      if (adId != null) {
         DuplicateChecker.putAdId(json, adId);
         // Once a tracked ad view has been seen, later views that are not in a parent chain count
         // as obstructions.
         viewRegistry.markObstructed();
         return true;
      } else {
         return false;
      }
   }

   private void applyViewRecord(View view, JSONObject json) {
      AdViewRegistry.ViewRecord aPair = viewRegistry.consumeRecord(view);

      if (aPair != null) {
         DuplicateChecker.putRecord(json, aPair);
      }
   }

   // EXTERNAL API ----------------------------------------

   public static VisibilityTracker getInstance() {
      return INSTANCE;
   }

   private void tick() {
      // Counters are reset before the scan so that tickCount and startTime cover only this scan.
      resetCounters();
      scan();
      notifyElapsed();
   }

   private void resetCounters() {
      tickCount = 0;
      startTime = Clock.now();
   }

   private void notifyElapsed() {
      // Clock.now values are treated as nanoseconds here.
      long elapsedNanos = Clock.now() - startTime;
      notifyListeners(elapsedNanos);
   }

   private void startPolling() {
      // Calling this again has no effect while polling is active. The first tick is posted at once
      // rather than after 200 ms.
      if (pollHandler == null) {
         pollHandler = new Handler(Looper.getMainLooper());
         pollHandler.post(flushRunnable);
         pollHandler.postDelayed(pollRunnable, 200);
      }
   }

   private void cancelPolling() {
      if (pollHandler != null) {
         // Only pollRunnable is removed, so a flushRunnable that is already posted can still run
         // one more tick.
         pollHandler.removeCallbacks(pollRunnable);
         pollHandler = null;
      }
   }

   // this is our chance to count the view

   @Override
   public void trackView(View view, AdSession adSession, JSONObject json) {
      // skip views that are not visible
      if (!NetworkStatus.isVisible(view)) return;

      ViewLayer layer = viewRegistry.getLayer(view);

      // Views before any tracked ad view in the walk add nothing and are not counted.
      if (layer == ViewLayer.UNDERLYING_VIEW) return;

      JSONObject viewJSONObject = adSession.createJson(view);

      DuplicateChecker.merge(json, viewJSONObject);

      // A tracked ad view only gets its ad id. Every other counted view gets its registered
      // record, if it has one, plus detailed collection.
      if (!applyViewKey(view, viewJSONObject)) {
         applyViewRecord(view, viewJSONObject);
         fillAdEntry(view, adSession, viewJSONObject, layer);
      }

      tickCount++;
   }

   public void start() {
      startPolling();
   }

   public void stop() {
      stopPolling();
      listeners.clear();
      // Posting the flush to the main looper makes it run on the main thread whichever thread
      // calls stop.
      mainHandler.post(new Runnable() {
         @Override
         public void run() {
            reporter.flush();
         }
      });
   }

   public void stopPolling() {
      cancelPolling();
   }

   // SCANNING ----------------------------------------

   void  scan() {
      viewRegistry.scan();

      // This is a single timestamp, not a difference, and every report from this scan shares it.
      long delta = Clock.now();
      AdSession adSession = adSessionProvider.getDefaultSession();

      // report each ad that has no usable view, together with its reason
      if (viewRegistry.getNoAdKeys().size() > 0) {
         // Each untracked ad gets its own report with a one-element id set.
         for (String id : viewRegistry.getNoAdKeys()) {
            JSONObject json = adSession.createJson(null);
            putAdInfo(id, viewRegistry.getViewForKey(id), json);
            DuplicateChecker.stamp(json);
            HashSet<String> adIds = new HashSet<>();
            adIds.add(id);
            reporter.submitBatch(json, adIds, delta);
         }
      }

      // report the ad ids whose views are being tracked

      if (viewRegistry.getTrackedKeys().size() > 0) {
         JSONObject json = adSession.createJson(null);
         // Collection starts with a null view and the parent flag set to true.
         fillAdEntry(null, adSession, json, ViewLayer.PARENT_VIEW);
         DuplicateChecker.stamp(json);
         // The registry's live trackedKeys set is passed here, and reset below clears that same
         // set. The untracked reports above each get a fresh set instead.
         reporter.submitSet(json, viewRegistry.getTrackedKeys(), delta);
      } else {
         // With no tracked ads, a plain flush task is queued instead.
         reporter.flush();
      }

      // Clears all classifications and the obstructed flag so the next scan starts empty.
      viewRegistry.reset();
   }
}
