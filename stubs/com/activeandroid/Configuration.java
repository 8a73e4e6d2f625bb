// Replacement for ActiveAndroid's Configuration: the database name and the model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {

	private static final String DEFAULT_DB_NAME = "Application.db";

	final Context mContext;
	final String mDatabaseName;
	final List<Class<? extends Model>> mModelClasses;

	private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
		mContext = context;
		mDatabaseName = databaseName;
		mModelClasses = modelClasses;
	}

	public static class Builder {

		private final Context mContext;
		private final List<Class<? extends Model>> mModelClasses = new ArrayList<Class<? extends Model>>();

		public Builder(Context context) {
			mContext = context.getApplicationContext();
		}

		public Builder addModelClasses(Class<? extends Model>... models) {
			mModelClasses.addAll(Arrays.asList(models));
			return this;
		}

		public Configuration create() {
			// This stub always uses Application.db, unlike ActiveAndroid, which reads AA_DB_NAME
			// from the manifest.
			return new Configuration(mContext, DEFAULT_DB_NAME, mModelClasses);
		}
	}
}
