/*
 * Reads university records from a local SQLite table into School beans. The constructor opens the
 * database through SchoolDataHelper and keeps its handle; both query methods read from that
 * handle, and close releases it, so queries must come before close. Both query methods copy each
 * cursor row into a School and swallow exceptions, returning whatever rows were collected.
 */
package quq.missq.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import quq.missq.beans.School;

public class SchoolGeter {

	private SchoolDataHelper mHelper;
	private SQLiteDatabase db;
	public SchoolGeter(Context context){
		mHelper = new SchoolDataHelper(context);
		mHelper.openDatabase();
		db = mHelper.getDatabase();
	}
	
	public ArrayList<School> getSchool(){
		ArrayList<School> list = new ArrayList<School>();
		try{
			// There is no ORDER BY, so which 30 rows come back is up to SQLite.
			String sql = "select m_nUniversity_ID,m_nUniversity_Name,m_nUniversity_Pinyin,m_nProvince_Name,_id from t_universities limit 30;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The count check ends the loop at once when the query returns no rows.
			while (cursor.getCount()>0 && !cursor.isAfterLast()) {
				int sid = cursor.getInt(cursor.getColumnIndex("m_nUniversity_ID"));
				String sname = cursor.getString(cursor.getColumnIndex("m_nUniversity_Name"));
				String sname_py = cursor.getString(cursor.getColumnIndex("m_nUniversity_Pinyin"));
				String pname = cursor.getString(cursor.getColumnIndex("m_nProvince_Name"));
				int pid = cursor.getInt(cursor.getColumnIndex("_id"));
				School school = new School();
				school.setM_nUniversity_ID(sid);
				school.setM_nUniversity_Name(sname);
				school.setM_nUniversity_Pinyin(sname_py);
				// The row's _id column is stored as the province id.
				school.setM_nProvince_Id(pid);
				school.setM_nProvince_Name(pname);
				list.add(school);
				cursor.moveToNext();
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	public ArrayList<School> getSchool(String condition){
		String conditionName = "m_nUniversity_Pinyin";
		// Text containing Chinese characters is matched against the name column; anything else is
		// matched against the pinyin column.
		if(StringUtils.hasChinese(condition)){
			conditionName = "m_nUniversity_Name";
			condition = condition.toLowerCase();
		}
		ArrayList<School> list = new ArrayList<School>();
		try{
			String sql = "select m_nUniversity_ID,m_nUniversity_Name,m_nUniversity_Pinyin,m_nProvince_Name,_id from t_universities where "+conditionName+" like ?;";
			// Only the fixed column name is concatenated. The search text is bound as a parameter
			// and wrapped in %, so "bei" matches any value containing bei.
			Cursor cursor = db.rawQuery(sql, new String[]{"%"+condition+"%"});
			cursor.moveToFirst();
			while (cursor.getCount()>0 && !cursor.isAfterLast()) {
				int sid = cursor.getInt(cursor.getColumnIndex("m_nUniversity_ID"));
				String sname = cursor.getString(cursor.getColumnIndex("m_nUniversity_Name"));
				String sname_py = cursor.getString(cursor.getColumnIndex("m_nUniversity_Pinyin"));
				String pname = cursor.getString(cursor.getColumnIndex("m_nProvince_Name"));
				int pid = cursor.getInt(cursor.getColumnIndex("_id"));
				School school = new School();
				school.setM_nUniversity_ID(sid);
				school.setM_nUniversity_Name(sname);
				school.setM_nUniversity_Pinyin(sname_py);
				school.setM_nProvince_Id(pid);
				school.setM_nProvince_Name(pname);
				list.add(school);
				cursor.moveToNext();
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	public void close(){
		mHelper.closeDatabase();
		db.close();
	}
}
