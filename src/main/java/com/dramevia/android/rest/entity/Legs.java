package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a directions route: its distance (metres) and duration (seconds).
 */
public class Legs {

	@SerializedName("distance")
	private Value distance;

	@SerializedName("duration")
	private Value duration;

	public Value getDistance() {
		return distance;
	}

	public Value getDuration() {
		return duration;
	}

	public static class Value {

		@SerializedName("text")
		private String text;

		@SerializedName("value")
		private long value;

		public long getValue() {
			return value;
		}
	}
}
