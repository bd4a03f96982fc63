/*
 * Android broadcast receiver whose onReceive returns at once, without reading the context or the
 * intent.
 */
package pl.valdanix.presszilla.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
