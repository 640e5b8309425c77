/*
 * Bundles the projection, selection, selection arguments and sort order of one content query. The
 * target URI is always the video content URI from MediaQueries, which the constructor sets.
 */
package app.folder;

import android.net.Uri;

import app.media.MediaQueries;

public class MediaQuery {

  public String selection;
  public String[] projection;
  public String[] selectionArgs;
  public String sortOrder;
  public Uri contentUri;

  public MediaQuery(String[] projection, String selection, String []selectionArgs, String sortOrder) {

    this.projection = projection;
    this.selection = selection;
    this.selectionArgs = selectionArgs;
    this.sortOrder = sortOrder;
    this.contentUri = MediaQueries.getVideoContentUri();
  }
}
