package com.valrarix.losebellyfat;

import com.valrarix.losebellyfat.Utils.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * Drops the DatabaseHelper singleton before a test, since it would otherwise keep the previous
 * test's application and database.
 */
public final class DatabaseReset {

    public static void reset() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
