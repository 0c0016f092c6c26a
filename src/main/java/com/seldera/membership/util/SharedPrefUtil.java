/*
 * Wraps the private "pref" SharedPreferences file and adds static helpers that serialize single
 * objects to files in app-internal storage. Each accessor fetches the preferences from the stored
 * context again and overwrites the prefs field, so that field only caches the last lookup. Getters
 * without a default return false, 0 or null for a missing key. Every save uses apply, so it is
 * written asynchronously. The file helpers use Java serialization, and all three resolve _path
 * against the app's files directory.
 */
package com.seldera.membership.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefUtil {
	private static final String PREF_NAME = "pref";
	/**
	 * Overwritten by every accessor; it holds no state that lasts across calls.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;
	public static final String TAG = "SharedPrefUtil";
	
	/**
	 * Removes every key in "pref", not just this class's keys. The removal is applied
	 * asynchronously.
	 */
	public void clear() {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		prefs.edit().clear().apply();
	}

	public boolean getBoolean(String key) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	public int getInt(String key) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(key, 0);
	}

	public Long getLong(String key) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(key, 0);
	}

	public String getString(String key) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	/**
	 * apply updates memory at once and writes to disk in the background, so a read right after a
	 * save sees the new value.
	 */
	public void saveBoolean(String key, boolean val) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();

		editor.putBoolean(key, val);
		editor.apply();
	}

	public void saveInt(String key, int val) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();

		editor.putInt(key, val);
		editor.apply();
	}

	public void saveLong(String key, long val) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();

		editor.putLong(key, val);
		editor.apply();
	}

	public void saveString(String key, String val) {
			prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			editor = prefs.edit();

			editor.putString(key, val);

			editor.apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	/**
	 * The int default is widened to long before the lookup.
	 */
	public Long getLong(String key, int defValue) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(key, defValue);
	}


	public String getString(String key, String defValue) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}


	public SharedPrefUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the file is missing, when it cannot be read, or when its class is not
	 * found. Callers cannot tell these cases from a stored null.
	 */
	public static Object readObjectFromFile(Context _context,String _path)
	{
		Logger.i(TAG,"오전 7:56_233_readObjectFromFile=" +_path);
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try
		{
			// openFileInput takes a plain name in the files directory; a name with a path
			// separator throws IllegalArgumentException, which is not caught.
			fis = _context.getApplicationContext().openFileInput(_path);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();
		}
		catch(FileNotFoundException fnfex)
		{ }
		catch(IOException ioex)
		{
			ioex.printStackTrace();
		}
		catch (ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
		finally
		{
			// Closing the ObjectInputStream also closes fis. fis is closed directly only when the
			// wrapper was never built.
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch(IOException ioex) { }
			}
			else if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch(IOException ioex) { }
			}
		}
		
		return object;
	}
	
	// 객체를 ObjectOutputStream 형식으로 '_path' 파일에 저장한다. 저장하지 못하면 false 를 돌려준다.
	public static boolean writeObjectToFile(Context _context,Object _object,String _path)
	{
		Logger.i(TAG,"오전 7:55_205_writeObjectToFile=" +_path);
		
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try
		{
			// MODE_PRIVATE truncates any existing file, so a failed write leaves it partly
			// written.
			fos = _context.openFileOutput(_path, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(_object);
			// Flushes and syncs to disk before closing so the object survives a crash right after
			// the write.
			oos.flush();
			fos.getFD().sync();
			// Returning here still runs the finally block, so the streams are closed before the
			// caller sees true.
			return true;
		}
		catch(IOException ioex)
		{
			ioex.printStackTrace();
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch(IOException ioex) { }
			}
			else if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch(IOException ioex) { }
			}
		}
		return false;
	}

	/**
	 * Returns false if the file does not exist, if deletion fails, or if an exception is thrown.
	 */
	public static boolean deleteObjectFromFile(Context _context,String _path)
	{
		boolean deleteResult = false;
		
		try
		{
			// Builds the same files-directory path that openFileInput and openFileOutput use, so
			// _path names the same file.
			String sFullFilePath = _context.getApplicationContext().getFilesDir()+File.separator+_path;
			Logger.i(TAG,"오후 7:35_260_deleteObjectFromFile=" + sFullFilePath);
			File targetFile = new File(sFullFilePath);

			deleteResult = targetFile.delete();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return deleteResult;
	}
}
