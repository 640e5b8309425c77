/*
 * Gson-mapped analytics block of a notification; NotificationLandingPage logs its uniqueIdentifier
 * as the "opened" value of a "notification" event.
 */
package com.dorviren.musicophile.notification.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class AnalyticsData implements Serializable {
   @SerializedName("uniqueIdentifier")
   private String uniqueIdentifier;

   public final String getUniqueIdentifier() {
      return this.uniqueIdentifier;
   }

   public final void setUniqueIdentifier(String uniqueIdentifier) {
      this.uniqueIdentifier = uniqueIdentifier;
   }
}
