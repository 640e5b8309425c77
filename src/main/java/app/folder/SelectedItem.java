/*
 * Pairs a content URI with a mutable selected flag.
 */
package app.folder;

import android.net.Uri;

public class SelectedItem {
  public boolean selected;
  public Uri uri;

  public SelectedItem(Uri uri,boolean selected) {
    this.uri = uri;
    this.selected = selected;
  }
}
