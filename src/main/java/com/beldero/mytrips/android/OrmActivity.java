/*
 * Gives subclasses one database helper per screen. getHelper fetches it lazily from
 * OrmHelperManager under the activity's class name, and onDestroy releases it under that same
 * name.
 */
package com.beldero.mytrips.android;

import com.actionbarsherlock.app.SherlockActivity;
import com.beldero.mytrips.orm.DatabaseHelper;
import com.beldero.mytrips.orm.OrmHelperManager;

/**
 * A screen that reads and writes the app's database. The helper is taken from OrmHelperManager
 * on first use and handed back when the screen is destroyed.
 */
public class OrmActivity extends SherlockActivity {

	private DatabaseHelper databaseHelper;

	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OrmHelperManager.getHelper(getClass().getName(), this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Screens that never called getHelper skip the release, and the field is cleared so the
		// released helper is not kept.
		if (databaseHelper != null) {
			OrmHelperManager.releaseHelper(getClass().getName());
			databaseHelper = null;
		}
	}
}
