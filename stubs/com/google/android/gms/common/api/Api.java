/* Stand-in for Google Play services (com.google.android.gms, not served here): an API that a client can add, with its options. */
package com.google.android.gms.common.api;

public final class Api<O> {
}
