/*
 * Builds and reads a local SQLite store with three tables: Russian history events, world history
 * events and historical persons. Each table is seeded from a bundled XML file, paired with a
 * string array of extra text. The inner helper creates and fills the tables on first open, and its
 * onUpgrade drops and rebuilds all three, which upgradeDb also forces. Read methods fetch one
 * column in the query's default row order and pick a row by cursor position, so callers must pass
 * positions in that same order. All methods share the mDb handle, and the filter methods use it
 * without opening it, so a method that opens the database must run before them.
 */
package com.obrerix.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Класс для создания БД, добавления значений
public class Db {
    /**
     * Owns the connection; the update methods and upgradeDb close it after writing, and the next
     * get call on the helper opens it again.
     */
    private DbHelper mDbHelper; // Для создания/открытия/обновления БД
    /**
     * Overwritten by every method that opens the database; filterRusHistory, filterWorldHistory,
     * filterPersons, filterRusByMap and filterWorldByMap read it as last set.
     */
    private SQLiteDatabase mDb; // БД

    /**
     * Passed to the helper; when it is higher than the version stored on the device, opening calls
     * onUpgrade, which drops and reseeds all tables.
     */
    private static final int DATABASE_VERSION = 47; // Версия БД

    // Имя БД
    private static final String DATABASE_NAME = "MyHistory";
    // Описание таблицы
    private static final String TABLE_RUS = "events";
    private static final String TABLE_WORLD = "world";
    private static final String TABLE_PERSON = "person";

    static final String KEY_ID = "_id";
    static final String KEY_DATE = "date";
    static final String KEY_EVENT = "event";
    static final String KEY_INFO = "info";
    static final String KEY_MAP = "map";
    static final String KEY_MAP_IMAGE = "map_image";

    /**
     * Set in the DbHelper constructor and read in onCreate to load the XML resources and string
     * arrays.
     */
    private Context appContext;

    /**
     * Each counter indexes the matching info string array while seeding: the n-th record element
     * gets entry n-1, so records and entries must be in the same order and the array needs at
     * least as many entries as there are records.
     */
    private AtomicInteger infoRusCounter = new AtomicInteger(0);
    private AtomicInteger infoWorldCounter = new AtomicInteger(0);
    private AtomicInteger infoPersonCounter = new AtomicInteger(0);

    // Конструктор
    public Db(Context context) {
        mDbHelper = new DbHelper(context);
    }

    // Для обновления БД
    public void upgradeDb() {
        // onUpgrade is called directly with equal old and new versions, so the tables are dropped
        // and reseeded from resources whatever version is stored; any exception is only logged,
        // and the helper is closed either way.
        try {
            mDb = mDbHelper.getWritableDatabase();
            mDbHelper.onUpgrade(mDb, DATABASE_VERSION, DATABASE_VERSION);
        } catch (Exception e) {
            Log.e("UpgradeDb", e.getMessage(), e);
        }
        mDbHelper.close();
    }

    // Для вывода всех событий из таблицы в курсор
    public Cursor getAllItemsFromRusDb() {
        mDb = mDbHelper.getReadableDatabase();
        return mDb.query(TABLE_RUS, null, null, null, null, null, null);
    }

    public Cursor getAllItemsFromWorldDb() {
        mDb = mDbHelper.getReadableDatabase();
        return mDb.query(TABLE_WORLD, null, null, null, null, null, null);
    }

    public Cursor getAllItemsFromPersonDb() {
        mDb = mDbHelper.getReadableDatabase();
        return mDb.query(TABLE_PERSON, null, null, null, null, null, null);
    }

    // Получаем значение даты
    String getRusTitleNameByIndex(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String titleName;

        Cursor cursor = mDb.query(TABLE_RUS, new String[]{KEY_DATE},
                null, null, null, null, null);
        // Position index counts rows in the query's order from 0 and must be below the row count,
        // so that the read on the next line finds a row.
        cursor.moveToPosition(index);
        titleName = cursor.getString(cursor.getColumnIndex(KEY_DATE));
        cursor.close();

        return titleName;
    }

