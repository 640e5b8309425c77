/*
 * Plain holder with public mutable fields for one media entry's identifiers, title and path.
 */
package app.media2;

public class MediaRecord {

    public Integer id;
    public String title;
    public String path;
    public long dateAdded;
    public long mediaId;

}
