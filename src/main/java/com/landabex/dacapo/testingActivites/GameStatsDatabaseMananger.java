/*
 * Supplies the GamestatsDbHelper singleton, built from the application context, as the MyDbHelper
 * that AndroidDatabaseManager obtains through getIntstance().
 */
package com.landabex.dacapo.testingActivites;

import com.landabex.dacapo.database.AndroidDatabaseManager;
import com.landabex.dacapo.database.GamestatsDbHelper;
import com.landabex.dacapo.database.MyDbHelper;

public class GameStatsDatabaseMananger extends AndroidDatabaseManager {
    @Override
    protected MyDbHelper getIntstance() {
       return GamestatsDbHelper.getInstance(getApplicationContext());
    }
}
