/* Stand-in for Google Play services' Cast API (play-services-cast, not served here). */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    private CastMediaControlIntent() {
    }

    /** The media route category of Cast devices that can run the receiver app. */
    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
