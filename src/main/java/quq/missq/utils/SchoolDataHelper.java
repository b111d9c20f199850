/*
 * Opens the local schools database through SQLiteOpenHelper. On the first open, when the database
 * file does not exist yet, onCreate builds the table and fills it from a raw text resource line by
 * line. Callers use openDatabase, read through getDatabase, then call closeDatabase; getDatabase
 * returns null before openDatabase.
 */
package quq.missq.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import quq.missq.R;

/**
 * 本地学校库 schools.db 的表 t_universities。第一次打开时从 res/raw/universities 建表：
 * 每行“_id 学校名 拼音 省份”，以 tab 分隔；_id 即服务器上的学校 id
 */
public class SchoolDataHelper extends SQLiteOpenHelper {

	private Context mContext;
	private SQLiteDatabase db;

	public SchoolDataHelper(Context context) {
		super(context, "schools.db", null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_universities (_id integer primary key, m_nUniversity_ID integer, "
				+ "m_nUniversity_Name text, m_nUniversity_Pinyin text, m_nProvince_Name text)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					mContext.getResources().openRawResource(R.raw.universities), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t");
				// Lines with fewer than four tab-separated fields, such as blank lines, are
				// skipped, and any extra fields are ignored.
				if (f.length < 4) {
					continue;
				}
				ContentValues values = new ContentValues();
				// The first field fills both _id and m_nUniversity_ID. A repeated id conflicts
				// with the primary key, so insert returns -1 and the first row is kept.
				values.put("_id", Integer.parseInt(f[0]));
				values.put("m_nUniversity_ID", Integer.parseInt(f[0]));
				values.put("m_nUniversity_Name", f[1]);
				values.put("m_nUniversity_Pinyin", f[2]);
				values.put("m_nProvince_Name", f[3]);
				db.insert("t_universities", null, values);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		db = getReadableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	public void closeDatabase() {
		close();
	}
}
