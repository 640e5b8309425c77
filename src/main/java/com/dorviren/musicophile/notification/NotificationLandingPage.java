/*
 * Decodes the JSON in the KEY_DATA extra into a NotificationModel, logs an open event when it
 * carries analytics data, and then starts one screen chosen by notificationData.landingType.
 * ONLINE_VIDEOS opens NotificationOnlineVideoActivity with a category built from selbeRoData when
 * DailymotionUtils.isSelbeRoEnabled() is true. Every other outcome opens SplashActivity, either
 * with the incoming extras or with just the purpose. Each route sets KEY_COMING_FROM_NOTIF to
 * true, and the activity finishes right after routing.
 */
package com.dorviren.musicophile.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.base.BaseActivity;
import app.videos.api.DailymotionUtils;

import com.google.gson.Gson;
import com.dorviren.musicophile.notification.model.AnalyticsData;
import com.dorviren.musicophile.notification.model.NotificationData;
import com.dorviren.musicophile.notification.model.NotificationModel;
import com.dorviren.musicophile.notification.model.SelbeRoData;
import com.dorviren.musicophile.selbero.model.CustomCategoryUIData;
import com.dorviren.musicophile.splash.SplashActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import analytics.Analytics;
import analytics.AnalyticsParams;

public final class NotificationLandingPage extends BaseActivity {
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private final void handleNotification() {
      String data = this.getIntent().getStringExtra("KEY_DATA");
      boolean isEmpty;
      if (data != null && data.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      // A plain notification carries no payload, only LANDING_TYPE and PURPOSE: they go on to the
      // splash with the other extras.
      if (isEmpty) {
         this.openSplashFallback();
         return;
      }

      // Gson throws on malformed JSON; a JSON null literal yields a null model, which reaches the
      // fallback below.
      NotificationModel notificationModel = new Gson().fromJson(data, NotificationModel.class);
      // Analytics are logged before routing, whatever landing type follows.
      this.trackAnalytics(notificationModel);
      NotificationData notificationData;
      if (notificationModel != null) {
         notificationData = notificationModel.getNotificationData();
      } else {
         notificationData = null;
      }

      if (notificationData != null) {
         String landingType = notificationData.getLandingType();
         // Intrinsics.areEqual is null-safe, so a missing landingType reaches the last branch and
         // the splash.
         if (Intrinsics.areEqual(landingType, "ONLINE_VIDEOS")) {
            if (DailymotionUtils.isSelbeRoEnabled()) {
               this.openSelbeRo(notificationData);
            } else {
               String purpose = notificationData.getPurpose();
               this.openSplashWithPurpose(purpose);
            }
         } else if (Intrinsics.areEqual(landingType, "SPLASH")) {
            String purpose = notificationData.getPurpose();
            this.openSplashWithPurpose(purpose);
         } else {
            // Unknown landing types are handled the same as SPLASH.
            String purpose = notificationData.getPurpose();
            this.openSplashWithPurpose(purpose);
         }
      } else {
         // Used when notificationData is missing. Throws if the launching intent has no extras.
         this.openSplashFallback();
      }
   }

   private final void trackAnalytics(NotificationModel notification) {
      AnalyticsData analyticsData;
      if (notification != null) {
         analyticsData = notification.getAnalyticsData();
      } else {
         analyticsData = null;
      }

      // No analytics object means no event; the identifier itself may be null and is passed as it
      // is.
      if (analyticsData != null) {
         Analytics.logEvent("notification", AnalyticsParams.build("opened", analyticsData.getUniqueIdentifier()));
      }

   }

   /**
    * Reached only after the ONLINE_VIDEOS branch has checked isSelbeRoEnabled. The category is
    * stored under "category", the key NotificationOnlineVideoActivity reads it back from.
    */
   private final void openSelbeRo(NotificationData notificationData) {
      Intent intent = new Intent(this, NotificationOnlineVideoActivity.class);
      SelbeRoData selbeRoData = notificationData.getSelbeRoData();
      // Throws if an ONLINE_VIDEOS payload has no selbeRoData.
      Intrinsics.checkNotNull(selbeRoData);
      String title = selbeRoData.getTitle();
      String keywords = selbeRoData.getKeywords();
      CustomCategoryUIData uiData = new CustomCategoryUIData(title, keywords);
      Bundle bundle = new Bundle();
      this.markComingFromNotif(bundle);
      bundle.putParcelable("category", uiData);
      intent.putExtras(bundle);
      this.startActivity(intent);
   }

   private final void openSplashFallback() {
      Intent intent = new Intent(this, SplashActivity.class);
      Bundle extras = this.getIntent().getExtras();
      Intrinsics.checkNotNull(extras);
      // getExtras() returns a copy: the flag is written into it, and that copy goes onto the
      // splash intent with all other extras.
      this.markComingFromNotif(extras);
      intent.putExtras(extras);
      this.startActivity(intent);
   }

   /**
    * Starts from a fresh Bundle, so none of the launching intent's extras reach the splash; a null
    * purpose is stored as a null PURPOSE.
    */
   private final void openSplashWithPurpose(String purpose) {
      Intent intent = new Intent(this, SplashActivity.class);
      Bundle bundle = new Bundle();
      this.markComingFromNotif(bundle);
      bundle.putString("PURPOSE", purpose);
      intent.putExtras(bundle);
      this.startActivity(intent);
   }

   /**
    * Every route out of this activity calls this, so each started screen receives
    * KEY_COMING_FROM_NOTIF set to true.
    */
   private final void markComingFromNotif(Bundle bundle) {
      bundle.putBoolean("KEY_COMING_FROM_NOTIF", true);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Routing runs once per creation and finish() follows, so this activity only forwards and
      // never sets a layout of its own.
      this.handleNotification();
      this.finish();
   }
}
