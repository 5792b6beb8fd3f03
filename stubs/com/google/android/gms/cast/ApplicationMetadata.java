/* Stand-in for Google Play services' Cast API (play-services-cast, not served here): the launched receiver app. */
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String mName;

    ApplicationMetadata(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
