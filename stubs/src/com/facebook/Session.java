/*
 * Stand-in for the Facebook SDK's Session, a sign-in service that can't be had here. open()
 * opens the active session at once, or closes it as CLOSED_LOGIN_FAILED when a test refused the
 * login, and reports the new state to the registered callbacks.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private static boolean loginRefused;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Only a test calls this, to make the next logins fail. */
	public static void setLoginRefused(boolean refused) {
		loginRefused = refused;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void open(List<String> permissions) {
		this.permissions = permissions;
		setState(loginRefused ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return permissions;
	}
}
