/*
 * Stand-in for Google Play services (com.google.android.gms, not served here): the client that
 * connects to the Cast device. Connecting always succeeds, at once.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls each connection callback added through the builder when connect marks the client
 * connected.
 */
public final class GoogleApiClient {
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private boolean mConnected;

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        mConnectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        mConnected = true;
        // Unlike Play services, whose connect returns before connecting, this stub calls
        // onConnected during connect, with a null hint.
        for (ConnectionCallbacks callbacks : mConnectionCallbacks)
            callbacks.onConnected(null);
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return false;
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> mConnectionCallbacks =
                new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        /** The stand-in connection never fails. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mConnectionCallbacks);
        }
    }
}
