/*
 * Stores remembered login accounts in the single table loginusertable. Each row holds a username
 * matched without regard to case, a password, a last-login timestamp and an activeuser value.
 * getAllUsers lists accounts with the most recent login first. insertOrUpdateUser saves an account
 * by username and stamps it with the current time. deleteUser removes an account by username.
 * Every method uses mDb, so the base class's open() must be called first.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class LoginUserDBHelper extends AbstractDatabaseHelper {

	public static final String ROW_ID = "_id";				//主键
	public static final String ROW_USERNAME = "username";	//用户名
	public static final String ROW_PASSWORD = "password";	//密码
	public static final String ROW_LOGINTIME="logintime";     //登录的时间，最近使用的。决定用户顺序
	public static final String ROW_ACTIVEUSER="activeuser";
	
	public static final String TABNAME = "loginusertable";

	@Override
	protected String getTag() {
		return "loginuserDbtag";
	}
	
	@Override
	protected String getDataBaseName() {
		return "loginuserdb";
	}
	
	@Override
	  protected int getDatabaseVersion() {
	    // Any change to this number makes the base class drop and recreate the table, which erases
	    // every saved account.
	    return 200;
	  }
	
	@Override
	protected String[] createDBTables() {	        
		
			
	        StringBuffer sql_create_usertable = new StringBuffer();
	        sql_create_usertable.append("create table if not exists ").append(TABNAME).append(" (");
	        sql_create_usertable.append(ROW_ID).append(" Integer primary key AUTOINCREMENT, ");
	        // NOCASE collation makes "Alice" and "alice" match in the username=? lookups, so
	        // saving either spelling updates the same row.
	        sql_create_usertable.append(ROW_USERNAME).append(" varchar COLLATE NOCASE,");
	        sql_create_usertable.append(ROW_PASSWORD).append(" varchar,");
	        // Receives epoch milliseconds from insertOrUpdateUser, so the descending sort in
	        // getAllUsers orders accounts by their latest save.
	        sql_create_usertable.append(ROW_LOGINTIME).append(" date,");
	        sql_create_usertable.append(ROW_ACTIVEUSER).append(" Integer)");
	        
			String[] sqls = { sql_create_usertable.toString() };
			
			return sqls;
		}

		@Override
		protected String[] dropDBTables() {
			String[] dropsqls = { "Drop table if exists " + TABNAME };
			return dropsqls;
		}
	
		public ArrayList<LoginUserInfo> getAllUsers(){
			ArrayList<LoginUserInfo> users=new ArrayList<LoginUserInfo>();
			Cursor c = null;
			try {
				// Only username and password are read. If reading fails partway, the exception is
				// printed and the rows read so far are returned.
				c=mDb.query(TABNAME, new String[] { ROW_USERNAME,ROW_PASSWORD }, null, null, null, null, ROW_LOGINTIME+" desc");
				while (c.moveToNext()) {
					String username = c.getString(c.getColumnIndex(ROW_USERNAME));
					String password = c.getString(c.getColumnIndex(ROW_PASSWORD));
					LoginUserInfo item=new LoginUserInfo(username, password);
					users.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(c!=null){
				c.close();
				}
			}
			return users;
		}
		/**
		 * 删除用户
		 */
		public void deleteUser(String username){
			// Nothing happens when the database is closed.
			if (mDb.isOpen()) {
				try {
				// 开始一个事务
				mDb.beginTransaction();
				// Every row whose username matches, ignoring case, is removed.
				mDb.delete(TABNAME, " "+ROW_USERNAME+"=?", new String[]{username});
				
				mDb.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mDb.endTransaction();
			}
		}
		
		/**
		 * 保存或者更新用户
		 */
		public void insertOrUpdateUser(LoginUserInfo userinfo){
			if(userinfo!=null){
				mDb.beginTransaction();
			Cursor cursor = null;
			try {
				// The cursor is used only to test whether the username already exists; its columns
				// are never read.
				cursor = mDb.query(TABNAME, new String[] { ROW_ID }, " " + ROW_USERNAME + "=?", new String[]{userinfo.getUsername()}, null, null,
				        null);
				// When the helper was opened with an Activity, that activity also manages this
				// cursor; the finally block closes it either way.
				startManagingCursor(cursor);
				ContentValues initialValues = new ContentValues();
		        initialValues.put(ROW_USERNAME, userinfo.getUsername());
		        initialValues.put(ROW_PASSWORD, userinfo.getPassword());
		        initialValues.put(ROW_LOGINTIME, System.currentTimeMillis());
		        // Each save resets activeuser to 0, on update as well as on insert.
		        initialValues.put(ROW_ACTIVEUSER, 0);
		        // An existing username updates every matching row; otherwise a new row is inserted
		        // with an autoincremented _id.
		        if (cursor.moveToFirst()) {
		        	mDb.update(TABNAME, initialValues, " " + ROW_USERNAME + "=?", new String[]{userinfo.getUsername()});
				}else{
					mDb.insert(TABNAME, null, initialValues);
				}
		        mDb.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
				cursor.close();
				}
			}
			// The changes are committed only when setTransactionSuccessful was reached; after an
			// exception they are rolled back.
			mDb.endTransaction();
			}
		}	
		
}
