/*
 * Base content provider that carries Serializable calls through query(). The client serializes an
 * InterSign-wrapped object and hex-encodes it into selectionArgs[0]. The provider decodes it, runs
 * the subclass's execute and returns the InterSign-wrapped result as a blob in a one-row cursor,
 * which the static execute reads back. Insert, update and delete always throw.
 */
package evvirel.commons.util;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public abstract class ObjectProvider extends ContentProvider
{
	/**
	 * One instance is created per provider and rethrown for every rejected call.
	 */
	private UnsupportedOperationException unsupported = new UnsupportedOperationException("current Provider can only be called by ObjectProvider API.");

	@Override
	public boolean onCreate()
	{
		return true;
	}
	
	@Override
	public final String getType(Uri uri)
	{
		// The type string is derived only from the authority, so every URI of one provider reports
		// the same type.
		return "vnd.android.cursor.item/vnd." + uri.getAuthority() + ".item";
	}
	
	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw unsupported;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values)
	{
		throw unsupported;
	}
	
	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw unsupported;
	}
	
	@TargetApi(16)
	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, CancellationSignal cancellationSignal)
	{
		// The cancellable overload is final and defers to ContentProvider's default, which calls
		// the five-argument query below.
		return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
	}
	
	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, 
			String sortOrder)
	{
		// A request without a payload in selectionArgs[0] is rejected.
		if((selectionArgs == null) || (selectionArgs.length <= 0) || (selectionArgs[0] == null))
		{
			throw unsupported;
		}
		
		// Only uppercase hex digits pass, so lowercase encoding is rejected before decoding.
		for(int i = 0; i < selectionArgs[0].length(); i ++)
		{
			if("0123456789ABCDEF".indexOf(selectionArgs[0].charAt(i)) == -1)
			{
				throw unsupported;
			}
		}
		
		byte[] data = StringUtilities.hexStringToBytes(selectionArgs[0]);
		Object obj;
		
		try 
		{
			ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(data));
			obj = objIn.readObject();
		}
		catch (OptionalDataException e) 
		{
			// Malformed stream data is reported as an unsupported call; other I/O or class errors
			// become a RuntimeException.
			throw unsupported;
		} 
		catch (StreamCorruptedException e) 
		{
			throw unsupported;
		}
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new RuntimeException(e);
		}
		
		// Only InterSign wrappers are accepted, so plain serialized objects are rejected.
		if(!(obj instanceof InterSign))
		{
			throw unsupported;
		}
		
		InterSign dataObj = (InterSign)obj;
		
		Serializable val = execute(uri, dataObj.getData());
		
		// The reply is one column with one row holding the serialized result, read back via
		// getBlob(0) in execute.
		MatrixCursor cursor = new MatrixCursor(new String[]{"DEFAULT"});
		ByteArrayOutputStream valOut = new ByteArrayOutputStream();
		
		try 
		{
			new ObjectOutputStream(valOut).writeObject(new InterSign(val));
		}
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		} 
		
		cursor.newRow().add(valOut.toByteArray());
		
		return cursor;
	}
	
	public static Serializable execute(Context context, Uri uri, Serializable data)
	{
		ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
		
		try 
		{
			// The payload must be Serializable all the way down, or writeObject fails and a
			// RuntimeException is thrown.
			new ObjectOutputStream(dataOut).writeObject(new InterSign(data));
		} 
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		} 
		
		// The bytes are hex-encoded because selectionArgs only carries strings.
		String dataStr = StringUtilities.bytesToHexString(dataOut.toByteArray());
		Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{dataStr}, null);
		
		try
		{
			IllegalArgumentException uriE = new IllegalArgumentException("the uri should assign to a Provider which extends ObjectProvider.");
			byte[] val;
			
			// A null or empty cursor means the URI did not resolve to a provider that replies in
			// this format.
			if((cursor == null) || (!cursor.moveToFirst()) || (cursor.getColumnCount() <= 0))
			{
				throw uriE;
			}
			
			val = cursor.getBlob(0);
			if(val == null)
			{
				throw uriE;
			}
			
			Object valObj;
			
			try 
			{
				ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(val));
				valObj = objIn.readObject();
			}
			catch (OptionalDataException e) 
			{
				throw uriE;
			} 
			catch (StreamCorruptedException e) 
			{
				throw uriE;
			}
			catch (IOException e) 
			{
				throw new RuntimeException(e);
			} 
			catch (ClassNotFoundException e) 
			{
				throw new RuntimeException(e);
			}
			
			// The reply must be an InterSign, confirming it came from an ObjectProvider.
			if(!(valObj instanceof InterSign))
			{
				throw uriE;
			}
			
			return ((InterSign)valObj).getData();
		}
		finally
		{
			// The cursor is closed on every path, including the thrown exceptions above.
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	public abstract Serializable execute(Uri uri, Serializable data);
	
	/**
	 * Package-private wrapper for both requests and replies, so the provider and client can
	 * recognise each other's data.
	 */
	static class InterSign implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private Serializable data;
		
		public InterSign(Serializable data)
		{
			this.data = data;
		}
		
		public Serializable getData()
		{
			return data;
		}
	}
}
