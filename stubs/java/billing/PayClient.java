// Stand-in for the payment providers' SDKs (Alipay, WeChat Pay), which can't be had here: no
// payment can be made, so every payment answers unpaid (on the main thread, as the SDKs answer
// after their own screens). Only a test's own call to setNextPaid makes the next payment paid.
package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class PayClient {
    public static final int CHANNEL_ALIPAY = 1;
    public static final int CHANNEL_WECHAT = 2;

    private static boolean sNextPaid;

    private PayClient() {
    }

    public interface Callback {
        void onResult(boolean paid);
    }

    /** For tests only: the next payment answers paid. */
    public static synchronized void setNextPaid() {
        sNextPaid = true;
    }

    public static void pay(int channel, String amount, final Callback callback) {
        final boolean paid;
        synchronized (PayClient.class) {
            paid = sNextPaid;
            sNextPaid = false;
        }
        Log.i("PayClient", "stand-in payment, channel " + channel + ", " + amount + ": " + (paid ? "paid" : "unpaid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
