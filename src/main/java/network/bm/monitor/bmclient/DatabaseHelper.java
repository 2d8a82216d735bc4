/*
 * Keeps the app's network data in a local SQLite file with five tables: nodes, users, talkgroups,
 * dongles and a list of own dongle ids. Callers fill a table through the insert methods, each of
 * which opens the writable database and reports failure as false, and clear whole tables with
 * deleteData. Each read method runs one query, turns every row into a display string and returns
 * the strings in cursor order. Several of these queries join dongle rows to talkgroup or user rows
 * by matching columns. The tables exist only after onCreate has run on the first open of the file.
 */
package network.bm.monitor.bmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "BM_App.db";

    public static final String NODE_TABLE_NAME = "Nodes_table";
    public static final String NODE_TABLE_COL1 = "Node_ID";
    public static final String NODE_TABLE_COL2 = "Node_Country";
    public static final String NODE_TABLE_COL3 = "Node_Address";

    public static final String USERS_TABLE_NAME = "Users_table";
    public static final String USERS_TABLE_COL1 = "Users_ID";
    public static final String USERS_TABLE_COL2 = "Users_Call";
    public static final String USERS_TABLE_COL3 = "Users_Version";
    public static final String USERS_TABLE_COL4 = "Users_Status";
    public static final String USERS_TABLE_COL5 = "Users_CC";
    public static final String USERS_TABLE_COL6 = "Users_TX";
    public static final String USERS_TABLE_COL7 = "Users_RX";
    public static final String USERS_TABLE_COL8 = "Users_Model";

    public static final String TG_TABLE_NAME = "TG_table";
    public static final String TG_TABLE_COL1 = "TG_ID";
    public static final String TG_TABLE_COL2 = "TG_Desc";

    public static final String DONGLE_TABLE_NAME = "Dongle_table";
    public static final String DONGLES_TABLE_COL1 = "Dongle_Key";
    public static final String DONGLES_TABLE_COL2 = "Dongle_Type";
    public static final String DONGLES_TABLE_COL3 = "Dongle_Number";
    public static final String DONGLES_TABLE_COL4 = "Dongle_State";
    public static final String DONGLES_TABLE_COL5 = "Dongle_Values";
    public static final String DONGLES_TABLE_COL6 = "Dongle_Server";
    public static final String DONGLES_TABLE_COL7 = "Dongle_Name";
    public static final String DONGLES_TABLE_COL8 = "Dongle_TG";

    public static final String MYDONGLE_TABLE_NAME = "MYDONGLE_table";
    public static final String MYDONGLE_TABLE_COL1 = "MyDongle_ID";
    public static final String MYDONGLE_TABLE_COL2 = "MyDongle_Group";

    /**
     * Passed to SQLiteOpenHelper; when an existing file has a lower stored version, onUpgrade runs
     * instead of onCreate.
     */
    public static final int DATABASE_VERSION = 2;

    /**
     * Nothing is opened here: the file is created, and onCreate run, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the node, user and own-dongle tables get a primary key, so only their inserts can fail
     * on a repeated id; the talkgroup and dongle tables accept duplicate rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String nodestable = "create table " + NODE_TABLE_NAME + "(" + NODE_TABLE_COL1 + " TEXT PRIMARY KEY, " + NODE_TABLE_COL2 + " TEXT, " + NODE_TABLE_COL3 + " TEXT)";
        db.execSQL(nodestable);

        String userstable = "create table " + USERS_TABLE_NAME + "(" + USERS_TABLE_COL1 + " INTEGER PRIMARY KEY, " + USERS_TABLE_COL2 + " TEXT, " + USERS_TABLE_COL3 + " TEXT, " + USERS_TABLE_COL4 + " TEXT, "  + USERS_TABLE_COL5 + " TEXT, " + USERS_TABLE_COL6 + " TEXT, " + USERS_TABLE_COL7 + " TEXT, " + USERS_TABLE_COL8 + " TEXT)";
        db.execSQL(userstable);

        // TG_ID is INTEGER, which lets getAllTGs compare ids as numbers.
        String tgtable = "create table " + TG_TABLE_NAME + "(" + TG_TABLE_COL1 + " INTEGER, " + TG_TABLE_COL2 + " TEXT)";
        db.execSQL(tgtable);

        // With no key, the same dongle can be stored more than once, and getCurrentNode then
        // returns one server per copy.
        String donglestable = "create table " + DONGLE_TABLE_NAME + "(" + DONGLES_TABLE_COL1 + " TEXT, " + DONGLES_TABLE_COL2 + " TEXT, " + DONGLES_TABLE_COL3 + " TEXT, " + DONGLES_TABLE_COL4 + " TEXT, " + DONGLES_TABLE_COL5 + " TEXT, " + DONGLES_TABLE_COL6 + " TEXT, " + DONGLES_TABLE_COL7 + " TEXT, " + DONGLES_TABLE_COL8 + " TEXT)";
        db.execSQL(donglestable);

        String mydonglestable = "create table " + MYDONGLE_TABLE_NAME + "(" + MYDONGLE_TABLE_COL1 + " INTEGER PRIMARY KEY, " + MYDONGLE_TABLE_COL2 + " TEXT)";
        db.execSQL(mydonglestable);

    }

    /**
     * With no statements here, a version change leaves the existing tables and rows exactly as
     * they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * A null where clause matches every row, so the whole table is emptied; the return is the
     * number of rows removed, 0 for a table that was already empty.
     */
    public Integer deleteData(String TableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TableName,null ,null);
    }

    /**
     * SQLiteDatabase.insert returns -1 when the row can't be added, for example a Node_ID already
     * present, which becomes false; any other row id means success.
     */
    public boolean insertDataNodes(String Node_ID,String Node_Country, String Node_Address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NODE_TABLE_COL1,Node_ID);
        contentValues.put(NODE_TABLE_COL2,Node_Country);
        contentValues.put(NODE_TABLE_COL3,Node_Address);
        long result = db.insert(NODE_TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Users_ID goes into an INTEGER primary key column, so a repeated id makes the insert fail and
     * return false, as does text that SQLite can't store as an integer key.
     */
    public boolean insertDataUsers(String Users_ID, String Users_Call, String Users_Version,String Users_Status,String Users_CC,String Users_TX,String Users_RX, String Users_Model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(USERS_TABLE_COL1,Users_ID);
        contentValues.put(USERS_TABLE_COL2,Users_Call);
        contentValues.put(USERS_TABLE_COL3,Users_Version);
        contentValues.put(USERS_TABLE_COL4,Users_Status);
        contentValues.put(USERS_TABLE_COL5,Users_CC);
        contentValues.put(USERS_TABLE_COL6,Users_TX);
        contentValues.put(USERS_TABLE_COL7,Users_RX);
        contentValues.put(USERS_TABLE_COL8,Users_Model);
        long result = db.insert(USERS_TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * The talkgroup table has no key, so two calls with the same id store two rows, and both then
     * appear in getAllTGs.
     */
    public boolean insertDataTG(String TG_ID, String TG_Desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TG_TABLE_COL1,TG_ID);
        contentValues.put(TG_TABLE_COL2,TG_Desc);
        long result = db.insert(TG_TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * All eight values are stored as given. Dongle_Number is the column that getCurrentNode and
     * getDongleRoutingUsers match on, and Dongle_TG is the one the routing queries group and
     * filter by.
     */
    public boolean insertDataDongles(String Dongle_Key,
                                     String Dongle_Type,
                                     String Dongle_Number,
                                     String Dongle_State,
                                     String Dongle_Values,
                                     String Dongle_Server,
                                     String Dongle_Name,
                                     String Dongle_TG)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DONGLES_TABLE_COL1,Dongle_Key);
        contentValues.put(DONGLES_TABLE_COL2,Dongle_Type);
        contentValues.put(DONGLES_TABLE_COL3,Dongle_Number);
        contentValues.put(DONGLES_TABLE_COL4,Dongle_State);
        contentValues.put(DONGLES_TABLE_COL5,Dongle_Values);
        contentValues.put(DONGLES_TABLE_COL6,Dongle_Server);
        contentValues.put(DONGLES_TABLE_COL7,Dongle_Name);
        contentValues.put(DONGLES_TABLE_COL8,Dongle_TG);
        long result = db.insert(DONGLE_TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }
    /**
     * MyDongle_ID is the primary key, so each id can be stored once; repeating it returns false.
     */
    public boolean insertDataMyDongles(String MyDongle_ID, String MyDongle_Group) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MYDONGLE_TABLE_COL1,MyDongle_ID);
        contentValues.put(MYDONGLE_TABLE_COL2,MyDongle_Group);
        long result = db.insert(MYDONGLE_TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Because Node_ID is the primary key, the list holds at most one address, and it is empty when
     * the id is unknown.
     */
    public List<String> getSelectedNodes(String NodeID) {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT  Node_Address FROM " + NODE_TABLE_NAME + " WHERE " + NODE_TABLE_COL1 + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(NodeID)});
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }

    /**
     * Each entry is "id-country": a row (2041, NL, host) gives "2041-NL".
     */
    public List<String> getAllNodes() {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + NODE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0) + "-" + cursor.getString(1));
            } while (cursor.moveToNext());
        }
        // The prompt entry is appended after all node rows, so it is always the last item; with an
        // empty table the list holds only this entry.
        labels.add("Select Master Server");
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }

    /**
     * Only column 0, MyDongle_ID, is read, so the group column is not part of the result.
     */
    public List<String> getAllMyDongle() {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + MYDONGLE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }

    /**
     * Reads the same rows as getAllNodes but appends the address after "@", as in "2041-NL@host",
     * and adds no prompt entry.
     */
    public List<String> getAllNodesAddress() {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + NODE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0) + "-" + cursor.getString(1) + "@" + cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }

    /**
     * Collects the Dongle_Server of every dongle row whose Dongle_Number equals the given id;
     * duplicate dongle rows give repeated entries, and an unknown id gives an empty list.
     */
    public List<String> getCurrentNode(String DongleID) {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "SELECT " + DONGLES_TABLE_COL6 + " FROM " + DONGLE_TABLE_NAME + " WHERE " + DONGLES_TABLE_COL3 + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(DongleID)});
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }
    public List<String> getAllTGs() {
        List<String> labels = new ArrayList<String>();
        // Keeps talkgroups below 4000 or above 5000, so ids 4000 through 5000 inclusive are left
        // out: 3999 and 5001 are listed, while 4000 and 4999 are not. Entries read
        // "id-description".
        String selectQuery = "Select * from "+ TG_TABLE_NAME +" WHERE " + TG_TABLE_COL1 + " < 4000  OR " + TG_TABLE_COL1 + " > 5000";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0) + "-" + cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }

    /**
     * Counts dongle rows per Dongle_TG and takes the talkgroup description from a left join, so a
     * routing value with no matching talkgroup row still appears, with a null description.
     */
    public List<String> getDongleRoutingStats() {
        List<String> labels = new ArrayList<String>();

        String selectQuery = "select " +
                DONGLES_TABLE_COL8 + ", " +
                TG_TABLE_COL2 + ", " +
                "count(*)  " +
                "from " + DONGLE_TABLE_NAME + " " +
                "outer left join " +
                TG_TABLE_NAME + " ON " + DONGLES_TABLE_COL8 +
                " = " + TG_TABLE_COL1 + " " +
                "Group by " + DONGLES_TABLE_COL8;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String Desc;
                // A missing description is filled in: route 4999 gets "Extended Routing" and any
                // other unmatched route gets empty text, so 4999 with 3 dongle rows yields "4999
                // Extended Routing (3 Users)".
                if (cursor.getString(1) == null){
                    if (cursor.getString(0).equals("4999")){
                        Desc = "Extended Routing";
                    }
                    else{
                        Desc = "";
                    }

                }
                else{
                    Desc = cursor.getString(1);
                }
                // Column 2 is count(*), the number of dongle rows in the group, which is shown as
                // the user count.
                labels.add(cursor.getString(0) + " " + Desc + " (" + cursor.getString(2) + " Users)");

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();

        return labels;
    }

    /**
     * Lists the dongles routed to the given talkgroup as "number - callsign". The left join keeps
     * dongles with no matching user, and their null callsign is concatenated as the text "null",
     * as in "2041234 - null".
     */
    public List<String> getDongleRoutingUsers(String Route) {
        List<String> labels = new ArrayList<String>();
        String selectQuery = "select " +
                DONGLES_TABLE_COL3 + ", " +
                USERS_TABLE_COL2 + " " +
                "from " + DONGLE_TABLE_NAME + " " +
                "outer left join " +
                USERS_TABLE_NAME + " ON " + DONGLES_TABLE_COL3 + " = "
                + USERS_TABLE_COL1 + " " +
                "WHERE " + DONGLES_TABLE_COL8 + " =  ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Route)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0) + " - " + cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Collections.reverseOrder();
        return labels;
    }
}
