/* Stand-in for the DeployGate SDK callback. */
package com.deploygate.sdk;

public interface DeployGateCallback {
    void onInitialized(boolean isManaged);

    void onStatusChanged(boolean isManaged, boolean isAuthorized, String loginUsername, boolean isStopped);

    void onUpdateAvailable(int serial, String versionName, int versionCode);
}
