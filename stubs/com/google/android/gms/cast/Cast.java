/*
 * Stand-in for Google Play services' Cast API (play-services-cast, not served here), with the Cast
 * device and the game's receiver app behind it. Launching the receiver app succeeds with a new
 * session id; the message callback set for a namespace is kept, so that a test can hand it a
 * receiver message (receiveMessage); every message sent is kept in order, so that a test can read
 * it back (getSentMessages). It answers nothing by itself: the receiver is a game's server.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Cast {
    public static final String EXTRA_APP_NO_LONGER_RUNNING =
            "com.google.android.gms.cast.EXTRA_APP_NO_LONGER_RUNNING";
    public static final Api<CastOptions> API = new Api<CastOptions>();
    public static final CastApi CastApi = new CastApi();

    private Cast() {
    }

    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public static final class CastOptions {
        private CastOptions() {
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            public CastOptions build() {
                return new CastOptions();
            }
        }
    }

    public static final class CastApi {
        /** The receiver app's side of each client: its message callbacks and what it was sent. */
        private final Map<GoogleApiClient, Map<String, MessageReceivedCallback>> mCallbacks =
                new WeakHashMap<GoogleApiClient, Map<String, MessageReceivedCallback>>();
        private final Map<GoogleApiClient, List<String>> mSent =
                new WeakHashMap<GoogleApiClient, List<String>>();

        private CastApi() {
        }

        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                final String applicationId, boolean relaunchIfRunning) {
            final String sessionId = UUID.randomUUID().toString();
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                public Status getStatus() {
                    return new Status(0);
                }

                public ApplicationMetadata getApplicationMetadata() {
                    return new ApplicationMetadata(applicationId);
                }

                public String getApplicationStatus() {
                    return "";
                }

                public String getSessionId() {
                    return sessionId;
                }

                public boolean getWasLaunched() {
                    return true;
                }
            });
        }

        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            mCallbacks.remove(client);
            return new PendingResult<Status>(new Status(0));
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                MessageReceivedCallback callbacks) throws IOException {
            callbacks(client).put(namespace, callbacks);
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace)
                throws IOException {
            callbacks(client).remove(namespace);
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace,
                String message) {
            getSentMessages(client).add(message);
            return new PendingResult<Status>(new Status(0));
        }

        /** For tests, in the receiver's part: every message sent through the client, in order. */
        public List<String> getSentMessages(GoogleApiClient client) {
            if (!mSent.containsKey(client))
                mSent.put(client, new ArrayList<String>());
            return mSent.get(client);
        }

        /** For tests, in the receiver's part: hands a message to the namespace's callback. */
        public void receiveMessage(GoogleApiClient client, String namespace, String message) {
            callbacks(client).get(namespace).onMessageReceived(null, namespace, message);
        }

        private Map<String, MessageReceivedCallback> callbacks(GoogleApiClient client) {
            if (!mCallbacks.containsKey(client))
                mCallbacks.put(client, new HashMap<String, MessageReceivedCallback>());
            return mCallbacks.get(client);
        }
    }
}
