/*
 * Stand-in for Google Play services' Cast API (play-services-cast, not served here): the device
 * that a media route carries in its extras.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String mDeviceId;

    private CastDevice(String deviceId) {
        mDeviceId = deviceId;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        String deviceId = extras == null ? null : extras.getString(EXTRA_CAST_DEVICE);
        return deviceId == null ? null : new CastDevice(deviceId);
    }
}
