/*
 * Shows the photos of one image folder by hosting BucketPhotosFragment in photoListContainer, with
 * the folder id and name taken from the intent extras. On Back the fragment is asked first so that
 * it can end a selection; only when it declines does the activity's own Back run.
 */
package com.dorviren.gallery.ui.photolist

import android.os.Bundle
import app.interfaces.BackHandler
import app.ui.base.BaseActivity
import com.dorviren.musicophile.R
import gallery.bucket.BucketPhotosFragment

/**
 * The photos of one image folder: hosts [BucketPhotosFragment] for the "bucket_id" extra, titled
 * with the "bucket_name" extra. Back goes to the fragment first (it ends a selection).
 */
class PhotoListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photo_list_activity)
        setupToolbarTitle(intent.getStringExtra("bucket_name"), R.id.toolbar, true)
        // Only on the first creation; after a recreation the fragment manager restores the
        // fragment, and adding it again would put a second one in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.photoListContainer, BucketPhotosFragment.newInstance(intent.getStringExtra("bucket_id")))
                .commit()
        }
    }

    override fun onBackAction() {
        val fragment = supportFragmentManager.findFragmentById(R.id.photoListContainer)
        // The fragment handles Back when it returns true; any other fragment, or false, falls
        // through to the base handling.
        if (fragment is BackHandler && fragment.onBackPressed()) {
            return
        }
        super.onBackAction()
    }
}
