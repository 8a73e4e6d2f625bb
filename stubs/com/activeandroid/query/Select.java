// Replacement for ActiveAndroid's Select: starts a query for the rows of a model class.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
