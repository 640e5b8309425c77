/*
 * Top-level object that NotificationLandingPage decodes from the KEY_DATA JSON string; each of its
 * three parts may be absent and is then null.
 */
package com.dorviren.musicophile.notification.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class NotificationModel implements Serializable {
   @SerializedName("analyticsData")
   private AnalyticsData analyticsData;
   @SerializedName("notificationData")
   private NotificationData notificationData;
   /**
    * The JSON key is "notifPayload", which differs from the field name.
    */
   @SerializedName("notifPayload")
   private NotificationPayload notificationPayload;

   public final AnalyticsData getAnalyticsData() {
      return this.analyticsData;
   }

   public final NotificationData getNotificationData() {
      return this.notificationData;
   }

   public final NotificationPayload getNotificationPayload() {
      return this.notificationPayload;
   }

   public final void setAnalyticsData(AnalyticsData analyticsData) {
      this.analyticsData = analyticsData;
   }

   public final void setNotificationData(NotificationData notificationData) {
      this.notificationData = notificationData;
   }

   public final void setNotificationPayload(NotificationPayload notificationPayload) {
      this.notificationPayload = notificationPayload;
   }
}
