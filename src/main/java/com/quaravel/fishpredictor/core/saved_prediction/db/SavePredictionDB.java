/*
 * Stores the app's saved data in four SQLite tables behind one shared SQLiteOpenHelper: saved
 * predictions, saved USGS water data, scheduled notifications and per-location notification
 * settings. The prediction, USGS and notification add methods first read their table through the
 * matching get method, use that list to trim a capped table or skip a duplicate, and then insert
 * with bound arguments after a fixed INSERT prefix. Each get method closes its cursor and the
 * helper itself when done, so the next call reopens the connection. Most methods print and swallow
 * errors, but deletePredictItem and deleteUsgsItem let them propagate.
 */
package com.quaravel.fishpredictor.core.saved_prediction.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaravel.fishpredictor.core.notifications.NotificationSettingsModel;
import com.quaravel.fishpredictor.core.saved_prediction.SavedPredictItem;
import com.quaravel.fishpredictor.core.usgs.SavedUSGS;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SavePredictionDB extends SQLiteOpenHelper {
    /**
     * Raising this number makes Android call onUpgrade on the next open of an existing database,
     * and that rebuilds only the two notification tables.
     */
    private static final int DATABASE_VERSION = 28;
    private static final String TABLE_PROGNOSTIC = "sp_prognostic";
    private static final String DATABASE_NAME = "saved_prediction";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile SavePredictionDB instance;
    private static final String TABLE_USGS = "table_usgs";
    private static final String TABLE_NOTIFICATIONS = "table_notifications";
    private static final String TABLE_NOTIFICATION_SETTINGS = "table_settings";

    /**
     * Each add method checks these with == before its insert, so one row is removed when the table
     * holds exactly this many.
     */
    private final int PROGNOSTIC_MAXCOUNT = 10;
    private final int USGS_MAXCOUNT = 10;

    /**
     * Builds the shared helper lazily; the Context from the first call is kept and later ones are
     * ignored. The outer null check skips locking once the instance exists, and the inner one
     * stops two threads that both saw null from each creating a helper.
     */
    public static SavePredictionDB getInstance(Context _context){
    if (instance == null){
        synchronized (SavePredictionDB.class){
            if (instance == null){
                instance = new SavePredictionDB(_context);
            }
        }
    }
    return instance;
}

    /**
     * Each row holds a prediction's JSON with its location name, species id and insert time as a
     * string of epoch milliseconds, which deletePredictItem uses as the key.
     */
    private static final String SQL_CREATE_PROGNOSTIC = "CREATE TABLE IF NOT EXISTS " +
            TABLE_PROGNOSTIC + "("
            +"_id"
            +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            +"name_loc"
            +" TEXT, "
            +"species_id"
            +" INT, "
            +"json"
            +" TEXT,"+"date_added"
            +" TEXT)";

    /**
     * Pairs a county water JSON with its USGS variables JSON; deleteUsgsItem removes rows by _id.
     */
    private static final String SQL_CREATE_USGS = "CREATE TABLE IF NOT EXISTS " +
            TABLE_USGS + "("
            +"_id"
            +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            +"county_water_json"
            +" TEXT, "
            +"county_variables_json"
            +" TEXT)";

    /**
     * The time column is declared TIMESTAMP, which gives it numeric affinity in SQLite, so the
     * long stored by addNotificationToDB sorts numerically in getNotificationsFromDb.
     */
    private static final String SQL_CREATE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NOTIFICATIONS + "("
            +"_id"
            +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            +"name_loc"
            +" TEXT, "
            +"stars"
            +" TEXT, "
            +"period_type"
            +" TEXT, "
            +"period_time"
            +" TEXT, "
            +"nocitification_time"
            +" TIMESTAMP,"
            +"period_date"
            +" TEXT)";

    /**
     * Everything but loc_id is TEXT, so stars and dates are stored as strings and parsed back on
     * read; the per-location queries and deletes filter on loc_id.
     */
    private static final String SQL_CREATE_NOTIFY_SETTINGS = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NOTIFICATION_SETTINGS + "("
            +"_id"
            +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
            +"name_loc"
            +" TEXT, "
            +"notify_name"
            +" TEXT, "
            +"notify_time"
            +" TEXT, "
            +"notify_from"
            +" TEXT, "
            +"notify_to"
            +" TEXT, "
            +"period_type"
            +" TEXT, "
            +"stars"
            +" TEXT,"
            +"loc_id"
            +" INTEGER)";

    public SavePredictionDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run against a file that already has that table. All
        // four share one try, so a failure skips the statements after it and is only printed.
        try {
            db.execSQL(SQL_CREATE_PROGNOSTIC);
            db.execSQL(SQL_CREATE_USGS);
            db.execSQL(SQL_CREATE_NOTIFICATIONS);
            db.execSQL(SQL_CREATE_NOTIFY_SETTINGS);
        } catch (Exception _e){
            _e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the notification tables are dropped and recreated, so saved predictions and USGS
        // rows survive a version change while stored notifications and settings are lost. If a
        // DROP throws, the statements after it in this try are skipped.
        try {
            db.execSQL("DROP TABLE "+TABLE_NOTIFICATIONS);
            db.execSQL("DROP TABLE "+TABLE_NOTIFICATION_SETTINGS);
            db.execSQL(SQL_CREATE_NOTIFICATIONS);
            db.execSQL(SQL_CREATE_NOTIFY_SETTINGS);
        } catch (Exception _e){
            _e.printStackTrace();
        }
    }

    public void addRecordToBD(String _json, int _species_id, String _loc_name){
        // Reading the table closes the helper, and getWritableDatabase below reopens it.
        List<SavedPredictItem> list = getRecordFromBD();
        // drop the oldest record once the limit is reached
        if (list.size() == PROGNOSTIC_MAXCOUNT) deletePredictItem(list.get(0).date);
        // Epoch milliseconds as text, e.g. 1234 ms becomes "1234"; two inserts in the same
        // millisecond share a key, and deletePredictItem would then remove both.
        String dateAdd = String.valueOf(Calendar.getInstance().getTimeInMillis());

        // The prefix stops after the opening parenthesis of VALUES, so these four placeholders
        // close it and must keep the column order from getPredictSqlInsertCommand.
        String INSERT_PROGNOSTIC = getPredictSqlInsertCommand() + "?, ?, ?, ?)";
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // The name is a bound value, so it is stored as it is, quotes included.
            db.execSQL(INSERT_PROGNOSTIC, new Object[]{_loc_name, _species_id, _json, dateAdd});
        } catch (Exception _e){
            _e.printStackTrace();
        }
    }

    /**
     * A water already saved is left as it is. A new one at the cap first removes the oldest row.
     */
    public void addUsgsToDB(String _countyWaterJson, String _usgsJson){
        SavedUSGS savingUsgs;
        // getUsgsFromDB closes the helper after reading; the insert below reopens it.
        ArrayList<SavedUSGS> records = getUsgsFromDB();

        // A probe with only countyWaterJson set; whether it matches a stored row depends on how
        // SavedUSGS defines equality.
        savingUsgs = new SavedUSGS();
        savingUsgs.countyWaterJson = _countyWaterJson;

        if (!records.contains(savingUsgs)) {
            // Index 0 is the first row the SELECT returned, and its _id picks the row to delete.
            // This call sits outside the try, so a failure here reaches the caller.
            if (records.size() == USGS_MAXCOUNT) deleteUsgsItem(records.get(0).id);
            String insertUsgs = getUsgsSqlInsertCommand() +
                    "?, ?)";
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                db.execSQL(insertUsgs, new Object[]{_countyWaterJson, _usgsJson});
            } catch (Exception _e) {
                _e.printStackTrace();
            }
        }
    }

    public void addNotificationToDB(SavedNotification notification){
        ArrayList<SavedNotification> items = getNotificationsFromDb();
        // Duplicates are judged by SavedNotification equality against every stored row, and this
        // table has no row cap.
        if (!items.contains(notification)) {
            String insertNotification = getNotifcationInsertCommand() +
                    "?, ?, ?, ?, ?, ?)";
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                // stars, periodType, periodTime and periodDate go through String.valueOf, so a
                // null becomes the text "null". timeOfNotification is bound as a number, which
                // keeps it numeric for the ORDER BY in getNotificationsFromDb.
                db.execSQL(insertNotification, new Object[]{
                        notification.locationName,
                        String.valueOf(notification.stars),
                        String.valueOf(notification.periodType),
                        String.valueOf(notification.periodTime),
                        notification.timeOfNotification,
                        String.valueOf(notification.periodDate)});
            } catch (Exception _e) {
                _e.printStackTrace();
            }
        }
    }

    public void addNotificationSettingToDB(ArrayList<NotificationSettingsModel> _settings){
        // Each setting gets its own execSQL with no enclosing transaction, so a failing row is
        // printed and skipped while the rest are still written. Nothing checks for duplicates, so
        // saving the same list twice stores every setting twice.
        for (int i = 0; i < _settings.size(); i++){
            String insertSetting = getNotifySettingsInsertCommand() +
                                "?, ?, ?, ?, ?, ?, ?, ?);";

            try{
                SQLiteDatabase db = this.getWritableDatabase();
                // loc_id is bound as text, and SQLite turns it back into an integer because the
                // column has INTEGER affinity, e.g. location id 7 is bound as "7" and stored as 7.
                db.execSQL(insertSetting, new Object[]{
                        _settings.get(i).getLocationName(),
                        String.valueOf(_settings.get(i).getNotificationName()),
                        String.valueOf(_settings.get(i).getAlertTime()),
                        String.valueOf(_settings.get(i).getStringDateFrom()),
                        String.valueOf(_settings.get(i).getStringDateTo()),
                        String.valueOf(_settings.get(i).getPeriodType()),
                        String.valueOf(_settings.get(i).getStars()),
                        String.valueOf(_settings.get(i).getLocationId())});
            } catch (Exception _e){
                _e.printStackTrace();
            }
        }
    }

    /**
     * Every read closes its cursor and the helper in finally, and the next getWritableDatabase call
     * reopens it.
     * On any exception, the rows read so far are returned.
     */
    public List<SavedPredictItem> getRecordFromBD(){
        String SELECT_ALL_PROGNOSTIC = "SELECT * FROM " + TABLE_PROGNOSTIC;
        List<SavedPredictItem> result = new ArrayList<>();

        Cursor cursor = null;
        try{
            // The query has no ORDER BY, so SQL does not fix the row order; addRecordToBD still
            // takes index 0 as the row to drop.
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(SELECT_ALL_PROGNOSTIC, null);
            // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
            // returned.
            if (cursor.moveToFirst()){
                do {
                    SavedPredictItem prognostic_item = new SavedPredictItem();
                    int name_loc_col = cursor.getColumnIndex("name_loc");
                    int species_id_col = cursor.getColumnIndex("species_id");
                    int dateAdded_col = cursor.getColumnIndex("date_added");
                    int json_col = cursor.getColumnIndex("json");

                    prognostic_item.name_loc_saved = cursor.getString(name_loc_col);
                    prognostic_item.species_id = cursor.getInt(species_id_col);
                    prognostic_item.date = cursor.getString(dateAdded_col);
                    prognostic_item.savedJson = cursor.getString(json_col);
                    result.add(prognostic_item);
                } while (cursor.moveToNext());
            }
        } catch (Exception _e){
            _e.printStackTrace();
            // The finally block still closes the cursor and helper before this return completes.
            return result;
        } finally {
            if (cursor != null) cursor.close();
            this.close();
        }
        return result;
    }

    /**
     * Reads rows the same way getRecordFromBD does, but also copies _id, because addUsgsToDB
     * deletes its first row by that id.
     */
    public final ArrayList<SavedUSGS> getUsgsFromDB(){
        ArrayList<SavedUSGS> result = new ArrayList<>();
        Cursor cursor = null;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String SELECT_ALL_USGS = "SELECT * FROM " + TABLE_USGS;
            cursor = db.rawQuery(SELECT_ALL_USGS, null);
            if (cursor.moveToFirst()){
                do {
                    SavedUSGS item = new SavedUSGS();

                    int countyWaterIndex = cursor.getColumnIndex("county_water_json");
                    int usgsVariablesIndex = cursor.getColumnIndex("county_variables_json");
                    int usgsId = cursor.getColumnIndex("_id");

                    item.countyWaterJson = cursor.getString(countyWaterIndex);
                    item.usgsVariables = cursor.getString(usgsVariablesIndex);
                    item.id = cursor.getInt(usgsId);
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception _e){
            _e.printStackTrace();
            return result;
        } finally {
            if (cursor != null) cursor.close();
            this.close();
        }
        return result;
    }

    public final ArrayList<SavedNotification> getNotificationsFromDb(){
        ArrayList<SavedNotification> result = new ArrayList<>();
        Cursor cursor = null;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // Sorted ascending on the notification time, so the earliest notification comes first.
            String SELECT_ALL_NOTIFICAYION = "SELECT * FROM " + TABLE_NOTIFICATIONS + " ORDER BY " + "nocitification_time" + " ASC;";
            cursor = db.rawQuery(SELECT_ALL_NOTIFICAYION, null);
            if (cursor.moveToFirst()){
                do {
                    SavedNotification item = new SavedNotification();

                    int locNameId = cursor.getColumnIndex("name_loc");
                    int startsId = cursor.getColumnIndex("stars");
                    int periodTypeId = cursor.getColumnIndex("period_type");
                    int timeOfPeriodId = cursor.getColumnIndex("period_time");
                    int timeOfNotifId = cursor.getColumnIndex("nocitification_time");
                    int periodDateId = cursor.getColumnIndex("period_date");

                    // Turns each doubled quote back into one, e.g. Bear''s Creek becomes Bear's
                    // Creek. A null name makes replace throw, and the catch then returns the rows
                    // read so far.
                    item.locationName = cursor.getString(locNameId).replace("''","'");
                    item.stars = cursor.getString(startsId);
                    item.periodType = cursor.getString(periodTypeId);
                    item.periodTime = cursor.getString(timeOfPeriodId);
                    // getLong reads back the numeric timestamp that addNotificationToDB bound.
                    item.timeOfNotification = cursor.getLong(timeOfNotifId);
                    item.periodDate = cursor.getString(periodDateId);
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception _e){
            _e.printStackTrace();
            return result;
        } finally {
            if (cursor != null) cursor.close();
            this.close();
        }
        return result;
    }

    public final ArrayList<NotificationSettingsModel> getNotificationSettingsForLoc(int _locId){
        // loc_id is bound as a string, but SQLite applies the column's INTEGER affinity when
        // comparing, so "7" matches a stored 7.
        String SELECT_ALL_NOTIFICAYION_SETTINGS = "SELECT * FROM " + TABLE_NOTIFICATION_SETTINGS + " WHERE loc_id = ?;";
        ArrayList<NotificationSettingsModel> resultList = new ArrayList<>();

        Cursor cursor = null;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(SELECT_ALL_NOTIFICAYION_SETTINGS, new String[]{String.valueOf(_locId)});
            if (cursor.moveToFirst()) do {
                int notNameId = cursor.getColumnIndex("notify_name");
                int notTimeId = cursor.getColumnIndex("notify_time");
                int fromId = cursor.getColumnIndex("notify_from");
                int toId = cursor.getColumnIndex("notify_to");
                int periodTypeId = cursor.getColumnIndex("period_type");
                int stars = cursor.getColumnIndex("stars");
                int locName = cursor.getColumnIndex("name_loc");
                int locId = cursor.getColumnIndex("loc_id");

                Date dateFrom = DateParser.getDateWithFormat(cursor.getString(fromId));
                Date dateTo = DateParser.getDateWithFormat(cursor.getString(toId));

                // The fourth argument is the constant true for every row read back.
                // Integer.valueOf turns stars text such as "4" into 4, but it throws on text that
                // is not a number, such as "null". That ends the loop, and the settings built so
                // far are returned.
                NotificationSettingsModel notification = new NotificationSettingsModel(
                        cursor.getString(notTimeId),
                        dateFrom,
                        dateTo,
                        true,
                        cursor.getString(periodTypeId),
                        Integer.valueOf(cursor.getString(stars)),
                        cursor.getString(notNameId),
                        cursor.getString(locName).replace("''", "'"),
                        cursor.getInt(locId)
                        );

                resultList.add(notification);

            } while (cursor.moveToNext());
        } catch (Exception _e){
            // There is no early return here, but the outcome matches getRecordFromBD: the rows
            // read so far, after finally has closed everything.
            _e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            this.close();
        }
        return resultList;
    }

    /**
     * Uses the same row mapping as getNotificationSettingsForLoc, but reads every row whatever its
     * location.
     */
    public final ArrayList<NotificationSettingsModel> getAllNotificationSettings(){
        String selectAll = "SELECT * FROM " + TABLE_NOTIFICATION_SETTINGS + ";";
        ArrayList<NotificationSettingsModel> resultList = new ArrayList<>();

        Cursor cursor = null;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectAll, null);
            if (cursor.moveToFirst()) do {
                int notNameId = cursor.getColumnIndex("notify_name");
                int notTimeId = cursor.getColumnIndex("notify_time");
                int fromId = cursor.getColumnIndex("notify_from");
                int toId = cursor.getColumnIndex("notify_to");
                int periodTypeId = cursor.getColumnIndex("period_type");
                int stars = cursor.getColumnIndex("stars");
                int locName = cursor.getColumnIndex("name_loc");
                int locId = cursor.getColumnIndex("loc_id");

                // notify_from and notify_to hold the strings written from getStringDateFrom and
                // getStringDateTo, and DateParser turns them back into Date objects.
                Date dateFrom = DateParser.getDateWithFormat(cursor.getString(fromId));
                Date dateTo = DateParser.getDateWithFormat(cursor.getString(toId));

                NotificationSettingsModel notification = new NotificationSettingsModel(
                        cursor.getString(notTimeId),
                        dateFrom,
                        dateTo,
                        true,
                        cursor.getString(periodTypeId),
                        Integer.valueOf(cursor.getString(stars)),
                        cursor.getString(notNameId),
                        cursor.getString(locName).replace("''", "'"),
                        cursor.getInt(locId)
                );

                resultList.add(notification);

            } while (cursor.moveToNext());
        } catch (Exception _e){
            _e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            this.close();
        }
        return resultList;
    }

    /**
     * OR REPLACE acts only on a unique-constraint conflict. In this and the three builders below,
     * the only unique column is _id, and each insert leaves it to AUTOINCREMENT, so every call
     * adds a new row.
     */
    private String getPredictSqlInsertCommand() {
        return "INSERT OR REPLACE INTO " + TABLE_PROGNOSTIC + "(name_loc, species_id, json, date_added) VALUES (";
    }

    private String getUsgsSqlInsertCommand(){
        return "INSERT OR REPLACE INTO " + TABLE_USGS + "(county_water_json, county_variables_json) VALUES (";
    }

    /**
     * Six columns, matched in order by the six placeholders in addNotificationToDB.
     */
    private String getNotifcationInsertCommand(){
        return "INSERT OR REPLACE INTO " + TABLE_NOTIFICATIONS + "(name_loc, stars, period_type, period_time, nocitification_time, period_date) VALUES (";
    }

    /**
     * Eight columns, matched in order by the eight placeholders in addNotificationSettingToDB.
     */
    private String getNotifySettingsInsertCommand(){
        return "INSERT OR REPLACE INTO " + TABLE_NOTIFICATION_SETTINGS + "(name_loc, notify_name, notify_time, notify_from, notify_to, period_type, stars, loc_id) VALUES (";
    }

    /**
     * Removes every prediction row whose date_added equals the key. Nothing here is wrapped in
     * try, so SQL errors reach the caller, and the helper is left open.
     */
    public void deletePredictItem(String _dateAdded){
        SQLiteDatabase db = this.getWritableDatabase();
        String DELETE_ITEM = "DELETE FROM " + TABLE_PROGNOSTIC +
                            " WHERE date_added = ?";
        db.execSQL(DELETE_ITEM, new Object[]{String.valueOf(_dateAdded)});
    }

    /**
     * The id is joined into the SQL text instead of being bound, and any error propagates to the
     * caller.
     */
    public void deleteUsgsItem(int _id){
        SQLiteDatabase db = this.getWritableDatabase();
        String DELETE_ITEM = "DELETE FROM " + TABLE_USGS +
                " WHERE _id = " + String.valueOf(_id);
        db.execSQL(DELETE_ITEM);
    }

    /**
     * Matches on location name, period date and period time, with the last two passed through
     * String.valueOf as addNotificationToDB does, so the arguments line up with the stored text.
     * Every row sharing all three values is removed.
     */
    public void deleteNotification(SavedNotification _notification){
        String DELETE_NOTIFICATION = "DELETE FROM " + TABLE_NOTIFICATIONS + " " +
                                "WHERE name_loc = ?" +
                                " AND period_date = ?" +
                                " AND period_time = ?;";
        // getWritableDatabase sits outside the try, so a failure to open the database propagates,
        // while a failing DELETE is only printed.
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL(DELETE_NOTIFICATION, new Object[]{
                    _notification.locationName,
                    String.valueOf(_notification.periodDate),
                    String.valueOf(_notification.periodTime)});
        } catch (Exception _e){
            _e.printStackTrace();
        }
    }

    /**
     * Removes every scheduled notification for the name. Settings rows are handled by
     * deleteAllSettingsForLocation, which keys on loc_id instead.
     */
    public void deleteAllNotificationsForLocation(String _locName){
        String DELETE_NOTIFICATIONS = "DELETE FROM " + TABLE_NOTIFICATIONS + " " +
                "WHERE name_loc = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL(DELETE_NOTIFICATIONS, new Object[]{_locName});
        } catch (Exception _e){
            _e.printStackTrace();
        }
    }

    /**
     * The id is bound as text and compared under the column's INTEGER affinity, as in
     * getNotificationSettingsForLoc.
     */
    public void deleteAllSettingsForLocation(int _locId){
        String DELETE_SETTINGS = "DELETE FROM " + TABLE_NOTIFICATION_SETTINGS + " " +
                "WHERE loc_id = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.execSQL(DELETE_SETTINGS, new Object[]{String.valueOf(_locId)});
        } catch (Exception _e){
            _e.printStackTrace();
        }
    }

    /**
     * For each model, this deletes its setting by loc_id and notification name, then deletes
     * scheduled notifications that share its location name, stars and period type. Both deletes
     * share one try, so if the first throws, the second is skipped for that model and the loop
     * goes on.
     */
    public void deleteSelectedNotificationSettings(ArrayList<NotificationSettingsModel> _notifications){
        // An empty list returns before any database is opened.
        if (_notifications.isEmpty()) return;
        for (int i = 0;  i < _notifications.size(); i++){
            NotificationSettingsModel notification = _notifications.get(i);
            String DELETE_SETTING = "DELETE FROM " + TABLE_NOTIFICATION_SETTINGS + " " +
                    "WHERE loc_id = ?" +
                    " AND notify_name = ?;";
            String DELETE_NOTIFICATION = "DELETE FROM " + TABLE_NOTIFICATIONS + " " +
                    "WHERE name_loc = ?" +
                    " AND stars = ?" +
                    " AND period_type = ?;";
            SQLiteDatabase db = this.getWritableDatabase();
            try{
                db.execSQL(DELETE_SETTING, new Object[]{
                        String.valueOf(notification.getLocationId()),
                        String.valueOf(notification.getNotificationName())});
                db.execSQL(DELETE_NOTIFICATION, new Object[]{
                        notification.getLocationName(),
                        String.valueOf(notification.getStars()),
                        String.valueOf(notification.getPeriodType())});
            } catch (Exception _e){
                _e.printStackTrace();
            }
        }
    }

    /**
     * Counts by loading every prediction row, so it costs a full read and closes the helper, as
     * getRecordFromBD does.
     */
    public int getPrognosticCount(){
        return getRecordFromBD().size();
    }
}
