/*
 * String keys for sign-up values: phone, first name, last name and file path.
 */
package com.dramevia.android.activity.account.signup.key;

public class SignUpKey {

    public static final String PHONE_ = "phone";
    public static final String FIRST_NAME_ = "first_name";
    public static final String LAST_NAME_ = "last_name";
    public static final String PATH = "filepath";

}
