/*
 * Gson fills this question-and-answer pair from the JSON keys shown, and the class has no setters
 * to change them afterwards.
 */
package com.dramevia.android.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One question of api/v1/faq/groups/{id}.
 */
public class FaqGroupById {

	@SerializedName("question")
	private String question;

	@SerializedName("answer")
	private String answer;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
