package jp.co.oblato.monsterstrike.ad;

import android.util.Log;

import com.tapjoy.TJConnectListener;

/**
 * Connect listener given to Tapjoy.connect; it only logs the outcome.
 */
public class TapjoyHelper$TapjoyListener implements TJConnectListener {
    @Override
    public void onConnectSuccess() {
        Log.i("Tapjoy", "connect success");
    }

    @Override
    public void onConnectFailure() {
        Log.w("Tapjoy", "connect failure");
    }
}
