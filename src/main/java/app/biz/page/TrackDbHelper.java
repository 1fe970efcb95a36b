/*
 * Creates and upgrades the SQLite table that stores tracking points. onCreate builds the version 1
 * table and then applies the version 2 change itself, so a new database ends with the same columns
 * as an upgraded one. instance is a static volatile field that this class never assigns.
 */
package app.biz.page;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class TrackDbHelper extends SQLiteOpenHelper {

    /**
     * 打点数据
     */
    public static final String POINT_TRACK = "POINT_TRACK";

    /**
     * Backtick-quoted column list that includes UPLOAD_CATE but leaves out UPLOAD_TIME and
     * UPLOAD_TYPE, and puts PLATFORM before CREATE_TIME, so it is not the table's full column
     * order.
     */
    public static final String[] columnNames = new String[]{ "`ID`", "`PID`", "`TID`", "`APP_NAME`", "`PACKAGE_NAME`",
        "`DEVICE_INFO`", "`APP_INFO`", "`USER_INFO`", "`PLATFORM`", "`CREATE_TIME`", "`SOURCE`", "`EVENT`", "`METHOD`", "`PARAMS_VALUE`", "`RETURN_VALUE`", "`EXCEPTION`","`UPLOAD_CATE`" };

    public TrackDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE `" + POINT_TRACK + "`(\n" +
            "   `ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
            "   `PID` int(11) DEFAULT NULL,\n" +
            "   `TID` int(11) DEFAULT NULL,\n" +
            "   `APP_NAME` varchar(255) DEFAULT NULL,\n" +
            "   `PACKAGE_NAME` varchar(255) DEFAULT NULL,\n" +
            "   `DEVICE_INFO` varchar(255) DEFAULT NULL,\n" +
            "   `APP_INFO` varchar(255) DEFAULT NULL,\n" +
            "   `USER_INFO` varchar(255) DEFAULT NULL,\n" +
            "   `CREATE_TIME` datetime DEFAULT NULL,\n" +
            "   `PLATFORM` varchar(255) DEFAULT NULL,\n" +
            "   `UPLOAD_TIME` datetime DEFAULT NULL,\n" +
            "   `UPLOAD_TYPE` tinyint(1) DEFAULT NULL,\n" +
            "   `SOURCE` varchar(255) DEFAULT NULL,\n" +
            "   `EVENT` varchar(255) DEFAULT NULL,\n" +
            "   `METHOD` TEXT DEFAULT NULL,\n" +
            "   `PARAMS_VALUE` TEXT DEFAULT NULL,\n" +
            "   `RETURN_VALUE` TEXT DEFAULT NULL,\n" +
            "   `EXCEPTION` TEXT DEFAULT NULL\n" +
            ");";


        /**
         * 1. create table
         */
        db.execSQL(sql);
        // Adding UPLOAD_CATE this way keeps onCreate and onUpgrade from defining the column twice.
        onUpgrade(db, 1, 2);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only the exact step from 1 to 2 changes anything; any other version pair, such as 1 to
        // 3, leaves the schema as it is.
        if (oldVersion == 1 && newVersion == 2) {
            String sql = "ALTER TABLE `" + POINT_TRACK + "` ADD COLUMN `UPLOAD_CATE` tinyint(1) DEFAULT NULL;";
            db.execSQL(sql);
        }

    }

    public static volatile SQLiteOpenHelper instance;

}
