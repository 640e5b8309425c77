/*
 * Per-scan registry that sorts active trackers into those whose view can be tracked and those that
 * cannot, and records which views belong to tracked ad chains. In scan, findKey walks each active
 * tracker's view up its ancestors. A non-null key from NetworkStatus.getViewKey, or a lack of
 * window focus, marks the ad as not tracked with that key as its reason. Otherwise the ad id is
 * tracked and every walked view becomes a parent view. consumeKey and consumeRecord hand out each
 * view's entry once, and reset clears all state before the next scan.
 */
package app.viewability;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.ads.Tracker;

import app.tracking.TrackerRegistry;
import app.tracking.ViewHandle;

import app.common.NetworkStatus;

public class AdViewRegistry {
   /**
    * Maps a tracked ad's own view to its ad id. consumeKey removes each entry, so a view is
    * matched at most once per scan.
    */
   private final HashMap<View, String> viewToKey = new HashMap<>();
   private final HashMap<View, ViewRecord> viewToRecord = new HashMap<>();
   private final HashMap<String, View> keyToView = new HashMap<>();
   private final HashSet<View> parentViews = new HashSet<>();
   private final HashSet<String> trackedKeys = new HashSet<>();
   private final HashSet<String> noAdKeys = new HashSet<>();
   private final HashMap<String, String> keyToReason = new HashMap<>();

   /**
    * Set by markObstructed once a tracked ad view has been consumed. From then until reset,
    * getLayer reports views outside the parent chains as obstructions instead of underlying views.
    */
   private boolean obstructed;

   /**
    * One record per view, collecting the ad ids of every tracker whose view handles point at that
    * view. The handle kept is the one from the first registration.
    */
   public static class ViewRecord {
      private final ArrayList<String> keys = new ArrayList<>();
      private final ViewHandle adView;

      public ViewRecord(ViewHandle aView, String aKey) {
         adView = aView;
         addKey(aKey);
      }

      public ViewHandle getAdView() {
         return adView;
      }

      public void addKey(String aKey) {
         keys.add(aKey);
      }

      public ArrayList<String> getKeys() {
         return keys;
      }
   }

   private void registerAdViews(Tracker tracker) {
      for (ViewHandle viewRef : tracker.getViewHandles()) {
         registerView(viewRef, tracker);
      }
   }

   private void registerView(ViewHandle aViewRef, Tracker tracker) {
      View aView = aViewRef.getViewRef().get();

      // If the handle no longer yields a view, nothing is registered for it.
      if (aView == null) return;

      // are we keeping track of this view?
      ViewRecord record = viewToRecord.get(aView);

      // yes, capture the new key
      if (record != null) {
         String key = tracker.getAdId();
         // A second tracker sharing this view only appends its ad id to the existing record.
         record.addKey(key);
      } else {
         record = new ViewRecord(aViewRef, tracker.getAdId());
         viewToRecord.put(aView, record);
      }
   }

   /**
    * Returns the first non-null key found walking from the view up through its View parents. The
    * walk stops when a parent is not a View. For a button inside a layout where no level gives a
    * key, both views go into parentViews and null is returned, which means the ad is trackable.
    */
   private String findKey(View aView) {
      if (!aView.hasWindowFocus()) {
         // A view without window focus gets this reason without any walk, so parentViews is left
         // unchanged.
         return "noWindowFocus";
      }

      Set<View> viewSet = new HashSet<>();

      do {
         String aKey = NetworkStatus.getViewKey(aView);

         if (aKey != null) {
            return aKey;
         }

         viewSet.add(aView);

         // get the next parent
         ViewParent parent = aView.getParent();

         // start over with a new parent view
         if (parent instanceof View) {
            aView = (View) parent;
         } else {
            aView = null;
         }
      } while (aView != null);

      // no reason found up the chain, save this set of views as the parent,
      // registered as part of this chain

      parentViews.addAll(viewSet);

      // we haven't found any results yet
      return null;
   }

   public String consumeKey(View aView) {
      // Skips the lookup when no tracked views remain.
      if (viewToKey.size() == 0) return null;

      String key = viewToKey.get(aView);

      if (key != null) {
         viewToKey.remove(aView);
      }

      return key;
   }

   public String getReason(String adId) {
      return keyToReason.get(adId);
   }

   public HashSet<String> getTrackedKeys() {
      return trackedKeys;
   }

   public View getViewForKey(String adId) {
      return keyToView.get(adId);
   }

   public HashSet<String> getNoAdKeys() {
      return noAdKeys;
   }

   public ViewRecord consumeRecord(View aView) {
      ViewRecord aRecord = viewToRecord.get(aView);

      if (aRecord != null) {
         viewToRecord.remove(aView);
      }

      return aRecord;
   }

   public ViewLayer getLayer(View aView) {
      // Membership in parentViews takes priority over the obstructed flag.
      if (parentViews.contains(aView)) {
         return ViewLayer.PARENT_VIEW;
      } else {
         return obstructed ? ViewLayer.OBSTRUCTION_VIEW : ViewLayer.UNDERLYING_VIEW;
      }
   }

   public void scan() {
      TrackerRegistry registry = TrackerRegistry.getInstance();

      if (registry != null) {
         for (Tracker ad : registry.getTrackers()) {
            View view = ad.getView();

            // Inactive trackers are skipped entirely: they show up in neither trackedKeys nor
            // noAdKeys.
            if (ad.isActive()) {
               String adKey = ad.getAdId();

               if (view != null) {
                  String viewKey = findKey(view);

                  if (viewKey == null) {
                     trackedKeys.add(adKey);
                     viewToKey.put(view, adKey);
                     registerAdViews(ad);
                  } else {
                     // The view is stored with its reason so a report can still describe the view
                     // that was found but not usable.
                     noAdKeys.add(adKey);
                     keyToView.put(adKey, view);
                     keyToReason.put(adKey, viewKey);
                  }
               } else {
                  noAdKeys.add(adKey);
                  // With no view, no keyToView entry is made, so getViewForKey returns null for
                  // this id.
                  keyToReason.put(adKey, "noAdView");
               }
            }
         }
      }
   }

   /**
    * Must run after each scan's reporting, because scan only adds to these collections and never
    * removes from them.
    */
   public void reset() {
      viewToKey.clear();
      viewToRecord.clear();
      keyToView.clear();
      parentViews.clear();
      trackedKeys.clear();
      noAdKeys.clear();
      keyToReason.clear();
      obstructed = false;
   }

   public void markObstructed() {
      obstructed = true;
   }
}
