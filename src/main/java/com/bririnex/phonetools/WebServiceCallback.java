/*
 * Empty default hooks for a web service call's start, success, failure and finish.
 */
package com.bririnex.phonetools;

public class WebServiceCallback {
	public void onSuccess(Object response) {

	}

	public void onFailure(String message) {

	}

	public void onFinish() {

	}

	public void onStart() {

	}

}
