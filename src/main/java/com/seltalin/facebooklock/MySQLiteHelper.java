/*
 * Manages the app's SQLite database. It holds four tables: a list of chosen applications, a
 * most-recent-first log of package names, a name/value parameter table and a name/value setting
 * table, all created and seeded in onCreate. The Context passed to the constructor is kept so
 * package names can be resolved through the PackageManager. Write methods open the writable
 * database, change rows and then close it. Read methods run a query and build Application,
 * SettingValue or ApplicationInfo objects from column positions, so those positions must follow
 * the column order in the CREATE statements. Any version change drops every table and rebuilds it
 * with only the seed rows, discarding stored data.
 */
package com.seltalin.facebooklock;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltalin.facebooklock.objects.Application;
import com.seltalin.facebooklock.objects.Parameter;
import com.seltalin.facebooklock.objects.SettingValue;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Ids and names of the two rows seeded into SETTING. getSetting looks a row up by its id,
     * while updateSetting looks it up by its name.
     */
    public static final int DB_KEYID_RATE_APP = 1;
    public static final String DB_KEYNAME_RATE_APP = "rate_app";
    public static final int DB_KEYID_RATE_APP_RETRIES = 2;
    public static final String DB_KEYNAME_RATE_APP_RETRIES = "rate_app_retries";

    /**
     * Seed values are stored as text, and both rows start at "3".
     */
    public static final String DEFAULT_RATE_APP_VALUE_RETRIES = "3";
    public static final String DEFAULT_RATE_APP_VALUE = "3";

    /**
     * Used only by getAllApplications_Recent, which needs the PackageManager.
     */
    private Context ctx;

    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all four tables.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "AppDB";

    /**
     * Queries use these lowercase names while onCreate creates uppercase ones. SQLite matches
     * table names case-insensitively, so both refer to the same tables.
     */
    private static final String TABLE_APPLICATIONS = "applications";
    private static final String TABLE_APPLICATIONS_RECENT = "applications_recent";

    private static final String KEY_ID = "id";
    private static final String KEY_APP_PKG = "app_pkg";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_APP_IMAGE = "app_image";

    /**
     * getApplication reads result indexes 0 to 3 in this order.
     */
    private static final String[] COLUMNS_APPLICATIONS = {KEY_ID,KEY_APP_PKG,KEY_APP_NAME,KEY_APP_IMAGE};

    private static final String TABLE_PARAMETERS = "parameters";

    private static final String KEY_PARAM_ID = "id";
    private static final String KEY_PARAM_NAME = "name";
    private static final String KEY_PARAM_VALUE = "value";

    /**
     * getParameterValue reads index 2 of this projection, which is the value column.
     */
    private static final String[] COLUMNS_PARAMETERS = {KEY_PARAM_ID,KEY_PARAM_NAME,KEY_PARAM_VALUE};


    private static final String TABLE_SETTING = "setting";

    private static final String KEY_SETTINGS_ID = "id";
    private static final String KEY_SETTINGS_NAMES = "name";
    private static final String KEY_SETTINGS_VALUES = "value";

    private static final String[] COLUMNS_SETTINGS = {KEY_SETTINGS_ID,KEY_SETTINGS_NAMES,KEY_SETTINGS_VALUES};


    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Runs once, when the database file is first created. Each table is created before its seed
     * INSERTs, which would otherwise fail. The seeds use fixed ids 1 to 8 for parameters and 1 to
     * 2 for settings, so getParameterValue and getSetting find a row for every seeded name or id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        //CREATE APPLICATIONS TABLE
        String CREATE_APPLICATION_TABLE = "CREATE TABLE APPLICATIONS ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_APP_PKG + " TEXT, " +
                KEY_APP_NAME + " TEXT, "+
                KEY_APP_IMAGE + " TEXT)";

        // app_pkg is the primary key, so each package appears at most once. updated defaults to
        // the insert time as YYYY-MM-DD HH:MM:SS text, which sorts correctly as a string.
        String CREATE_APPLICATION_TABLE_RECENT = "CREATE TABLE APPLICATIONS_RECENT ( " +
                KEY_APP_PKG + " TEXT PRIMARY KEY, " +
                "updated TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";


        String CREATE_PARAMETERS_TABLE = "CREATE TABLE PARAMETERS ( " +
                KEY_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_PARAM_NAME + " TEXT, " +
                KEY_PARAM_VALUE + " TEXT)";

        String CREATE_SETTING_TABLE = "CREATE TABLE SETTING ( " +
                KEY_SETTINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_SETTINGS_NAMES + " TEXT, " +
                KEY_SETTINGS_VALUES + " TEXT)";


        db.execSQL(CREATE_PARAMETERS_TABLE);
        db.execSQL(CREATE_SETTING_TABLE);

        db.execSQL("INSERT INTO PARAMETERS VALUES (1,'vibrate','0')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (2,'theme','@color/green')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (3,'email','')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (4,'picture','1')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (5,'report','0')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (6,'question','')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (7,'answer','')");
        db.execSQL("INSERT INTO PARAMETERS VALUES (8,'password','')");


        // Built by concatenation, this yields INSERT INTO SETTING VALUES (1,'rate_app','3').
        db.execSQL("INSERT INTO SETTING VALUES ("+DB_KEYID_RATE_APP+",'"+DB_KEYNAME_RATE_APP+"','"+DEFAULT_RATE_APP_VALUE+"')");
        db.execSQL("INSERT INTO SETTING VALUES (" + DB_KEYID_RATE_APP_RETRIES + ",'" + DB_KEYNAME_RATE_APP_RETRIES + "','" + DEFAULT_RATE_APP_VALUE_RETRIES + "')");



        db.execSQL(CREATE_APPLICATION_TABLE);
        db.execSQL(CREATE_APPLICATION_TABLE_RECENT);
    }

    /**
     * Ignores both version numbers: every upgrade drops all four tables, including user data, and
     * onCreate then rebuilds and reseeds them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delete previous table
        db.execSQL("DROP TABLE IF EXISTS APPLICATIONS");
        db.execSQL("DROP TABLE IF EXISTS APPLICATIONS_RECENT");
        db.execSQL("DROP TABLE IF EXISTS PARAMETERS");
        db.execSQL("DROP TABLE IF EXISTS SETTING");


        // create fresh table
        this.onCreate(db);
    }


    // CRUD FUNCTIONS GOES HERE

    public void addApplication(Application app){

        // APPLICATIONS has no uniqueness rule on the package, so adding the same package twice
        // leaves two rows.
        SQLiteDatabase db = this.getWritableDatabase(); // get reference to writable DB

        ContentValues values = new ContentValues();
        values.put(KEY_APP_PKG, app.getApp_pkg());
        values.put(KEY_APP_NAME, app.getApp_name());
        values.put(KEY_APP_IMAGE, app.getApp_image());

        // insert
        db.insert(TABLE_APPLICATIONS,null,values);


        // Deleting the package before inserting it again avoids a primary-key conflict and
        // refreshes its updated timestamp, so adding a package again moves it to the front of
        // getAllApplications_Recent.
        ContentValues values_recent = new ContentValues();
        values_recent.put(KEY_APP_PKG, app.getApp_pkg());
        db.delete(TABLE_APPLICATIONS_RECENT, KEY_APP_PKG + " = ?", new String[]{String.valueOf(app.getApp_pkg())});
        db.insert(TABLE_APPLICATIONS_RECENT,null,values_recent);

        // Close DB
        db.close();
    }



    public String getParameterValue(String name){

        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor =
                db.query(TABLE_PARAMETERS, // from table
                        COLUMNS_PARAMETERS, // column names
                        " name = ?", //selections
                        new String[] { name }, // selections args
                        null, // groupby
                        null, // having
                        null, // order by
                        null);

        // If no row has this name, moveToFirst returns false and getString(2) throws, so callers
        // must pass a name present in PARAMETERS.
        if(cursor != null)
            cursor.moveToFirst();


        String value = cursor.getString(2);
        cursor.close();
        return value;
    }



    public Application getApplication(int id){

        SQLiteDatabase db = this.getReadableDatabase(); // get reference for readable DB


        Cursor cursor =
                db.query(TABLE_APPLICATIONS, // from table
                        COLUMNS_APPLICATIONS, // column names
                        " id = ?", // selections
                        new String[] { String.valueOf(id) }, // selections args
                        null, // groupby
                        null, // having
                        null, // order by
                        null); // limit


        // With no row for this id, the getString calls below throw instead of returning null.
        if(cursor != null)
            cursor.moveToFirst();



        Application app = new Application();
        // The id comes back as text and is parsed; for id 5 the cursor yields "5" and setId
        // receives 5.
        app.setId(Integer.parseInt(cursor.getString(0)));
        app.setApp_pkg(cursor.getString(1));
        app.setApp_name(cursor.getString(2));
        app.setApp_image(cursor.getString(3));
        cursor.close();

        return app;
    }

    public List<Application> getAllApplications() {
        List<Application> apps = new LinkedList<Application>();

        // SELECT * returns columns in CREATE order (id, app_pkg, app_name, app_image), and the
        // indexes 0 to 3 below depend on that order.
        String query = "SELECT  * FROM " + TABLE_APPLICATIONS;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // An empty table skips the loop, and the method returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                Application app = new Application();
                app.setId(Integer.parseInt(cursor.getString(0)));
                app.setApp_pkg(cursor.getString(1));
                app.setApp_name(cursor.getString(2));
                app.setApp_image(cursor.getString(3));
                apps.add(app);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return apps;
    }

    public List<ApplicationInfo> getAllApplications_Recent() {
        List<ApplicationInfo> apps = new LinkedList<ApplicationInfo>();

        // Newest first by updated. Rows added within the same second share a timestamp, and their
        // order relative to each other is not defined.
        String query = "SELECT  * FROM " + TABLE_APPLICATIONS_RECENT + " ORDER BY "+"updated" +" DESC";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        PackageManager packageManager = ctx.getPackageManager();

        if (cursor.moveToFirst()) {
            do {
                // If a stored package is no longer installed, the exception is printed and the
                // empty ApplicationInfo created here is added instead. The result therefore has
                // exactly one entry per row.
                ApplicationInfo app = new ApplicationInfo();
                try {
                    // Index 0 is app_pkg, because SELECT * follows the CREATE order of
                    // APPLICATIONS_RECENT.
                    app = packageManager.getApplicationInfo(cursor.getString(0),0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                apps.add(app);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return apps;
    }

    /**
     * Joins every package in APPLICATIONS, each followed by a separator. Rows a and b give "a;b;",
     * an empty table gives "", and duplicate rows repeat the package.
     */
    public String get_packages()
    {
        String pkg="";
        String query = "SELECT  app_pkg FROM " + TABLE_APPLICATIONS;

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                pkg+=cursor.getString(0) + ";";
            } while (cursor.moveToNext());
        }
        cursor.close();

        return pkg;
    }



    /**
     * Matches rows by name rather than id, and writes the same name back along with the new value.
     * Returns the number of rows changed, which is 0 when the name is absent, since no row is
     * inserted.
     */
    public int updateParameter(Parameter p) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PARAM_NAME, p.getName());
        values.put(KEY_PARAM_VALUE, p.getValue());


        // 3. update
        int i = db.update(TABLE_PARAMETERS, //table
                values, // column/value
                KEY_PARAM_NAME+" = ?", // selections
                new String[] { String.valueOf(p.getName()) }); //selection args

        // 4. close
        db.close();

        return i;

    }


    /**
     * DB_KEYID_RATE_APP and DB_KEYID_RATE_APP_RETRIES are the ids seeded in onCreate; an unknown
     * id throws on the first getString.
     */
    public SettingValue getSetting(int id){

        SQLiteDatabase db = this.getReadableDatabase(); // get reference for readable DB


        Cursor cursor =
                db.query(TABLE_SETTING, // from table
                        COLUMNS_SETTINGS, // column names
                        " id = ?", // selections
                        new String[] { String.valueOf(id) }, // selections args
                        null, // groupby
                        null, // having
                        null, // order by
                        null); // limit


        if(cursor != null)
            cursor.moveToFirst();



        SettingValue setting = new SettingValue();
        setting.setId(Integer.parseInt(cursor.getString(0)));
        setting.setName(cursor.getString(1));
        setting.setValue(cursor.getString(2));
        cursor.close();

        return setting;
    }




    /**
     * Selects by name, whereas getSetting selects by id. Only the value column is written, so id
     * and name keep their seeded values. A null name becomes the text "null" and normally matches
     * no row, giving a return of 0.
     */
    public int updateSetting(SettingValue setting) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_SETTINGS_VALUES, setting.getValue());


        // 3. update
        int i = db.update(TABLE_SETTING, //table
                values, // column/value
                KEY_SETTINGS_NAMES+" = ?", // selections
                new String[] { String.valueOf(setting.getName()) }); //selection args

        // 4. close
        db.close();

        return i;

    }



    // UPDATE APPLICATION
    public int updateApplication(Application app) {

        // Matches on the id, so the Application must carry an id read from the table. All three
        // text columns are overwritten, and a null getter result is stored as NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_APP_PKG, app.getApp_pkg());
        values.put(KEY_APP_NAME, app.getApp_name());
        values.put(KEY_APP_IMAGE, app.getApp_image());

        // 3. update
        int i = db.update(TABLE_APPLICATIONS, //table
                values, // column/value
                KEY_ID+" = ?", // selections
                new String[] { String.valueOf(app.getId()) }); //selection args

        // 4. close
        db.close();

        return i;

    }


    // Deleting single application
    public void deleteApplication(Application app) {

        // Removes the row with this id from APPLICATIONS only; the package stays in
        // APPLICATIONS_RECENT.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_APPLICATIONS, //table name
                KEY_ID+" = ?",  // selections
                new String[] { String.valueOf(app.getId()) }); //selections args

        // 3. close
        db.close();


    }

    public void deletebyPackage(Application app) {

        // Removes every APPLICATIONS row with this package, including duplicates left by repeated
        // addApplication calls. APPLICATIONS_RECENT is left unchanged.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_APPLICATIONS, //table name
                KEY_APP_PKG+" = ?",  // selections
                new String[] { String.valueOf(app.getApp_pkg()) }); //selections args

        // 3. close
        db.close();


    }

    public void deleteApplications() {

        // A null where clause deletes every row of APPLICATIONS. The recent, parameter and setting
        // tables keep their rows.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_APPLICATIONS, //table name
                null,  // selections
                null); //selections args

        // 3. close
        db.close();


    }



}
