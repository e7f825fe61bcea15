/*
 * String keys for extras passed between screens, plus an integer constant used as a request code
 * for a re-login callback.
 */
package com.dramevia.android.activity.account.login.key;

public class LoginKey {
    public static final String EXTRA_USER_EMAIL = "extra_user_email";
    public static final String EXTRA_USER_PASSWORD = "extra_user_password";
    public static final String EXTRA_FROM_LOGIN_WITH_SOCIAL = "extra_from_login_with_social";
    public static final String EXTRA_FROM_APP_TOUR_ACTIVITY_FLAG = "extra_from_app_tour_activity_flag";
    public static final int RELOGIN_CALLBACK = 145;

}