    // Получаем ссылку на firebase карты из заданной ячейки
    String getRusMapFirebaseLink(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String mapLinkFromFirebase;

        // The index follows the same row order as getRusTitleNameByIndex, so the same position
        // gives the map link of the same record.
        Cursor cursor = mDb.query(TABLE_RUS, new String[]{KEY_MAP},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        mapLinkFromFirebase = cursor.getString(cursor.getColumnIndex(KEY_MAP));
        cursor.close();

        return mapLinkFromFirebase;
    }

    String getWorldMapFirebaseLink(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String mapLinkFromFirebase;

        // Same position rule as the Russian variant, applied to the world table.
        Cursor cursor = mDb.query(TABLE_WORLD, new String[]{KEY_MAP},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        mapLinkFromFirebase = cursor.getString(cursor.getColumnIndex(KEY_MAP));
        cursor.close();

        return mapLinkFromFirebase;
    }

    // Получение значения даты (всемирная история)
    String getWorldTitleNameByIndex(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String titleName;

        Cursor cursor = mDb.query(TABLE_WORLD, new String[]{KEY_DATE},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        titleName = cursor.getString(cursor.getColumnIndex(KEY_DATE));
        cursor.close();

        return titleName;
    }

    // Получаем значение имени (исторические личности)
    String getPersonTitleNameByIndex(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String titleName;

        // Person titles come from the event column, filled from each record's second attribute,
        // while the date column holds the first attribute.
        Cursor cursor = mDb.query(TABLE_PERSON, new String[]{KEY_EVENT},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        titleName = cursor.getString(cursor.getColumnIndex(KEY_EVENT));
        cursor.close();

        return titleName;
    }

    // Получаем значение доп. информации через курсор по номеру
    String getRusInfo(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String dataInfo;

        // Returns the info text that seeding paired with this row from the string array; the index
        // rule matches the title getters.
        Cursor cursor = mDb.query(TABLE_RUS, new String[]{KEY_INFO},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        dataInfo = cursor.getString(cursor.getColumnIndex(KEY_INFO));
        cursor.close();

        return dataInfo;
    }

    // Получаем значение доп. информации (всемирная история)
    String getWorldInfo(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String dataInfo;

        Cursor cursor = mDb.query(TABLE_WORLD, new String[]{KEY_INFO},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        dataInfo = cursor.getString(cursor.getColumnIndex(KEY_INFO));
        cursor.close();

        return dataInfo;
    }

    // Получаем значение доп. информации (исторические личности)
    String getPersonInfo(int index) {
        mDb = mDbHelper.getReadableDatabase();
        String dataInfo;

        Cursor cursor = mDb.query(TABLE_PERSON, new String[]{KEY_INFO},
                null, null, null, null, null);
        cursor.moveToPosition(index);
        dataInfo = cursor.getString(cursor.getColumnIndex(KEY_INFO));
        cursor.close();

        return dataInfo;
    }

    // Для проверки существования дальнейших дат в базе
    public boolean isNextDateExist(int category, int position) {
        boolean nextDateExist = false;
        Cursor cursor;

        // Each branch queries only the info column, because only the row count matters; with 10
        // rows, position 8 gives true and position 9 gives false.
        switch (category) {
            case Helper.RUS_HISTORY:
                // Российская история
                mDb = mDbHelper.getReadableDatabase();
                cursor = mDb.query(TABLE_RUS,
                        new String[]{KEY_INFO},
                        null, null, null,
                        null, null);
                // True only when a row exists at position + 1, so the last row gives false. Any
                // other category also gives false.
                nextDateExist = cursor.moveToPosition(position + 1);
                cursor.close();
                break;
            case Helper.WORLD_HISTORY:
                // Всемирная история
                mDb = mDbHelper.getReadableDatabase();
                cursor = mDb.query(TABLE_WORLD,
                        new String[]{KEY_INFO},
                        null, null, null,
                        null, null);
                nextDateExist = cursor.moveToPosition(position + 1);
                cursor.close();
                break;
            case Helper.PERSON_HISTORY:
                // Исторические личности
                mDb = mDbHelper.getReadableDatabase();
                cursor = mDb.query(TABLE_PERSON,
                        new String[]{KEY_INFO},
                        null, null, null,
                        null, null);
                nextDateExist = cursor.moveToPosition(position + 1);
                cursor.close();
                break;
            default:
        }

        return nextDateExist;
    }

    // Для поиска данных по БД и вывода курсора
    // Российская история
    public Cursor filterRusHistory(String search) {
        Cursor cursor;
        // One LIKE placeholder per column, so the search text is bound twice as an argument rather
        // than joined into the SQL.
        String selection = KEY_DATE + " like ? OR " + KEY_EVENT + " like ?";
        // A null or empty search returns every row with no filter and no distinct step.
        if (search == null || search.length() == 0) {
            cursor = mDb.query(TABLE_RUS,
                    new String[]{KEY_ID, KEY_DATE, KEY_EVENT},
                    null, null, null,
                    null, null);
        } else {
            // Wrapping in % gives a substring match: search "190" becomes "%190%" and matches a
            // date "1905"; a % or _ inside the search text also acts as a wildcard. distinct=true
            // drops rows that repeat all three columns.
            cursor = mDb.query(true, TABLE_RUS,
                    new String[]{KEY_ID, KEY_DATE, KEY_EVENT},
                    selection, new String[]{"%" + search + "%", "%" + search + "%"}, null,
                    null, null, null);
        }

        if (cursor != null) {
            // Puts the cursor on its first row; on an empty result moveToFirst returns false and
            // the empty cursor is still returned.
            cursor.moveToFirst();
        }

        return cursor;
    }

    // Всемирная история
    public Cursor filterWorldHistory(String search) {
        Cursor cursor;
        String selection = KEY_DATE + " like ? OR " + KEY_EVENT + " like ?";
        if (search == null || search.length() == 0) {
            cursor = mDb.query(TABLE_WORLD,
                    new String[]{KEY_ID, KEY_DATE, KEY_EVENT},
                    null, null, null,
                    null, null);
        } else {
            cursor = mDb.query(true, TABLE_WORLD,
                    new String[]{KEY_ID, KEY_DATE, KEY_EVENT},
                    selection, new String[]{"%" + search + "%", "%" + search + "%"}, null,
                    null, null, null);
        }

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    // Исторические личности
    public Cursor filterPersons(String search) {
        Cursor cursor;
        // For persons the date column holds the first record attribute, so a search matches it as
        // well as the name in the event column.
        String selection = KEY_DATE + " like ? OR " + KEY_EVENT + " like ?";
        if (search == null || search.length() == 0) {
            cursor = mDb.query(TABLE_PERSON,
                    new String[]{KEY_ID, KEY_DATE, KEY_EVENT},
                    null, null, null,
                    null, null);
        } else {
            cursor = mDb.query(true, TABLE_PERSON,
                    new String[]{KEY_ID, KEY_DATE, KEY_EVENT},
                    selection, new String[]{"%" + search + "%", "%" + search + "%"}, null,
                    null, null, null);
        }

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    // Для вывода данных в экран, если на позиций есть ссылка на карту
    // Российская история
    public Cursor filterRusByMap() {
        // Keeps rows whose map is neither NULL nor the empty string; the NULL test is needed
        // because a comparison with NULL is never true.
        String selection = KEY_MAP + " is not null and " + KEY_MAP + " != ?";
        Cursor cursor = mDb.query(true, TABLE_RUS,
                new String[]{KEY_ID, KEY_DATE, KEY_EVENT, KEY_MAP},
                selection, new String[]{""}, null,
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    // Всемирная история
    public Cursor filterWorldByMap() {
        // Same map filter as filterRusByMap, applied to the world table.
        String selection = KEY_MAP + " is not null and " + KEY_MAP + " != ?";
        Cursor cursor = mDb.query(true, TABLE_WORLD,
                new String[]{KEY_ID, KEY_DATE, KEY_EVENT, KEY_MAP},
                selection, new String[]{""}, null,
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    // Обновление базы данных
    public void updateRusById(ContentValues contentValues, String id) {
        mDb = mDbHelper.getWritableDatabase();
        // Changes only the row whose _id equals id, bound as text; the helper is closed
        // afterwards, so the filter methods need another method to open the database first.
        mDb.update(TABLE_RUS, contentValues, "_id= ?", new String[]{id});
        mDbHelper.close();
    }

    public void updateWorldById(ContentValues contentValues, String id) {
        mDb = mDbHelper.getWritableDatabase();
        mDb.update(TABLE_WORLD, contentValues, "_id= ?", new String[]{id});
        mDbHelper.close();
    }

    public void updatePersonsById(ContentValues contentValues, String id) {
        mDb = mDbHelper.getWritableDatabase();
        mDb.update(TABLE_PERSON, contentValues, "_id= ?", new String[]{id});
        mDbHelper.close();
    }

    // Запись загруженного изображения в БД
    public void putMapImage(byte[] mapImage, int id) {
        // Only the events table has a map_image column, so the image always goes to the Russian
        // history row with _id id; a null array stores NULL.
        String stringId = Integer.toString(id);
        ContentValues cv = new ContentValues();

        cv.put(KEY_MAP_IMAGE, mapImage);
        updateRusById(cv, stringId);
    }

    // Получение изображения в виде массива байтов
    public byte[] getCachedMap(int id) {
        mDb = mDbHelper.getReadableDatabase();
        byte[] cachedMapByteArray;

        Cursor cursor = mDb.query(TABLE_RUS,
                new String[]{KEY_MAP_IMAGE},
                null, null, null,
                null, null);
        // The id becomes a position by subtracting 1: id 5 reads the fifth row returned, which is
        // the row with _id 5 only while ids run 1, 2, 3 and so on in query order, as they do after
        // seeding.
        cursor.moveToPosition(id - 1);
        cachedMapByteArray = cursor.getBlob(cursor.getColumnIndex(KEY_MAP_IMAGE));
        cursor.close();

        return cachedMapByteArray;
    }

    // Для закрытия базы данных
    public void close() {
        // Closes the helper and then the shared handle, each only when set.
        if (mDbHelper != null) mDbHelper.close();
        if (mDb != null) mDb.close();
    }

    // Класс для создания/открытия/обновления базы данных
    class DbHelper extends SQLiteOpenHelper {

        /**
         * appContext is set here, before any open call can run onCreate, which reads resources
         * through it; the application context is kept rather than the one passed in.
         */
        public DbHelper(Context c) {
            super(c, DATABASE_NAME, null, DATABASE_VERSION);
            appContext = c.getApplicationContext();
        }

        /**
         * Creates three tables with different columns: world has no map_image, and person has
         * neither map nor map_image. It then fills each table from its XML resource in turn.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Создание таблицы российской истории
            String sqlQuery = "CREATE TABLE " + TABLE_RUS + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATE + " TEXT,"
                    + KEY_EVENT + " TEXT," + KEY_INFO + " TEXT," + KEY_MAP + " TEXT," + KEY_MAP_IMAGE + " BLOB" + ")";

            db.execSQL(sqlQuery);

            // Создание всемирной истории
            sqlQuery = "CREATE TABLE " + TABLE_WORLD + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATE + " TEXT,"
                    + KEY_EVENT + " TEXT," + KEY_INFO + " TEXT," + KEY_MAP + " TEXT" + ")";

            db.execSQL(sqlQuery);

            // Создание таблицы исторических персон
            sqlQuery = "CREATE TABLE " + TABLE_PERSON + "("
                    + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATE + " TEXT,"
                    + KEY_EVENT + " TEXT," + KEY_INFO + " TEXT" + ")";

            db.execSQL(sqlQuery);

            // Заполнение таблицы данными (российская история)
            XmlResourceParser xrp;
            Resources res = appContext.getResources();
            xrp = res.getXml(R.xml.rus);

            try {
                ContentValues cv;
                int eventType = xrp.getEventType();
                String tagName, date, currentEvent, link, info;
                final String[] dataInfo = res.getStringArray(R.array.rus_info);

                // Walks every parser event up to the end of the document; only start tags named
                // record produce a row, and other tags and text are skipped.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xrp.getName();

                        if (tagName.equals("record")) {
                            cv = new ContentValues();
                            // Attributes are read by position, not by name: 0 is the date, 1 the
                            // event and 2 the map link, so the XML must keep that attribute order.
                            date = xrp.getAttributeValue(0);
                            currentEvent = xrp.getAttributeValue(1);
                            link = xrp.getAttributeValue(2);
                            // getAndIncrement returns the current index and then adds one, so the
                            // first record gets entry 0 and the second entry 1; more records than
                            // entries throws ArrayIndexOutOfBoundsException, which the catch below
                            // does not handle.
                            info = dataInfo[infoRusCounter.getAndIncrement()];
                            cv.put(KEY_DATE, date); // Эпоха
                            cv.put(KEY_EVENT, currentEvent); // Событие
                            cv.put(KEY_MAP, link); // Ссылка на карту
                            cv.put(KEY_INFO, info); // Доп. информация
                            // NULL is stored explicitly, so getCachedMap reads no image for a row
                            // until putMapImage writes one.
                            cv.put(KEY_MAP_IMAGE, (byte[]) null); // Загруженное изображение
                            db.insert(TABLE_RUS, null, cv);
                        }
                    }
                    eventType = xrp.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse error stops only this table; rows already inserted stay, and the world
                // and person tables are still filled.
                Log.e("Test", e.getMessage(), e);
            } finally {
                xrp.close();
                // The counter goes back to 0 after seeding, so a second onCreate on the same Db
                // object, for example via upgradeDb, pairs the records from the start again.
                infoRusCounter.set(0);
            }

            // Заполнение таблицы данными (всемирная история)
            xrp = res.getXml(R.xml.world);

            try {
                ContentValues cv;
                int eventTypeWorld = xrp.getEventType();
                String tagNameWorld, dateWorld, currentEventWorld, linkWorld, infoWorld;
                final String[] dataInfoWorld = res.getStringArray(R.array.world_info);

                while (eventTypeWorld != XmlPullParser.END_DOCUMENT) {
                    if (eventTypeWorld == XmlPullParser.START_TAG) {
                        tagNameWorld = xrp.getName();

                        if (tagNameWorld.equals("record")) {
                            cv = new ContentValues();
                            dateWorld = xrp.getAttributeValue(0);
                            currentEventWorld = xrp.getAttributeValue(1);
                            linkWorld = xrp.getAttributeValue(2);
                            infoWorld = dataInfoWorld[infoWorldCounter.getAndIncrement()];
                            cv.put(KEY_DATE, dateWorld); // Эпоха
                            cv.put(KEY_EVENT, currentEventWorld); // Событие
                            cv.put(KEY_MAP, linkWorld); // Ссылка на карту
                            cv.put(KEY_INFO, infoWorld); // Доп. информация
                            db.insert(TABLE_WORLD, null, cv);
                        }
                    }
                    eventTypeWorld = xrp.next();
                }
            } catch (XmlPullParserException | IOException e) {
                Log.e("Test", e.getMessage(), e);
            } finally {
                // Resets the counter after seeding, for the same reason as the Russian counter.
                xrp.close();
                infoWorldCounter.set(0);
            }

            // Заполнение таблицы данными (исторические личности)
            xrp = res.getXml(R.xml.data_3);

            try {
                ContentValues cv;
                int eventTypePerson = xrp.getEventType();
                String tagNamePerson, datePerson, currentEventPerson, infoPerson;
                final String[] dataInfoPerson = res.getStringArray(R.array.person_info);

                while (eventTypePerson != XmlPullParser.END_DOCUMENT) {
                    if (eventTypePerson == XmlPullParser.START_TAG) {
                        tagNamePerson = xrp.getName();

                        if (tagNamePerson.equals("record")) {
                            cv = new ContentValues();
                            // Person records are read from two attributes only, date and name,
                            // since this table has no map column.
                            datePerson = xrp.getAttributeValue(0);
                            currentEventPerson = xrp.getAttributeValue(1);
                            infoPerson = dataInfoPerson[infoPersonCounter.getAndIncrement()];
                            cv.put(KEY_DATE, datePerson); // Годы жизни
                            cv.put(KEY_EVENT, currentEventPerson); // ФИО
                            cv.put(KEY_INFO, infoPerson); // Доп. информация
                            db.insert(TABLE_PERSON, null, cv);
                        }
                    }
                    eventTypePerson = xrp.next();
                }
            } catch (XmlPullParserException | IOException e) {
                Log.e("Test", e.getMessage(), e);
            } finally {
                xrp.close();
                infoPersonCounter.set(0);
            }
        }

        // Обновление базы данных
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Both version numbers are ignored: every upgrade drops all three tables, losing saved
            // map images and any changes made by the update methods, then reseeds from resources.
            Log.d("onUpgrade", "--- onUpgrade database ---");

            // Удаление старых таблиц и создание таблиц заново
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RUS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORLD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSON);
            // Создание
            onCreate(db);
        }
    }
}
