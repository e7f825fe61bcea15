// Stand-in for the Facebook SDK's LoginButton (com.facebook.login.widget): a click logs in through
// the stand-in LoginManager with the read permissions set here.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A click here always logs in with the set read permissions; unlike the SDK's button, it never
 * offers logout once someone is logged in.
 */
public class LoginButton extends Button {
	private List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().logInWithReadPermissions(activity(), readPermissions);
			}
		});
	}

	public void setReadPermissions(String... permissions) {
		readPermissions = new ArrayList<String>(Arrays.asList(permissions));
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		LoginManager.getInstance().registerCallback(callbackManager, callback);
	}

	private Activity activity() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity)) {
			throw new IllegalStateException("Unable to get Activity.");
		}
		return (Activity) context;
	}
}
