// Stand-in for Firebase Dynamic Links, whose service no longer runs: called members only.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * A pending dynamic link; the stand-in never has one.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
