/*
 * Supplies the FirebaseWritingCacheDatabase singleton, built from the application context, as the
 * MyDbHelper that AndroidDatabaseManager obtains through getIntstance().
 */
package com.landabex.dacapo.testingActivites;

import com.landabex.dacapo.cacheable.FirebaseWritingCacheDatabase;
import com.landabex.dacapo.database.AndroidDatabaseManager;
import com.landabex.dacapo.database.MyDbHelper;

public class CachealbeDatabaseMananger extends AndroidDatabaseManager {

    @Override
    protected MyDbHelper getIntstance() {
        return FirebaseWritingCacheDatabase.getInstance(getApplicationContext());
    }
}
