/*
 * Stand-in for mediarouter-v7's MediaRouter (no registry here serves that library). It also stands
 * in for device discovery: it knows one stand-in Cast device, whose route the cast button
 * (MediaRouteActionProvider) selects or unselects. Selecting or unselecting reaches the callbacks
 * registered with a matching selector, each callback once however often it was added.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1 << 0;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    /** The bundle key under which a Cast route carries its device. */
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private static MediaRouter sInstance;

    private final Context mApplicationContext;
    private final Map<Callback, MediaRouteSelector> mCallbacks =
            new LinkedHashMap<Callback, MediaRouteSelector>();
    private RouteInfo mSelectedRoute;

    private MediaRouter(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /** One router for each application. */
    public static MediaRouter getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplicationContext != applicationContext)
            sInstance = new MediaRouter(applicationContext);
        return sInstance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        mCallbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /** Selects the stand-in device's route for the selector, or unselects the selected route. */
    public void toggleDeviceRoute(MediaRouteSelector selector) {
        boolean select = mSelectedRoute == null;
        RouteInfo route = select ? new RouteInfo(selector) : mSelectedRoute;
        mSelectedRoute = select ? route : null;
        for (Map.Entry<Callback, MediaRouteSelector> entry
                : new ArrayList<Map.Entry<Callback, MediaRouteSelector>>(mCallbacks.entrySet())) {
            if (!entry.getValue().equals(route.mSelector))
                continue;
            if (select)
                entry.getKey().onRouteSelected(this, route);
            else
                entry.getKey().onRouteUnselected(this, route);
        }
    }

    public boolean isDeviceRouteSelected() {
        return mSelectedRoute != null;
    }

    public static final class RouteInfo {
        private final MediaRouteSelector mSelector;
        private final Bundle mExtras = new Bundle();

        RouteInfo(MediaRouteSelector selector) {
            mSelector = selector;
            mExtras.putString(EXTRA_CAST_DEVICE, "stand-in-tv");
        }

        public Bundle getExtras() {
            return mExtras;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }
}
