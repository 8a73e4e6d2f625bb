package evvirel.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MultiprocessPreferences extends ObjectProvider 
{
	/**
	 * The provider must be registered under the package name plus this suffix, as getContentUri
	 * builds it.
	 */
	public static final String AUTHORITY_SUFFIX = ".MULTIPROCESS_PREFERENCES";
	
	/**
	 * Built lazily by getContentUri from the first context's package name, then shared by all
	 * instances.
	 */
	private static Uri BASE_URI = null;
	
	private static final String ACTION_QUERY = "query";
	private static final String ACTION_EDIT = "edit";
	
	@SuppressWarnings("unchecked")
	@Override
	public Serializable execute(Uri uri, Serializable data)
	{
		// The payload must be wrapped in InterSign by the client classes below; anything else is
		// rejected.
		if(!(data instanceof InterSign))
		{
			throw new UnsupportedOperationException("current Provider can only be called by MultiprocessPreferences API.");
		}
		
		Serializable obj = ((InterSign)data).getData();
		List<String> p = uri.getPathSegments();
		// Segment 0 is the action and segment 1 is the preferences name, matching the order in
		// getContentUri.
		String action = p.get(0);
		String spName = p.get(1);
		Serializable result = null;
		
		if(action.equals(ACTION_QUERY))
		{
			Object[] objs = (Object[])obj;
			String key = (String)objs[0];
			Object value = objs[1];
			
			SharedPreferences sp = getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
			
			// The default value's runtime type picks the getter; a null default is read as a
			// String. Example: getInt(key, 5) sends an Integer, so sp.getInt runs. Any other type
			// leaves result null.
			if((value == null) || (value instanceof String))
			{
				result = sp.getString(key, (String)value);
			}
			else if(value instanceof Long)
			{
				result = sp.getLong(key, (Long)value);
			}
			else if(value instanceof Float)
			{
				result = sp.getFloat(key, (Float)value);
			}
			else if(value instanceof Boolean)
			{
				result = sp.getBoolean(key, (Boolean)value);
			}
			else if(value instanceof Integer)
			{
				result = sp.getInt(key, (Integer)value);
			}
		}
		else if(action.equals(ACTION_EDIT))
		{
			Object[] objs = (Object[])obj;
			// The edit payload is {clear flag, map of pending values}, as built in Editor.apply.
			boolean hasClear = (Boolean)objs[0];
			HashMap<String, Object> values = (HashMap<String, Object>)objs[1];
			
			SharedPreferences.Editor spEditor = getContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
			
			if(hasClear)
			{
				// The clear call is issued before the puts, so values sent in the same batch
				// survive it.
				spEditor.clear();
			}
			for(Map.Entry<String, Object> entry : values.entrySet())
			{
				String key = entry.getKey();
				Object value = entry.getValue();
				// A null value is the marker Editor.remove stores for deletion.
				if(value == null)
				{
					spEditor.remove(key);
				}
				else if(value instanceof String)
				{
					spEditor.putString(key, (String)value);
				}
				else if(value instanceof Long)
				{
					spEditor.putLong(key, (Long)value);
				}
				else if(value instanceof Boolean)
				{
					spEditor.putBoolean(key, (Boolean)value);
				}
				else if(value instanceof Integer)
				{
					spEditor.putInt(key, (Integer)value);
				}
				else if(value instanceof Float)
				{
					spEditor.putFloat(key, (Float)value);
				}
			}
			
			// The write is asynchronous, so this call returns before the data reaches disk.
			spEditor.apply();
		}
		
		// Wrapping the result even when it is null lets the client tell a real provider reply from
		// a wrong one.
		return new InterSign(result);
	}
	
	public static MultiprocessSharedPreferences getSharedPreferences(Context context, String spName)
	{
		return new MultiprocessSharedPreferences(context, spName);
	}
	
	public static class MultiprocessSharedPreferences
	{
		private String spName = null;
		private Uri query = null;
		private Context context = null;
		/**
		 * This exception is built once and thrown by every read whose reply is not an InterSign.
		 */
		private IllegalStateException illegal = null;
		
		private MultiprocessSharedPreferences(Context context, String spName)
		{
			if(context == null || spName == null)
			{
				throw new NullPointerException();
			}
			
			if(spName.trim().equals(""))
			{
				throw new IllegalArgumentException("spName is empty.");
			}
			
			this.context = context.getApplicationContext();
			this.spName = spName;
			// The query URI is fixed per instance; edit URIs are built on each Editor.apply.
			this.query = getContentUri(this.context, ACTION_QUERY, spName);
			// BASE_URI is already set by the getContentUri call above, so the message names the
			// real authority.
			this.illegal = new IllegalStateException("the Provider(" + BASE_URI + ") should be '" + MultiprocessPreferences.class.getName() + "'.");
		}
		
		public Editor edit()
		{
			return new Editor(this);
		}
		
		public String getString(String key, String defaultValue)
		{
			// Each read makes one provider round trip carrying {key, default}; the provider
			// returns the stored value or the default.
			Serializable tmp = ObjectProvider.execute(context, query, new InterSign(new Serializable[]{key, defaultValue}));
			
			if(!(tmp instanceof InterSign))
			{
				throw illegal;
			}
			
			return (String)((InterSign)tmp).getData();
		}
		
		public long getLong(String key, long defaultValue)
		{
			Serializable tmp = ObjectProvider.execute(context, query, new InterSign(new Serializable[]{key, defaultValue}));
			
			if(!(tmp instanceof InterSign))
			{
				throw illegal;
			}
			
			// Unboxing the reply fails with a NullPointerException if the provider returned null.
			return (Long)((InterSign)tmp).getData();
		}
		
		public float getFloat(String key, float defaultValue)
		{
			Serializable tmp = ObjectProvider.execute(context, query, new InterSign(new Serializable[]{key, defaultValue}));
			
			if(!(tmp instanceof InterSign))
			{
				throw illegal;
			}
			
			return (Float)((InterSign)tmp).getData();
		}
		
		public boolean getBoolean(String key, boolean defaultValue)
		{
			Serializable tmp = ObjectProvider.execute(context, query, new InterSign(new Serializable[]{key, defaultValue}));
			
			if(!(tmp instanceof InterSign))
			{
				throw illegal;
			}
			
			return (Boolean)((InterSign)tmp).getData();
		}
		
		public int getInt(String key, int defaultValue)
		{
			Serializable tmp = ObjectProvider.execute(context, query, new InterSign(new Serializable[]{key, defaultValue}));
			
			if(!(tmp instanceof InterSign))
			{
				throw illegal;
			}
			
			return (Integer)((InterSign)tmp).getData();
		}
	}
	
	/**
	 * Collects pending changes locally; nothing reaches the provider until apply or commit.
	 */
	public static class Editor
	{
		/**
		 * Pending state: the clear flag and changes keyed by name, where a null value means
		 * remove.
		 */
		private boolean hasClear;
		private HashMap<String, Object> values;
		private MultiprocessSharedPreferences preferences;
		
		private Editor(MultiprocessSharedPreferences preferences)
		{
			hasClear = false;
			values = new HashMap<String, Object>(8);
			this.preferences = preferences;
		}
		
		public void apply()
		{
			Serializable tmp = ObjectProvider.execute(preferences.context, 
					getContentUri(preferences.context, ACTION_EDIT, preferences.spName), new InterSign(new Serializable[]{hasClear, values}));
			// Pending state is reset before the reply is checked, so edits are discarded even when
			// the check throws.
			hasClear = false;
			values = new HashMap<String, Object>(8);
			
			if(!(tmp instanceof InterSign))
			{
				throw preferences.illegal;
			}
		}
		
		/**
		 * Same as apply; no success result is returned.
		 */
		public void commit()
		{
			apply();
		}
		
		public Editor putString(String key, String value)
		{
			values.put(key, value);
			return this;
		}
		
		public Editor putLong(String key, long value)
		{
			values.put(key, value);
			return this;
		}
		
		public Editor putBoolean(String key, boolean value)
		{
			values.put(key, value);
			return this;
		}
		
		public Editor putInt(String key, int value)
		{
			values.put(key, value);
			return this;
		}
		
		public Editor putFloat(String key, float value)
		{
			values.put(key, value);
			return this;
		}
		
		public Editor remove(String key)
		{
			// null is stored, not the key removed, so the provider sees the deletion.
			values.put(key, null);
			return this;
		}
		
		public Editor clear()
		{
			hasClear = true;
			return this;
		}
	}
	
	private static final Uri getContentUri(Context context, String action, String spName)
	{
		if(BASE_URI == null)
		{
			BASE_URI = Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
		}
		
		return BASE_URI.buildUpon().appendPath(action).appendPath(spName).build();
	}
}
