// Stand-in for Google Play services: these machines have no Play services to connect to.
package com.google.android.gms.common.api;

/** Names one service a GoogleApiClient is built for. */
public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override public String toString() {
        return name;
    }
}
