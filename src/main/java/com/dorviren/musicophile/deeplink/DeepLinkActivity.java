/*
 * Routes a link that launched the app: a Dailymotion video link with a video id opens
 * DailymotionVideoPlayerActivity with that id. Every other case opens SplashActivity: no intent
 * data, no host, the app's own or shortened hosts, other sites, or no id. Routing happens in
 * onCreate and the activity finishes at once, so it never stays on screen.
 */
package com.dorviren.musicophile.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.ui.base.BaseActivity;

import com.dorviren.musicophile.selbero.DailymotionVideoPlayerActivity;
import com.dorviren.musicophile.splash.SplashActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeepLinkActivity extends BaseActivity {
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Treats null and "" alike as a missing id and falls back to the splash; otherwise the id
    * travels under the VIDEO_ID extra.
    */
   private final void playDailymotionVideo(String videoId) {
      boolean missingId = true;
      if (videoId != null && videoId.length() != 0) {
         missingId = false;
      }

      if (missingId) {
         this.openSplash();
         return;
      }

      Intent intent = new Intent(this, DailymotionVideoPlayerActivity.class);
      intent.putExtra("VIDEO_ID", videoId);
      this.startActivity(intent);
   }

   private final void openSplash() {
      this.startActivity(new Intent(this, SplashActivity.class));
   }

   private final void handleDeepLink() {
      if (this.getIntent() == null || this.getIntent().getData() == null) {
         this.openSplash();
         return;
      }

      Uri data = this.getIntent().getData();
      Intrinsics.checkNotNull(data);
      String host = data.getHost();
      // Links on the app's own host and shortened links only open the app
      if (host != null
            && !StringsKt.equals(host, "links.example", true)
            && !StringsKt.equals(host, "bit.ly", true)) {
         if (StringsKt.contains(host, "www.dailymotion.com", false)) {
            // The video id is taken as the last path segment, e.g. ".../video/x7abc" gives
            // "x7abc"; ".../video/" alone has none.
            this.playDailymotionVideo(data.getPathSegments().size() > 1 ? data.getLastPathSegment() : null);
         } else {
            this.openSplash();
         }
      } else {
         this.openSplash();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // finish() follows the start request, so back in the started screen does not return here.
      this.handleDeepLink();
      this.finish();
   }
}
