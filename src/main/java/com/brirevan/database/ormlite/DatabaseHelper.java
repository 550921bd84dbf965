/*
 * Keeps one ORMLite open helper per database file name in a static map, and a per-helper set of
 * registered entity classes. A class's table is created with createTableIfNotExists when the class
 * is registered, when the file is created and when its version is raised. Because that creation is
 * idempotent, one class may safely pass through several of these paths. Creation errors are logged
 * and never reach the caller.
 */
package com.brirevan.database.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.log.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One SQLite database file, opened through ORMLite, with the tables registered on it.
 * <p>
 * There is one helper per database file name, shared by everyone who asks for that name. Each
 * entity class registered with {@link #addTable(Class)} gets its table created at once if the file
 * does not have it yet, and again in {@link #onCreate(SQLiteDatabase, ConnectionSource)} when the
 * file is made anew. Existing tables and their rows are kept.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Version of the database files. Raising it runs
     * {@link #onUpgrade(SQLiteDatabase, ConnectionSource, int, int)}, which only adds the missing
     * tables; a change to the columns of an existing table needs its migration there.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Helpers by database file name.
     */
    private static final Map<String, DatabaseHelper> INSTANCES = new HashMap<>();

    /**
     * Used only in log messages; the open helper itself gets the name through the super
     * constructor.
     */
    private final String databaseName;

    /**
     * The entity classes registered with this database, in registration order.
     */
    private final Set<Class<?>> tableClasses = new LinkedHashSet<>();

    private DatabaseHelper(Context context, String databaseName) {
        // The null is the cursor factory, so SQLite's default cursors are used.
        super(context, databaseName, null, DATABASE_VERSION);
        this.databaseName = databaseName;
    }

    /**
     * The helper of the database file with this name, in the app's database folder, made on the
     * first call for the name. Only the application context of the first caller is kept.
     */
    public static DatabaseHelper getInstance(Context context, String databaseName) {
        // Locking the map makes check-and-put atomic, so two threads asking for the same new name
        // share one helper and never open the file through two helpers.
        synchronized (INSTANCES) {
            DatabaseHelper helper = INSTANCES.get(databaseName);
            if (helper == null) {
                // Falls back to the given context when it reports no application context.
                Context appContext = context.getApplicationContext();
                helper = new DatabaseHelper(appContext != null ? appContext : context, databaseName);
                INSTANCES.put(databaseName, helper);
                LogUtil.d(TAG, "getInstance: new helper for " + databaseName);
            }
            return helper;
        }
    }

    /**
     * Registers an entity class annotated for ORMLite and creates its table if the database does
     * not have it yet; this opens the database file. Registering the same class again does
     * nothing. A failed creation is logged, and the class stays registered so the next opening of
     * a new file creates it.
     */
    public synchronized void addTable(Class<?> tableClass) {
        // Adding to the set before creating the table matters: if getConnectionSource makes a new
        // file, onCreate already sees this class and creates its table. The following
        // createTableIfNotExists is then a no-op. A duplicate class makes add return false, so
        // each class reaches createTable once per helper from here.
        if (tableClass == null || !tableClasses.add(tableClass)) {
            return;
        }
        // When onCreate or onUpgrade fires inside this call, it runs on the same thread and
        // re-enters this helper's lock through getTableClasses.
        createTable(getConnectionSource(), tableClass);
    }

    /**
     * Called when the database file is made; creates every registered table.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.i(TAG, "onCreate: " + databaseName);
        // Iterates a snapshot, so a concurrent addTable neither blocks this loop nor changes the
        // set under it.
        for (Class<?> tableClass : getTableClasses()) {
            createTable(connectionSource, tableClass);
        }
    }

    /**
     * Keeps every table and row, and creates the registered tables that are missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        LogUtil.i(TAG, "onUpgrade: " + databaseName + " from " + oldVersion + " to " + newVersion);
        for (Class<?> tableClass : getTableClasses()) {
            createTable(connectionSource, tableClass);
        }
    }

    /**
     * Copies under the helper's lock and returns the copy, so callers iterate without holding the
     * lock.
     */
    private synchronized List<Class<?>> getTableClasses() {
        return new ArrayList<>(tableClasses);
    }

    private void createTable(ConnectionSource connectionSource, Class<?> tableClass) {
        try {
            // Skips tables that already exist, so running this for every registered class on each
            // upgrade leaves existing rows untouched.
            TableUtils.createTableIfNotExists(connectionSource, tableClass);
        } catch (SQLException | RuntimeException e) {
            // RuntimeException covers a class without ORMLite fields and a file that cannot be
            // opened; the error is logged and the caller goes on.
            LogUtil.e(TAG, "createTable: " + tableClass.getName() + " in " + databaseName, e);
        }
    }
}
