/*
 * Stores downloaded course maps and per-course tee data in a local SQLite database with two
 * tables, keyed by map_id and course_id. open() must run before any other call, since every query
 * uses the handle it sets, and close() releases it. Each table has add, update, delete, existence
 * and fetch methods. Lookups that find no row return defaults instead of failing.
 */
package com.application.golffrontier.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GPSDBAdapter
	{
	// Database fields
	private static final String DATABASE_NAME = "gps_gf_db";
	private static final String MAPS_TABLE = "gps_maps";
	private static final String TEES_TABLE = "gps_tees";
	/**
	 * Raising this makes getWritableDatabase call onUpgrade with the old and new numbers.
	 */
	private static final int DATABASE_VERSION = 5;

	private static final String TEES_TABLE_CREATE = "create table " + TEES_TABLE +
			" (_id integer primary key autoincrement, " +
			"course_id text not null, " +
			"tee_data text not null);";

	/**
	 * The official column has no declared type, so SQLite keeps each value as it is stored.
	 * change_date holds whatever string the caller passes.
	 */
	private static final String MAPS_TABLE_CREATE = "create table " + MAPS_TABLE +
			" (_id integer primary key autoincrement, " +
			"map_id text not null, " +
			"course_name text not null, " +
			"course_id text null, " +
			"course_type text null, " +
			"phone text null, " +
			"location text null, " +
			"latitude numeric null, " +
			"longitude numeric null, " +
			"yt_flyover_id text null, " +
			"change_date date not null, " +
			"official not null, " +
			"course_layout text not null);";

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper
		{
		DatabaseHelper(Context context)
			{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			}

		@Override
		public void onCreate(SQLiteDatabase db)
			{
			// Runs only when no database file exists yet, so a fresh install gets both tables at
			// the current version.
			db.execSQL(MAPS_TABLE_CREATE);
			db.execSQL(TEES_TABLE_CREATE);
			}

		/**
		 * Only an upgrade from exactly 4 to 5 does anything; any other version pair leaves the
		 * schema as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			// The tee table is added when upgrading from version 4 to 5
			if (oldVersion == 4 && newVersion == 5)
				{
				db.execSQL(TEES_TABLE_CREATE);
				}
			}
		}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public GPSDBAdapter(Context ctx)
		{
		this.mCtx = ctx;
		}

	/**
	 * getWritableDatabase creates or upgrades the file as needed and throws SQLException if it
	 * cannot be opened. Returning this allows new GPSDBAdapter(ctx).open().
	 */
	public GPSDBAdapter open() throws SQLException
		{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
		}

	public void close()
		{
		mDbHelper.close();
		}

	public boolean doesCourseExist (String map_id)
		{
		boolean returnValue = false;

		// Distinct query on the key column; true if at least one row matches.
		Cursor c = mDb.query(true, MAPS_TABLE, new String[] {
				"map_id"},
				"map_id=?", new String[] { String.valueOf(map_id) },
				null, null, null, null);

		if (c != null)
			{
			if (c.getCount() > 0)
				{
				returnValue = true;
				}
			}

		c.close();
		return returnValue;
		}

	public boolean doesTeeDataExist (String course_id)
		{
		boolean returnValue = false;

		Cursor c = mDb.query(true, TEES_TABLE, new String[] {
				"course_id"},
				"course_id=?", new String[] { String.valueOf(course_id) },
				null, null, null, null);

		if (c != null)
			{
			if (c.getCount() > 0)
				{
				returnValue = true;
				}
			}

		c.close();
		return returnValue;
		}

	public int getCourseCount()
		{
		Log.v("GPSDBAdapter", "Course Count");

		// Counts rows by fetching the _id of every course.
		Cursor c = mDb.query(MAPS_TABLE, new String[] {
				"_id"
				}, null, null, null, null, null);

		int nCount;

		nCount = c.getCount();

		c.close();

		return nCount;
		}


// GPS Table Operations
	public long addCourse(String map_id, String course_name, String course_id, String course_type, String phone,
			String location, double latitude, double longitude, String yt_flyover_id, String change_date,
			int official, String course_layout)
		{
		Log.v("GPSDBAdapter", "Insert Course");

		ContentValues initialValues = new ContentValues();

		initialValues.put("map_id", map_id);
		initialValues.put("course_name", course_name);
		initialValues.put("course_id", course_id);
		initialValues.put("course_type", course_type);
		initialValues.put("phone", phone);
		initialValues.put("location", location);
		initialValues.put("latitude", latitude);
		initialValues.put("longitude", longitude);
		initialValues.put("yt_flyover_id", yt_flyover_id);
		initialValues.put("change_date", change_date);
		initialValues.put("official", official);
		initialValues.put("course_layout", course_layout);

		// map_id has no unique constraint, so adding the same map twice stores two rows; callers
		// check doesCourseExist first. Returns the new row id, or -1 on failure.
		return mDb.insert(MAPS_TABLE, null, initialValues);
		}

	public long updateCourse(String map_id, String course_name, String course_id, String course_type, String phone,
			String location, double latitude, double longitude, String yt_flyover_id, String change_date,
			int official, String course_layout)
		{
		Log.v("GPSDBAdapter", "Update Course");

		ContentValues updateValues = new ContentValues();

		updateValues.put("course_name", course_name);
		updateValues.put("course_id", course_id);
		updateValues.put("course_type", course_type);
		updateValues.put("phone", phone);
		updateValues.put("location", location);
		updateValues.put("latitude", latitude);
		updateValues.put("longitude", longitude);
		updateValues.put("yt_flyover_id", yt_flyover_id);
		updateValues.put("change_date", change_date);
		updateValues.put("official", official);
		updateValues.put("course_layout", course_layout);

		// map_id is only the match key and is not rewritten. Returns the number of rows changed, 0
		// when nothing matches.
		return mDb.update(MAPS_TABLE, updateValues, "map_id=?", new String[] { String.valueOf(map_id) });
		}

	public boolean deleteCourse(String map_id)
		{
		Log.v("GPSDBAdapter", "Delete Course");

		// True only if at least one row was removed.
		return mDb.delete(MAPS_TABLE, "map_id=?", new String[] { String.valueOf(map_id) }) > 0;
		}

	public Cursor fetchAllCourses()
		{
		// Returns every course except its bulky course_layout text, sorted by course_name; the
		// caller owns the cursor and must close it.
		return mDb.query(MAPS_TABLE, new String[] {
				"_id",
				"map_id",
				"course_name",
				"course_id",
				"course_type",
				"phone",
				"location",
				"latitude",
				"longitude",
				"yt_flyover_id",
				"official",
				"change_date"
				},
				null,
				null, null, null,
				"course_name");
		}

	public CourseSelectedItem fetchCourseLayout(String map_id) throws SQLException
		{
		// When no row matches, this item is returned as newly constructed; with duplicate map_ids
		// the first row found is used.
		CourseSelectedItem retCourse =  new CourseSelectedItem();

		Cursor c = mDb.query(true, MAPS_TABLE, new String[] {
				"course_name",
				"course_layout",
				"official"
				},
				"map_id=?", new String[] { String.valueOf(map_id) },
				null, null, null, null);

		if (c != null)
			{
			if (c.moveToFirst())
				{
				int course_name = c.getColumnIndex("course_name");
				int course_layout = c.getColumnIndex("course_layout");
				int official = c.getColumnIndex("official");

				retCourse.CourseName = c.getString (course_name);
				retCourse.CourseLayout = c.getString (course_layout);
				retCourse.Official = c.getInt (official);
				}

			c.close();
			}

		return retCourse;
		}

// GPS tee Operations
	public long addCourseTeeData(String course_id, String tee_data)
		{
		Log.v("GPSDBAdapter", "Insert Course Tee Data");

		ContentValues initialValues = new ContentValues();

		initialValues.put("course_id", course_id);
		initialValues.put("tee_data", tee_data);

		return mDb.insert(TEES_TABLE, null, initialValues);
		}

	public long updateCourseTeeData(String course_id, String tee_data)
		{
		Log.v("GPSDBAdapter", "Update Course Tee Data");

		ContentValues updateValues = new ContentValues();

		updateValues.put("course_id", course_id);
		updateValues.put("tee_data", tee_data);

		// course_id is written back with the same value it was matched on; the count of changed
		// rows is returned.
		return mDb.update(TEES_TABLE, updateValues, "course_id=?", new String[] { String.valueOf(course_id) });
		}

	public boolean deleteCourseTeeData(String course_id)
		{
		Log.v("GPSDBAdapter", "Delete Course Tee Data");

		return mDb.delete(TEES_TABLE, "course_id=?", new String[] { String.valueOf(course_id) }) > 0;
		}

	public String fetchCourseTeeData(String course_id) throws SQLException
		{
		// Stays empty when no tee row exists for the course.
		String TeeData = "";

		Cursor c = mDb.query(true, TEES_TABLE, new String[] {
				"tee_data"},
				"course_id=?", new String[] { String.valueOf(course_id) },
				null, null, null, null);

		if (c != null)
			{
			if (c.moveToFirst())
				{
				int tee_data = c.getColumnIndex("tee_data");

				TeeData = c.getString (tee_data);
				}

			c.close();
			}

		return TeeData;
		}
	}
