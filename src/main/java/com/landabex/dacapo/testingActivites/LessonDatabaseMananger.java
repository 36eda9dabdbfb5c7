/*
 * Supplies the LessonQuizDatabaseHelper singleton, built from the application context, as the
 * MyDbHelper that AndroidDatabaseManager obtains through getIntstance().
 */
package com.landabex.dacapo.testingActivites;

import com.landabex.dacapo.database.AndroidDatabaseManager;
import com.landabex.dacapo.database.LessonQuizDatabaseHelper;
import com.landabex.dacapo.database.MyDbHelper;

public class LessonDatabaseMananger extends AndroidDatabaseManager {

    @Override
    protected MyDbHelper getIntstance() {
        return LessonQuizDatabaseHelper.getInstance(getApplicationContext());
    }
}
