/*
 * Stores per-user app messages in one SQLite table and reads, counts, marks and deletes them
 * through the mDb handle inherited from AbstractDatabaseHelper. Most queries and deletes are
 * limited to the username held in MyApplication.getPref(), so one table can hold rows for several
 * users, while deleteMsg and updateRead target a single row by _id. Reads map each cursor row into
 * a MessageInfo. Writes wrap each statement in its own transaction, which commits only when
 * setTransactionSuccessful was reached. Errors are printed and swallowed, so callers get an empty
 * or partial list, a zero count, or no change.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tordalia.app.MyApplication;

import java.util.ArrayList;

public class MessageDBHelper extends AbstractDatabaseHelper{

    /**
     * TABNAME and the ROW_ names are also written literally in the SQL of createDBTables and
     * dropDBTables, so renaming one means editing both places.
     */
    public static final String TABNAME = "messagetable";
    public static final String ROW_USER = "user";
    public static final String ROW_ISREAD= "isread";
    public static final String ROW_MSGTYPE = "msgtype";//消息类型
    public static final String ROW_MSGBODY= "msgbody";
    public static final String ROW_LOCALTIME= "localtime";
    public static final String ROW_ID = "_id";

    @Override
    protected String getTag() {
        return "messageDbtag";
    }

    @Override
    protected String getDataBaseName() {
        return "messagedb";
    }

    @Override
    protected int getDatabaseVersion() {
        return 200;
    }

    @Override
    protected String[] createDBTables() {
        // _id is AUTOINCREMENT, so ids of deleted rows are not handed out again; isread and
        // msgtype are INTEGER columns, and string arguments such as "0" in later queries are
        // turned into numbers by SQLite column affinity before comparing.
        String passportSQL = "create table if not exists messagetable (_id Integer primary key AUTOINCREMENT, user varchar(255),isread Integer,msgtype Integer,msgbody varchar(255),localtime varchar(255))";
        return new String[] { passportSQL, };
    }

    @Override
    protected String[] dropDBTables() {
        String sql = "Drop table if exists messagetable";
        return new String[] { sql, };
    }


    /**
     * Returns every message of the current user, newest first by descending _id; the list is empty
     * when there are none or the query fails, and holds the rows read so far if an error hits
     * mid-loop.
     */
    public ArrayList<MessageInfo> getAllMessage(){
        ArrayList<MessageInfo> arrayList = new ArrayList<MessageInfo>();
        Cursor cur = null;
        try {
            cur = mDb.query(TABNAME, null, " user=?", new String[]{MyApplication.getPref().username}, null, null, "_id desc");
            startManagingCursor(cur);
            while (cur.moveToNext()) {
                MessageInfo info = new MessageInfo();
                // _id is read as text so it can be passed straight back as the selection argument
                // of deleteMsg and updateRead.
                info._id = cur.getString(cur.getColumnIndex(ROW_ID));
                info.user = cur.getString(cur.getColumnIndex(ROW_USER));
                info.msgbody = cur.getString(cur.getColumnIndex(ROW_MSGBODY));
                info.msgtype = cur.getInt(cur.getColumnIndex(ROW_MSGTYPE));
                info.isread = cur.getInt(cur.getColumnIndex(ROW_ISREAD));
                info.localtime = cur.getString(cur.getColumnIndex(ROW_LOCALTIME));
                arrayList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cur!=null) {
                cur.close();
            }
        }
        return arrayList;
    }

    /**
     * Same mapping as getAllMessage, narrowed to one msgtype given as text, e.g. "2" matches rows
     * stored with msgtype 2.
     */
    public ArrayList<MessageInfo> getTypeMessage(String msgType){
        ArrayList<MessageInfo> arrayList = new ArrayList<MessageInfo>();
        Cursor cur = null;
        try {
            cur = mDb.query(TABNAME, null, " user=? and msgtype=?", new String[]{MyApplication.getPref().username,msgType}, null, null, "_id desc");
            startManagingCursor(cur);
            while (cur.moveToNext()) {
                MessageInfo info = new MessageInfo();
                info._id = cur.getString(cur.getColumnIndex(ROW_ID));
                info.user = cur.getString(cur.getColumnIndex(ROW_USER));
                info.msgbody = cur.getString(cur.getColumnIndex(ROW_MSGBODY));
                info.msgtype = cur.getInt(cur.getColumnIndex(ROW_MSGTYPE));
                info.isread = cur.getInt(cur.getColumnIndex(ROW_ISREAD));
                info.localtime = cur.getString(cur.getColumnIndex(ROW_LOCALTIME));
                arrayList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cur!=null) {
                cur.close();
            }
        }
        return arrayList;
    }

    /**
     * Deletes one row by _id whatever its user; when the database is closed the call does nothing.
     */
    public void deleteMsg(String _id){
        if (mDb.isOpen()){
            try {
                mDb.beginTransaction();
                mDb.delete(TABNAME, ROW_ID+" =?", new String[]{_id});
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // endTransaction commits only if setTransactionSuccessful ran, so a failed delete is
            // rolled back.
            mDb.endTransaction();
        }
    }


    /**
     * Removes only the current user's messages; rows of other users stay.
     */
    public void deleteAll(){
        if (mDb.isOpen()) {
            mDb.beginTransaction();
            try {
                mDb.delete(TABNAME, ROW_USER+" =?",new String[]{MyApplication.getPref().username});
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDb.endTransaction();
        }
    }


    /**
     * Removes the current user's messages of one msgtype, leaving other types and users untouched.
     */
    public void deleteMsgType(String msgType){
        if (mDb.isOpen()) {
            mDb.beginTransaction();
            try {
                mDb.delete(TABNAME, ROW_USER+" =? and "+ROW_MSGTYPE+" =?",new String[]{MyApplication.getPref().username,msgType});
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDb.endTransaction();
        }
    }

    /**
     * Adds one row from the fields of info, with _id left for SQLite to assign; a null info is
     * ignored, and unlike the delete methods there is no isOpen check.
     */
    public void insert(MessageInfo info) {
        if(info!=null) {
            mDb.beginTransaction();
            try {
                ContentValues cc = new ContentValues();
                cc.put(ROW_USER, info.user);
                cc.put(ROW_MSGTYPE, info.msgtype);
                cc.put(ROW_ISREAD, info.isread);
                cc.put(ROW_MSGBODY, info.msgbody);
                cc.put(ROW_LOCALTIME, info.localtime);
                // insert returns the new row id, or -1 when the row could not be written, and the
                // log line shows that value.
                long id = mDb.insert(TABNAME, null, cc);
                mDb.setTransactionSuccessful();
                Log.e("MessageService", "dbhelp insert---"+id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDb.endTransaction();
        }

    }


    /**
     * Sets isread on the row whose _id equals info._id; queryUnread treats 0 as unread.
     */
    public void updateRead(MessageInfo info,int isread) {
        if(info!=null) {
            mDb.beginTransaction();
            try {
                ContentValues cc = new ContentValues();
                cc.put(ROW_ISREAD, isread);
                mDb.update(TABNAME, cc, ROW_ID+"=?", new String[]{info._id});
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDb.endTransaction();
        }

    }

    /**
     * Counts the current user's rows with isread 0; with a null or empty username no query runs
     * and 0 is returned.
     */
    public int queryUnread(){
        Cursor cur = null;
        int len = 0;
        if(MyApplication.getPref().username!=null  && !MyApplication.getPref().username.equals("")){
        try {
            cur = mDb.query(TABNAME, null, " isread=? and user=?", new String[]{"0",MyApplication.getPref().username}, null, null, null);
            len = cur.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cur!=null) {
                cur.close();
            }
        }
        }
        return len;
    }

    /**
     * Same unread count, narrowed to one msgtype.
     */
    public int queryUnread(String msgType){
        Cursor cur = null;
        int len = 0;
        if(MyApplication.getPref().username!=null  && !MyApplication.getPref().username.equals("")){
            try {
                cur = mDb.query(TABNAME, null, " isread=? and user=? and msgtype=?", new String[]{"0",MyApplication.getPref().username,msgType}, null, null, null);
                len = cur.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if (cur!=null) {
                    cur.close();
                }
            }
        }
        return len;
    }

    /**
     * Counts every message of one type for the current user, read or not, and returns 0 without a
     * username.
     */
    public int queryTypeCount(String msgType){
        Cursor cur = null;
        int len = 0;
        if(MyApplication.getPref().username!=null  && !MyApplication.getPref().username.equals("")){
            try {
                cur = mDb.query(TABNAME, null, " user=? and msgtype=?",new String[]{MyApplication.getPref().username,msgType}, null, null, null);
                len = cur.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if (cur!=null) {
                    cur.close();
                }
            }
        }
        return len;
    }

}
