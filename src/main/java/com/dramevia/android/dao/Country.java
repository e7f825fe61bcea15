/*
 * A row that Gson fills and ORMLite stores in table "country", keyed by the server id.
 */
package com.dramevia.android.dao;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A country row of the order tables.
 */
@DatabaseTable(tableName = "country")
public class Country {

	@SerializedName("id")
	@DatabaseField(id = true)
	private int id;

	@SerializedName("code")
	@DatabaseField
	private String code;

	/**
	 * This constructor is needed by ORMLite and used by Gson to create the object.
	 */
	public Country() {
	}
}
