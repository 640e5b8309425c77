/*
 * Gson-mapped channel id and name, read from the channelInfo object inside NotificationPayload;
 * the JSON keys match the field names, and each field has a plain getter and setter.
 */
package com.dorviren.musicophile.notification.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class ChannelInfo implements Serializable {
   @SerializedName("channelId")
   private String channelId;
   @SerializedName("channelName")
   private String channelName;

   public final String getChannelId() {
      return this.channelId;
   }

   public final String getChannelName() {
      return this.channelName;
   }

   public final void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   public final void setChannelName(String channelName) {
      this.channelName = channelName;
   }
}
