/*
 * Shows the online category that NotificationLandingPage sends under the "category" extra. The
 * toolbar title comes from the category name, and an OnlineCategoryVideosFragment for that
 * category fills R.id.container. When the activity is the task root, back opens BottomNavActivity
 * instead.
 */
package com.dorviren.musicophile.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.base.BaseActivity;

import com.dorviren.musicophile.R;
import com.dorviren.musicophile.bottomnav.BottomNavActivity;
import com.dorviren.musicophile.selbero.model.BaseCategoryUIData;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import selbero.ui.OnlineCategoryVideosFragment;

public final class NotificationOnlineVideoActivity extends BaseActivity {
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private final void showCategoryFragment() {
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      // Anything that is not a BaseCategoryUIData, including a missing extra, becomes null; the
      // title is set first, and checkNotNull then throws.
      Parcelable parcelableExtra = this.getIntent().getParcelableExtra("category");
      BaseCategoryUIData uiData;
      if (parcelableExtra instanceof BaseCategoryUIData) {
         uiData = (BaseCategoryUIData)parcelableExtra;
      } else {
         uiData = null;
      }

      String title = null;
      if (uiData != null) {
         title = uiData.getName();
      }

      this.setTitle2(title);
      OnlineCategoryVideosFragment.Factory factory = OnlineCategoryVideosFragment.Factory;
      Intrinsics.checkNotNull(uiData);
      // After recreation the fragment manager has already restored the fragment, so adding only
      // into an empty container avoids a second copy; the transaction is then left uncommitted.
      if (this.getSupportFragmentManager().findFragmentById(R.id.container) == null) {
         transaction.add(R.id.container, factory.newInstance(uiData));
         transaction.commit();
      }
   }

   @Override
   protected void onBackAction() {
      // Opened straight from a notification: go to the main screen instead of closing the app
      if (this.isTaskRoot()) {
         this.startActivity(new Intent(this, BottomNavActivity.class));
         this.finish();
      } else {
         super.onBackAction();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before the toolbar and container ids are looked up in it.
      this.setContentView(R.layout.notif_online_acivity);
      this.setupToolbar(R.id.toolbar, true);
      this.showCategoryFragment();
   }
}
