/*
 * Broadcast receiver that passes every broadcast it receives to its callback as the value true,
 * whatever the intent's action or extras.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import callbacks.Callback2;

public final class BooleanCallbackReceiver extends BroadcastReceiver {

  public final Callback2 callback;

  public BooleanCallbackReceiver(DownloadCompletionHandler handler) {
    this.callback = handler;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    callback.invoke(Boolean.valueOf(true));
  }
}
