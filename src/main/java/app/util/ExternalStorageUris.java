/*
 * Builds the document Uri of the primary volume's root once, at class load, under the platform's
 * external-storage documents provider; the picker's start location is that same Uri.
 */
package app.util;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Document URIs of the primary shared storage, where folder pickers start.
 */
public final class ExternalStorageUris {

    /**
     * Authority of the platform's external-storage documents provider.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    /** The root document of the primary volume. */
    public static final Uri rootUri = DocumentsContract.buildDocumentUri(AUTHORITY, "primary:");

    /** The initial location of the folder picker. */
    public static final Uri TREE_URI = rootUri;

    private ExternalStorageUris() {
    }
}
