// Stand-in for Google Play services: these machines have no Play services to connect to.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
