package com.amazon.uitoolkit.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amazon.uitoolkit.reactnative.UIToolkitLoader;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OfflineModeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Status codes stored in the DownloadStatus columns. Negative values are failures.
     */
    public static final int NOT_ENOUGH_SPACE = -2;

    public static final int FAILED = -1;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int STORAGE_NOT_ALLOWED = 3;

    private static OfflineModeDatabaseHelper instance = null;
    private static SQLiteDatabase db;

    public final Context context;

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "uit_offline.db";
    private final String DERIVED_FILE = "DerivedFile";
    private final String DERIVED_PAGE_URL = "DerivedPageUrl";
    /**
     * Selects files of assets that belong to exactly one page, then keeps those for the given
     * page. Assets shared by two or more pages are left out, so deleting a page's files does not
     * remove files another page still uses.
     */
    private final String ASSETS_FOR_ONE_PAGE_QUERY = String.format("SELECT %s FROM (SELECT %s as %s, %s as %s FROM %s GROUP BY %s HAVING COUNT(%s) <= 1) WHERE %s = ?;",
            DERIVED_FILE, AssetEntry.COLUMN_PAGE_URL, DERIVED_PAGE_URL, AssetEntry.COLUMN_FILE, DERIVED_FILE, AssetEntry.TABLE_NAME, AssetEntry.COLUMN_ASSET_URL, AssetEntry.COLUMN_PAGE_URL, DERIVED_PAGE_URL);

    /**
     * The first context passed is kept until {@link #close()}. Later calls return the same
     * instance whatever context they pass.
     */
    public static synchronized OfflineModeDatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new OfflineModeDatabaseHelper(context);
            // The writable handle is opened once and shared through the static field. Every entry
            // method relies on getInstance having run first, or db is null.
            db = instance.getWritableDatabase();
        }

        return instance;
    }
    /* Inner class that defines the table contents */
    public static abstract class PageEntry implements BaseColumns {
        public static final String TABLE_NAME = "Page";
        public static final String COLUMN_URL = "Url";
        public static final String COLUMN_FILE = "File";
        public static final String COLUMN_TTL = "Ttl"; // time to live in seconds
        public static final String COLUMN_EXPIRATION = "ExpirationDate"; // epoch in milliseconds
        public static final String COLUMN_DOWNLOAD_STATUS = "DownloadStatus"; // int

    }

    public static abstract class AssetEntry implements BaseColumns {
        public static final String TABLE_NAME = "Asset";
        public static final String COLUMN_PAGE_URL = "PageUrl";
        public static final String COLUMN_ASSET_URL = "AssetUrl";
        public static final String COLUMN_FILE = "File";
        public static final String COLUMN_DOWNLOAD_STATUS = "DownloadStatus";
    }

    public static abstract class InstructionQueueEntry {
        public static final String TABLE_NAME = "Queue";
        public static final String COLUMN_ID = "Id";
        public static final String COLUMN_INSTRUCTION = "Instruction"; // string representation of
        // instruction
    }


    private static final String SQL_CREATE_PAGE_ENTRY =
            "CREATE TABLE " + PageEntry.TABLE_NAME + " (" +
                    PageEntry.COLUMN_URL + " TEXT NOT NULL, " +
                    PageEntry.COLUMN_FILE + " TEXT, " +
                    PageEntry.COLUMN_TTL + " INTEGER NOT NULL, " +
                    PageEntry.COLUMN_EXPIRATION + " INTEGER NOT NULL, " +
                    PageEntry.COLUMN_DOWNLOAD_STATUS + " INTEGER NOT NULL, " +
                    "PRIMARY KEY (" + PageEntry.COLUMN_URL + ")" +
                    ")";

    private static final String SQL_CREATE_ASSET_ENTRY =
            "CREATE TABLE " + AssetEntry.TABLE_NAME + " (" +
                    AssetEntry.COLUMN_PAGE_URL + " TEXT NOT NULL, " +
                    AssetEntry.COLUMN_ASSET_URL + " TEXT NOT NULL, " +
                    AssetEntry.COLUMN_FILE + " TEXT, " +
                    AssetEntry.COLUMN_DOWNLOAD_STATUS + " INTEGER NOT NULL, " +
                    "PRIMARY KEY (" + AssetEntry.COLUMN_PAGE_URL + ", " +
                    AssetEntry.COLUMN_ASSET_URL + ")" +
                    ")";

    private static final String SQL_CREATE_INSTRUCTION_QUEUE =
            "CREATE TABLE " + InstructionQueueEntry.TABLE_NAME + " (" +
                    InstructionQueueEntry.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    InstructionQueueEntry.COLUMN_INSTRUCTION + " TEXT NOT NULL " +
                    ")";


    private static final String SQL_DELETE_PAGE_ENTRIES =
            "DROP TABLE IF EXISTS " + PageEntry.TABLE_NAME;

    private static final String SQL_DELETE_ASSET_ENTRIES =
            "DROP TABLE IF EXISTS " + AssetEntry.TABLE_NAME;

    private static final String SQL_DELETE_INSTRUCTION_QUEUE =
            "DROP TABLE IF EXISTS " + InstructionQueueEntry.TABLE_NAME;

    private OfflineModeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(SQL_CREATE_PAGE_ENTRY);
            db.execSQL(SQL_CREATE_ASSET_ENTRY);
            db.execSQL(SQL_CREATE_INSTRUCTION_QUEUE);
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline", "Error creating offline tables: " +
                            PageEntry.TABLE_NAME +
                            ", " +
                            AssetEntry.TABLE_NAME +
                            ", " +
                            InstructionQueueEntry.TABLE_NAME,

                                se);
        }

    }

    /**
     * Any version increase drops all three tables and recreates them, so all cached pages, assets
     * and queued instructions are lost. The stored etag is cleared too, so the next check cannot
     * match stale content.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            try {
                db.execSQL(SQL_DELETE_PAGE_ENTRIES);
                db.execSQL(SQL_DELETE_ASSET_ENTRIES);
                db.execSQL(SQL_DELETE_INSTRUCTION_QUEUE);
                onCreate(db);
                OfflinePageCache.getInstance(this.context).deleteEtag();
            } catch (SQLiteException e) {
                Log.e("UIToolkitReactOffline", "Error deleting db on upgrade: ", e);
            }

        }
    }

    /**
     * Closes database.
     */
    public synchronized void close() {
        // Closes the shared handle before the helper's own close, and clears the instance so
        // getInstance later opens a new one.
        if(instance != null && db != null) {
            db.close();
        }
        instance = null;

        super.close();
    }


    /**
     * Add entry with expiration date added
     * @param url
     * @param filePath
     * @param ttl
     */
    public void addPageEntry(String url, String filePath, long ttl, int downloadStatus) {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(PageEntry.COLUMN_URL, url);
        values.put(PageEntry.COLUMN_FILE, filePath);
        values.put(PageEntry.COLUMN_TTL, ttl);
        // Expiration is now plus ttl seconds, in milliseconds. For example, ttl 3600 adds
        // 3,600,000 ms.
        values.put(PageEntry.COLUMN_EXPIRATION, Calendar.getInstance().getTimeInMillis() + (ttl * 1000));
        values.put(PageEntry.COLUMN_DOWNLOAD_STATUS, downloadStatus);


        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insertWithOnConflict(
                PageEntry.TABLE_NAME,
                null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        if (newRowId == -1)
            Log.e("UIToolkitReactOffline", "Got error code when inserting " + url + " to page entry table");
    }

    public void addAssetEntry(String pageUrl, String assetUrl, String filePath, int downloadStatus) {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(AssetEntry.COLUMN_PAGE_URL, pageUrl);
        values.put(AssetEntry.COLUMN_ASSET_URL, assetUrl);
        values.put(AssetEntry.COLUMN_FILE, filePath);
        values.put(AssetEntry.COLUMN_DOWNLOAD_STATUS, downloadStatus);


        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insertWithOnConflict(
                AssetEntry.TABLE_NAME,
                null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        if (newRowId == -1)
            Log.e("UIToolkitReactOffline", "Got error code inserting asset " + assetUrl +" for page: " + pageUrl + " in asset entry table");
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void updatePageEntry(String pageUrl, String filePath, int downloadStatus) {
        // New values for the file and download status columns
        ContentValues values = new ContentValues();
        values.put(PageEntry.COLUMN_FILE, filePath);
        values.put(PageEntry.COLUMN_DOWNLOAD_STATUS, downloadStatus);


        // Which row to update, based on the url
        String selection = PageEntry.COLUMN_URL + " = ?";
        String[] selectionArgs = {pageUrl};

        long updatedRowId = db.update(PageEntry.TABLE_NAME, values, selection, selectionArgs);
        // Zero rows means no entry exists for this url. The update does not insert one.
        if (updatedRowId == 0)
            Log.e("UIToolkitReactOffline", "Didn't update table " + PageEntry.TABLE_NAME + " entry for url :" + pageUrl);
    }

    /**
     * Passes a null file path, so the File column is cleared along with the status change.
     */
    public void updatePageEntry(String url, int downloadStatus) {
        updatePageEntry(url, null, downloadStatus);
    }

    public void updateAssetEntry(String pageUrl, String assetUrl, String filePath, int downloadStatus) {
        // New values for the file and download status columns
        ContentValues values = new ContentValues();
        values.put(AssetEntry.COLUMN_FILE, filePath);
        values.put(AssetEntry.COLUMN_DOWNLOAD_STATUS, downloadStatus);

        // Which row to update, based on the page url and asset url
        String selection = AssetEntry.COLUMN_PAGE_URL + " = ? AND " + AssetEntry.COLUMN_ASSET_URL + " = ?";
        String[] selectionArgs = {pageUrl, assetUrl};

        long updatedRowId = db.update(AssetEntry.TABLE_NAME, values, selection, selectionArgs);
        if (updatedRowId == 0)
            Log.e("UIToolkitReactOffline", "Didn't update table " + AssetEntry.TABLE_NAME + " for asset " + assetUrl);
    }

    /**
     * Method to check if page has expired in offline cache
     * @param url
     * @return
     */
    public boolean isPageExpired(String url) {

        String[] projection = {
                PageEntry.COLUMN_EXPIRATION,
        };

        String selection = PageEntry.COLUMN_URL + " = ?";
        String[] selectionArgs = {url};

        Cursor cursor = null;
        // Defaults to expired, so a missing row or a query error both count as expired.
        boolean isPageExpired = true;
        try {
            cursor = db.query(
                    PageEntry.TABLE_NAME,        // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            // Only the first row is read. Url is the primary key, so at most one row matches.
            if (cursor.moveToFirst()) {
                // A row expiring exactly now counts as not yet expired.
                long expirationDate = cursor.getLong(
                        cursor.getColumnIndex(
                                PageEntry.COLUMN_EXPIRATION));
                cursor.close();
                long now = Calendar.getInstance().getTimeInMillis();
                isPageExpired = (expirationDate < now);
            }
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline",
                    "Error querying table " +
                            PageEntry.TABLE_NAME +
                            " for page expiration for url: " + url, se);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return isPageExpired;
    }

    @Nullable
    public String getFileForUrl(String url) {
        String filePath = null;
        String[] projection = {
                PageEntry.COLUMN_FILE,
        };

        String selection = PageEntry.COLUMN_URL + " = ?";
        String[] selectionArgs = {url};

        Cursor cursor = null;
        try {
            cursor = db.query(
                    PageEntry.TABLE_NAME,        // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
            if (cursor.moveToFirst()) {
                try {
                    filePath = cursor.getString(
                            cursor.getColumnIndex(
                                    PageEntry.COLUMN_FILE));
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

            }
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline",
                    "Error querying table " +
                            PageEntry.TABLE_NAME +
                            " for filePath of url: " + url, se);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Returns null when no row matches, on a query error, or when the File column is null.
        return filePath;
    }

    public List<String> getFilesForOnePageAssetsForUrl(String url) {
        String[] selectionArgs = {url};
        Cursor cursor = null;
        List<String> assetFilePaths = new ArrayList<>();

        try {
            cursor = db.rawQuery(ASSETS_FOR_ONE_PAGE_QUERY, selectionArgs);

            // Convert to a list
            assetFilePaths = new ArrayList<>(cursor.getCount());
            // The result may contain nulls for assets whose File column is null.
            if (cursor.moveToFirst()) {
                do {
                    assetFilePaths.add(cursor.getString(cursor.getColumnIndex(DERIVED_FILE)));
                } while (cursor.moveToNext());
            } else {
                assetFilePaths = new ArrayList<>();
            }
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline", "Error querying db: ", se);
            assetFilePaths = new ArrayList<>();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return assetFilePaths;
    }

    /**
     * Removes the page row and all of its asset rows, including assets shared with other pages.
     * Any file cleanup should use getFilesForOnePageAssetsForUrl before calling this.
     */
    public void deleteAllEntriesForUrl(String url) {
        String selection = PageEntry.COLUMN_URL + " = ?";
        String[] selectionArgs = { url };

        try {
            // The two deletes are not in a transaction, so a failure between them can leave asset
            // rows without a page.
            int deleted = db.delete(PageEntry.TABLE_NAME, selection, selectionArgs);
            String assetSelection = AssetEntry.COLUMN_PAGE_URL + " = ?";
            int deletedAssets = db.delete(AssetEntry.TABLE_NAME, assetSelection, selectionArgs);
            Log.i("UIToolkitReactOffline", "Deleted " + deleted + " pages and " + deletedAssets +
                    " assets");
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline", "Error deleting entries in db for url: " + url, se);
        }
    }

    public List<String> getExpiredPages() {
        String[] projection = {
                PageEntry.COLUMN_URL,
        };

        String selection = PageEntry.COLUMN_EXPIRATION + " < ?";
        String[] selectionArgs = {String.valueOf(Calendar.getInstance().getTimeInMillis())};

        Cursor cursor = null;
        List<String> pageUrls = new ArrayList<>();
        try {
            cursor = db.query(
                    PageEntry.TABLE_NAME,        // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
            if (cursor.moveToFirst()) {
                do {
                    pageUrls.add(cursor.getString(
                            cursor.getColumnIndex(
                                    PageEntry.COLUMN_URL)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline",
                    "Error querying table " +
                            PageEntry.TABLE_NAME +
                            " for retrieving all pages" , se);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return pageUrls;
    }

    public List<OfflineCommand> getCommandsToRefresh() {
        String[] projection = {
                PageEntry.COLUMN_URL,
                PageEntry.COLUMN_TTL
        };

        String selection = PageEntry.COLUMN_EXPIRATION + " < ?";
        String[] selectionArgs = {String.valueOf(Calendar.getInstance().getTimeInMillis())};

        Cursor cursor = null;
        List<OfflineCommand> pageUrls = new ArrayList<>();
        try {
            cursor = db.query(
                    PageEntry.TABLE_NAME,        // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // The Url is resolved and its base extracted for each expired row. A row
                        // whose Url cannot be parsed is logged and skipped, and the rest are still
                        // returned.
                        String baseUrl = UIToolkitLoader.extractBaseUrl(UIToolkitLoader.resolve(
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                PageEntry.COLUMN_URL))));
                        OfflineCommand command = new OfflineCommand(
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                PageEntry.COLUMN_URL)),
                                cursor.getLong(
                                        cursor.getColumnIndex(
                                                PageEntry.COLUMN_TTL)),
                                1, baseUrl);
                        pageUrls.add(command);
                    } catch (URISyntaxException | MalformedURLException e) {
                        Log.e("UIToolkitReactOffline", "Error extracting baseUrl for " +
                                    cursor.getString(
                                            cursor.getColumnIndex(
                                                    PageEntry.COLUMN_URL)));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline",
                    "Error querying table " +
                            PageEntry.TABLE_NAME +
                            " for retrieving all pages" , se);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return pageUrls;
    }

    public void addEntriesToQueue(List<String> instructions) {
        // Two placeholders follow the column order (Id, Instruction). Leaving Id unbound inserts
        // NULL, so the id is assigned automatically in increasing order.
        String INSERT_SQL_QUERY = "INSERT OR IGNORE INTO " +  InstructionQueueEntry.TABLE_NAME
                + " VALUES (?,?)";
        SQLiteStatement statement = db.compileStatement(INSERT_SQL_QUERY);

        // Batches all inserts into one transaction, which is ended even when an insert throws.
        db.beginTransaction();
        try {
            for (String ins : instructions) {
                // Only the instruction is bound; the id is assigned automatically
                statement.clearBindings();
                statement.bindString(2, ins);

                // Insert the new row, returning the primary key value of the new row
                long newRowId = statement.executeInsert();
                if (newRowId == -1)
                    Log.e("UIToolkitReactOffline", "Got error code inserting instruction to queue " + ins);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    public void removeEntryFromQueue(String entry) {
        String selection = InstructionQueueEntry.COLUMN_INSTRUCTION + " = ?";
        String[] selectionArgs = { entry };
        try {
            // Deletes every queued row with this exact text, so duplicate instructions are all
            // removed at once.
            db.delete(InstructionQueueEntry.TABLE_NAME, selection, selectionArgs);
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline", "Error deleting entry in db queue: " + entry, se);
        }
    }

    public List<String> getQueue() {
        String[] projection = {
                InstructionQueueEntry.COLUMN_ID,
                InstructionQueueEntry.COLUMN_INSTRUCTION
        };

        // Ascending Id returns instructions in the order they were inserted.
        String sortOrder =
                InstructionQueueEntry.COLUMN_ID + " ASC";

        Cursor cursor = null;
        List<String> queue = new ArrayList<>();
        try {
            cursor = db.query(
                    InstructionQueueEntry.TABLE_NAME,        // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
            if (cursor.moveToFirst()) {
                do {
                    String ins = cursor.getString(cursor.getColumnIndex(InstructionQueueEntry.COLUMN_INSTRUCTION));
                    queue.add(ins);

                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            Log.e("UIToolkitReactOffline", "Error getting queue from db ", se);
            queue = new ArrayList<>();
        }finally {
            if (cursor != null)
                cursor.close();
        }

        return queue;
    }
}
