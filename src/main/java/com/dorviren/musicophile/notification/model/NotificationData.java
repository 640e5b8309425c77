/*
 * Routing part of a notification: landingType chooses the screen, selbeRoData feeds the online
 * category screen, and purpose goes to the splash.
 */
package com.dorviren.musicophile.notification.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class NotificationData implements Serializable {
   /**
    * NotificationLandingPage compares this to "ONLINE_VIDEOS" and "SPLASH"; null or any other
    * value goes to the splash.
    */
   @SerializedName("landingType")
   private String landingType;
   @SerializedName("notificationId")
   private String notificationId;
   /**
    * Must be present when landingType is ONLINE_VIDEOS and SelbeRo is enabled, or the landing page
    * throws.
    */
   @SerializedName("selbeRoData")
   private SelbeRoData selbeRoData;
   /**
    * Passed to the splash on every splash route; may be null.
    */
   @SerializedName("purpose")
   private String purpose;

   public final String getLandingType() {
      return this.landingType;
   }

   public final String getNotificationId() {
      return this.notificationId;
   }

   public final SelbeRoData getSelbeRoData() {
      return this.selbeRoData;
   }

   public final String getPurpose() {
      return this.purpose;
   }

   public final void setLandingType(String landingType) {
      this.landingType = landingType;
   }

   public final void setNotificationId(String notificationId) {
      this.notificationId = notificationId;
   }

   public final void setSelbeRoData(SelbeRoData selbeRoData) {
      this.selbeRoData = selbeRoData;
   }

   public final void setPurpose(String purpose) {
      this.purpose = purpose;
   }
}
