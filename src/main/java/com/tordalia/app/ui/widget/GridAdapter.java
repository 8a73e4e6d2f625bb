/*
 * Adapter that shows each string as a grid cell with one shared image, keeping the first cell in
 * the checked image until notify() records another position. setDataSource() must run before the
 * adapter is attached, since getCount() reads the list it builds.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

import java.util.ArrayList;
import java.util.HashMap;

class GridAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater inflater;
	private String []dataText;

    public GridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
   /**
    * Each entry maps itemRadioImg to the same image resource id and itemRadioText to one string.
    */
   public void setDataSource(int img,String[]_dataText){
	   this.dataText=_dataText;
	   data = new ArrayList<HashMap<String, Object>>();
	    for(int i=0;i<dataText.length;i++){
	    	HashMap<String, Object>item=new HashMap<String, Object>();
	    	item.put("itemRadioImg",img);
	    	item.put("itemRadioText", dataText[i]);
	    	data.add(item);
	    }
   }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }
    private int lastItem;
    /**
     * Stores the position and redraws. Only position 0 reads it, so notify(2), for example, makes
     * cell 0 show the shared image like the rest.
     */
    public void notify(int position){
    	lastItem=position;
    	this.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Views are reused: the holder caches the image and text views in the row's tag, so later
        // calls skip findViewById.
        if(convertView == null) {
        	holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.single_radio, null);
    		holder.iconImage = (ImageView) convertView.findViewById(R.id.item_radioimg);
       		holder.radioText= (TextView) convertView.findViewById(R.id.item_radiotext);
    		convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        if(position==0&&lastItem==0){
		holder.iconImage.setImageResource(R.drawable.onbooking_checked);
    	}else{
    	// The stored resource id is an Integer, turned back into an int through its string form.
    	holder.iconImage.setImageResource(Integer.parseInt(data.get(position).get("itemRadioImg").toString()));
        }
        holder.radioText.setText(data.get(position).get("itemRadioText").toString());
        return convertView;
    }
    
    static class ViewHolder {
		public ImageView iconImage;
		public TextView radioText;
	}
}
