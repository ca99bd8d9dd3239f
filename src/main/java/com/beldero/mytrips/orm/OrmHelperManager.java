package com.beldero.mytrips.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Allows us to centralize interaction with sqlite database through direct calls to this helper
 * class.
 */
public class OrmHelperManager extends OpenHelperManager {

  /**
   * Each call should be paired with one releaseHelper. OpenHelperManager counts uses and closes
   * the shared helper when the count reaches zero.
   */
  public static <T extends OrmLiteSqliteOpenHelper> T getHelper(final String activityName,
      final Context context, final Class<T> openHelperClass) {
    return OpenHelperManager.getHelper(context, openHelperClass);
  }

  public static void releaseHelper(final String activityName) {
    OpenHelperManager.releaseHelper();
  }

}
