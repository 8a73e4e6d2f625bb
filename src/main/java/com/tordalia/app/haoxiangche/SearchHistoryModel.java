/*
 * Persists recent search terms through ActiveAndroid, one row per type and key, stamped with the
 * time of the last search. saveData adds or refreshes a term, getData trims the table and returns
 * the newest few of a type, and clearData wipes one type.
 */
package com.tordalia.app.haoxiangche;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.tordalia.app.utils.Utils;

import java.util.List;

@Table(name = "SearchHistoryModel")
public class SearchHistoryModel extends Model {
    @Column(name = "type")
    public int type;//0 ：搜索车    1 ：搜索地址
    @Column(name = "key")
    public String key;
    @Column(name = "time")
    public String time;

    public SearchHistoryModel() {
        super();
    }

    public SearchHistoryModel(int type, String key) {
        super();
        this.type = type;
        this.key = key;
        this.time = Utils.getNowTime();
    }
    
    public static void saveData(int type,String key) {
        List<SearchHistoryModel> resultList = new Select().from(SearchHistoryModel.class).where("type=? and key =?", type, key).execute();

        // A repeated search adds no duplicate row; it refreshes the time of the first match so the
        // term rises to the top in getData.
        if (resultList.isEmpty()) {
            SearchHistoryModel model = new SearchHistoryModel(type, key);
            model.save();
        } else {
            SearchHistoryModel model = resultList.get(0);
            model.time = Utils.getNowTime();
            model.save();
        }
    }
    
    public static List<SearchHistoryModel> getData(int type){
        // Keeps only the 20 newest rows across all types: with 23 rows the inner select skips the
        // newest 20 and yields the 3 oldest keys, and every row with such a key is deleted
        // whatever its type; then up to 5 rows of the requested type come back, newest first.
        ActiveAndroid.beginTransaction();
        try {
          //清除20条以后的记录  
        new Delete().from(SearchHistoryModel.class).where("(select count(key) from SearchHistoryModel )> 20 "
        		+ "and key in (select key from SearchHistoryModel order by time desc"
        		+ " limit (select count(key) from SearchHistoryModel) offset 20)").execute();
        ActiveAndroid.setTransactionSuccessful();
        
        List<SearchHistoryModel> resultList = new Select().from(SearchHistoryModel.class).where("type = ?",type).orderBy("time DESC").limit(5).execute();
        return resultList;
        } finally {
        ActiveAndroid.endTransaction();
        }
    }
    
    public static boolean clearData(int type){
        ActiveAndroid.beginTransaction();
        try {
        new Delete().from(SearchHistoryModel.class).where("type = ?",type).execute();
        ActiveAndroid.setTransactionSuccessful();
        return true;
        } finally {
        ActiveAndroid.endTransaction();
        }
    }

}
