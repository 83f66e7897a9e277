/*
 * Stand-in for the Facebook SDK's LoginButton. A click opens the active session with the asked
 * permissions, after the click has returned, as the SDK's login screen would.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private List<String> permissions = new ArrayList<String>();

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored; the SDK's button calls it with the user fetched after login.
	 */
	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
	}

	public void setFragment(Fragment fragment) {
	}

	public void setPublishPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (Session.getActiveSession() == null) {
					Session.setActiveSession(new Session());
				}
				Session.getActiveSession().open(permissions);
			}
		});
		return true;
	}
}
