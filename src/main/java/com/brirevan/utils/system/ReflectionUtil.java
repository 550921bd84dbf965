package com.brirevan.utils.system;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;

/**
 * 反射工具类.
 *
 */
public class ReflectionUtil {

    /**
     * 获取其他包的上下文.
     *
     * @param context     任意Context.
     * @param packageName 其他包名.
     * @return Context 其他包名的上下文.
     * @throws NameNotFoundException "Context.CONTEXT_IGNORE_SECURITY"是代表 ：
     *                               任意包Context调这个方法，都需要获取对方操作权限，而我们这里无法获取，所以获取不到.
     */

    public static Context getContext(Context context, String packageName) throws NameNotFoundException {
        // CONTEXT_IGNORE_SECURITY lets the other package's context be created without the usual
        // security checks; an unknown package throws NameNotFoundException.
        Context other = null;
        other = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        return other;
    }

    /**
     * 打开数据库.
     *
     * @param dbPath 数据库的绝对路径.
     * @return SQLiteDatabase 返回这个类的实例，给其他操作方法作为参数.
     */
    private static SQLiteDatabase openDatabase(final String dbPath) {
        SQLiteDatabase database = null;
        // A missing file returns null instead of letting openDatabase create a new empty database.
        if (!(new File(dbPath).exists())) {
            return database;
        }
        // Opened read-write and without a create flag, so the file must already exist.
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    /**
     * 在数据库写数据.
     *
     * @param dbpath  数据库的绝对地址.
     * @param execSql 执行写数据的SQL语句.
     */
    public static void writeDbData(final String dbpath, final String execSql) {
        SQLiteDatabase database;
        database = openDatabase(dbpath);
        // A missing database file makes the write a silent no-op.
        if (database != null) {
            // If execSQL throws, close is skipped and the database stays open.
            database.execSQL(execSql);
            database.close();
        }
    }

    /**
     * 读取数据库数据.
     *
     * @param dbpath       数据库的绝对地址.
     * @param execSql      执行读数据的SQL语句.
     * @param cursorHandle 这是一个接口，用于实现读取Cursor数据的行为.
     */
    public static void readDbData(final String dbpath, final String execSql,
                                  final CursorData cursorHandle) {

        SQLiteDatabase database;
        database = openDatabase(dbpath);
        // If the file is missing, cursorHandle is never called, so callers cannot tell an absent
        // database from an empty result.
        if (database != null) {
            Cursor cursor = database.rawQuery(execSql, null);
            // The cursor is only valid inside this callback: the cursor and the database are
            // closed right after.
            cursorHandle.getCursor(cursor);
            cursor.close();
            database.close();
        }
    }

    /**
     * 用于读取Cursor数据.
     */
    public interface CursorData {
        /**
         * 读出Cursor数据之后的处理方式.
         *
         * @param cursor 存放数据库中数据的实例.
         */
        public void getCursor(final Cursor cursor);

    }

    /**
     * 获取其他包的资源实例.
     *
     * @param myContext   任意Context.
     * @param packageName 其他包名
     * @return 方法返回值是一个资源的实例.
     * @throws NameNotFoundException .
     */
    public static Resources resources(Context myContext, String packageName)
            throws NameNotFoundException {
        Context otherContext;
        // Builds a fresh package context on every call, so each resource helper below creates two
        // of them.
        otherContext = getContext(myContext, packageName);
        return otherContext.getResources();
    }

    /**
     * 获取其他包中资源的ID.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @param type        资源类型(如,raw,string,array,drawable,color).
     * @return int 返回该资源的ID.
     * @throws NameNotFoundException .
     */
    public static int getIdentifier(Context myContext, String packageName, String name, String type)
            throws
            NameNotFoundException {
        Resources resources = resources(myContext, packageName);

        // Returns 0 when no resource of that name and type exists; the getters below then throw
        // Resources.NotFoundException.
        return resources.getIdentifier(name, type, packageName);
    }


    /**
     * 获取其他包的颜色资源.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @return int 返回该资源字段.
     * @throws NameNotFoundException .
     */
    public static int color(Context myContext, String packageName, String name)
            throws NameNotFoundException {

        // getColor(int) is the pre-theme overload and resolves the colour without any theme.
        return resources(myContext, packageName).getColor(getIdentifier
                (myContext, packageName, name, "color"));
    }

    /**
     * 获取尺寸资源.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @return 返回该资源字段.
     * @throws NameNotFoundException .
     */
    public static float dimen(Context myContext, String packageName, String name)
            throws NameNotFoundException {

        // getDimension returns the value already scaled to pixels for the current display metrics.
        return resources(myContext, packageName).getDimension(getIdentifier
                (myContext, packageName, name, "dimen"));
    }

    /**
     * 获取图片资源.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @return 返回该资源字段.
     * @throws NameNotFoundException .
     */
    public static Drawable drawable(Context myContext, String packageName, String name)
            throws NameNotFoundException {

        // getDrawable(int) without a theme cannot resolve theme attributes referenced inside the
        // drawable.
        return resources(myContext, packageName).getDrawable(getIdentifier
                (myContext, packageName, name, "drawable"));
    }

    /**
     * 获取字符串资源.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @return 返回该资源字段.
     * @throws NameNotFoundException .
     */
    public static String string(Context myContext, String packageName, String name)
            throws NameNotFoundException {

        return resources(myContext, packageName).getString(getIdentifier
                (myContext, packageName, name, "string"));
    }


    /**
     * 获取字符串数组.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @return 返回该资源字段.
     * @throws NameNotFoundException .
     */
    public static String[] array(Context myContext, String packageName, String name)
            throws NameNotFoundException {

        return resources(myContext, packageName).getStringArray(getIdentifier
                (myContext, packageName, name, "array"));
    }


    /**
     * 获取raw资源.
     *
     * @param myContext   自己包的任意Context.
     * @param packageName 其他包的包名.
     * @param name        该资源的名字.
     * @return 返回该资源字段.
     * @throws NameNotFoundException .
     */
    public static InputStream raw(Context myContext, String packageName, String name)
            throws NameNotFoundException {

        // The caller owns the returned stream and must close it.
        return resources(myContext, packageName).openRawResource(getIdentifier
                (myContext, packageName, name, "raw"));
    }
}
