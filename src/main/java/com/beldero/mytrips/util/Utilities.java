/*
 * One static network check through ConnectivityManager.
 */
package com.beldero.mytrips.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers shared by the screens.
 */
public class Utilities {

  /**
   * True when the active network is connected.
   */
  public static boolean isConnectionAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    // With no active network the info is null, which counts as not connected.
    return networkInfo != null && networkInfo.isConnected();
  }
}
