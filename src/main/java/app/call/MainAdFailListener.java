/*
 * Ignores ad load failures; the override discards the error code.
 */
package app.call;

import com.google.android.gms.ads.AdListener;

public final class MainAdFailListener extends AdListener {
   @Override
   public void onAdFailedToLoad(int i) {
   }
}
