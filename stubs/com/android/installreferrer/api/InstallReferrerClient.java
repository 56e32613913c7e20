// Stand-in for Play Install Referrer's InstallReferrerClient: there is no store here, so
// startConnection answers SERVICE_UNAVAILABLE (posted on the main looper) and
// getInstallReferrer throws RemoteException.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        // The context is dropped here; the library's client uses it to bind the Play Store's
        // referrer service.
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        throw new RemoteException("Install referrer service unavailable");
    }

    public static class Builder {

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }
}
