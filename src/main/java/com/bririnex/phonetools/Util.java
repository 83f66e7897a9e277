package com.bririnex.phonetools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class Util {

	/**
	 * Sets a permit-all StrictMode thread policy on the current thread (API 11 and above)
	 */
	public static void setStrictMode() {
		if (Build.VERSION.SDK_INT >= 11) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			android.util.Log.i("PhoneToolsUtil", "Setting StrictMode permitAll.");
		}
	}

	/**
	 * Returns the devices associated email options
	 */
	public static List<String> getDeviceGoogleAcounts(Context context) {
		return getDeviceAccountsByType(context, "com.google");
	}

	/**
	 * Retrieves the devices email options
	 */
	private static List<String> getDeviceAccountsByType(Context context, final String type) {
		// Only account names that look like an email address are returned.
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		final Account[] accounts = AccountManager.get(context).getAccountsByType(type);
		final List<String> possibleEmails = new LinkedList<String>();

		for (final Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				final String possibleEmail = account.name;
				possibleEmails.add(possibleEmail);
			}
		}

		return possibleEmails;
	}

	/**
	 * Reads a whole asset into a String; returns null on IOException.
	 */
	public static String getHtlmString(String htmlTitle, Application app) {
		String result = null;
		try {
			InputStream data = app.getAssets().open(htmlTitle);
			// available() is taken as the full size, so a single read into this buffer is expected
			// to hold the entire asset.
			int size = data.available();
			byte[] buffer = new byte[size];
			data.read(buffer);
			data.close();
			result = new String(buffer);
		} catch (IOException e) {
			android.util.Log.e("PhoneToolsUtil", e.getMessage());
		}
		return result;
	}

	/**
	 * Returns the input unchanged if any replacement throws.
	 */
	public static String getHtmlEncodedFromASCIIString(String aText) {
		String result = aText;

		try {
			// Patterns are regular expressions: \x5c is a backslash and \x7b/\x7d are braces, so
			// this unescapes JSON-like text embedded in HTML.
			result = aText.replaceAll("\\x5c\\x5c\\x5c\"", "&quot;").replaceAll("u003c", "<").replaceAll("u003e", ">").replaceAll("u0027", "'")
					.replaceAll("\"\\x7b", "{").replaceAll("\\x7d\"", "}").replaceAll("\\x5cn", "").replaceAll("\\x5c", "");
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Way to check accessibility to a host before to load a url; any host that resolves and
	 * does not fail the reachability probe with an exception counts as accessible
	 */
	public static boolean isHostAccessible(final String siteBaseHost, final int timeOut) {
		boolean reachable = false;
		try {
			// The boolean result is ignored; only a thrown exception makes this false, so an
			// unanswered probe still counts as reachable.
			InetAddress.getByName(siteBaseHost).isReachable(timeOut);
			reachable = true;
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		}
		return reachable;
	}

	/**
	 * Allows to detect if the device has connection
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Returns the device id
	 */
	public static String getDeviceId(Context context) {
		// Never returns null: "000-000-000" stands in when no id is available or reading it
		// throws.
		String result = null;

		try {
			final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				result = manager.getDeviceId();
			}
			if (result == null) {
				result = "000-000-000";
			}

		} catch (Exception e) {
			android.util.Log.e("PhoneToolsUtil", "Can't read imei number");
			result = "000-000-000";
		}

		return result;
	}

	/**
	 * Allows to retrieve a stream request
	 */
	public static InputStream retrieveStream(String urlStr) {

		// Returns null on any non-200 response, on a non-HTTP URL, or on error; the caller owns
		// and must close the stream.
		InputStream in = null;
		try {
			URL url = new java.net.URL(urlStr);
			URLConnection urlConn = url.openConnection();

			if (urlConn instanceof HttpURLConnection) {
				HttpURLConnection httpConn = (HttpURLConnection) urlConn;
				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				// Only the connect phase is limited to one second; reads have no timeout set here.
				httpConn.setConnectTimeout(1000);
				httpConn.setRequestMethod("GET");
				httpConn.connect();

				int response = httpConn.getResponseCode();
				if (response == HttpURLConnection.HTTP_OK) {
					in = httpConn.getInputStream();
				} else {
					httpConn.disconnect();
				}

			} else
				throw new IOException("URL is not an Http URL");
		} catch (MalformedURLException e) {
			android.util.Log.e("PhoneToolsUtil", e.getMessage());
		} catch (IOException e) {
			android.util.Log.e("PhoneToolsUtil", e.getMessage());
		}
		return in;
	}

	/**
	 * Displays an alert dialog on screen whose OK button exits the application
	 */
	public static void showAlertDialogAndExit(final Context context, final String title, final String message, int iconResId) {

		AlertDialog dialogError = new AlertDialog.Builder(context).create();
		dialogError.setIcon(iconResId);
		dialogError.setTitle(title);
		dialogError.setButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ends the whole process with a nonzero status rather than closing just the
				// activity.
				System.exit(1);
			}
		});
		dialogError.setMessage(message);
		dialogError.show();
	}

	/**
	 * Displays an alert dialog on screen with an OK button that does nothing
	 */
	public static void showAlertDialog(final Context context, final String title, final String message, int iconResId) {

		AlertDialog dialogError = new AlertDialog.Builder(context).create();
		dialogError.setIcon(iconResId);
		dialogError.setTitle(title);
		dialogError.setButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogError.setMessage(message);
		dialogError.show();
	}

	/**
	 * Displays an alert dialog on screen with an OK button handled by the given listener
	 */
	public static void showAlertDialog(final Context context, final String title, final String message, int iconResId, final DialogInterface.OnClickListener btnOnclick) {

		AlertDialog dialogError = new AlertDialog.Builder(context).create();
		dialogError.setIcon(iconResId);
		dialogError.setTitle(title);
		dialogError.setButton(context.getResources().getString(android.R.string.ok), btnOnclick);
		dialogError.setMessage(message);
		dialogError.show();
	}

	/**
	 * Allows to display a custom alert dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param iconResId
	 * @param positiveButtonClick
	 * @param positiveButtonText
	 * @param negativeButtonText
	 */
	public static void showAlertDialog(Context context, String title, String message, int iconResId, DialogInterface.OnClickListener positiveButtonClick,
			String positiveButtonText, String negativeButtonText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Tapping outside or pressing back also dismisses the dialog, without calling either
		// listener.
		builder.setCancelable(true);
		builder.setIcon(iconResId);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveButtonText, positiveButtonClick);
		builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Allows to display a custom alert dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param iconResId
	 * @param positiveButtonClick
	 * @param negativeButtonClick
	 * @param positiveButtonText
	 * @param negativeButtonText
	 */
	public static void showAlertDialog(Context context, String title, String message, int iconResId, DialogInterface.OnClickListener positiveButtonClick,
			DialogInterface.OnClickListener negativeButtonClick, String positiveButtonText, String negativeButtonText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(iconResId);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(positiveButtonText, positiveButtonClick);
		builder.setNegativeButton(negativeButtonText, negativeButtonClick);

		builder.show();
	}

	/**
	 * Writes the bitmap as a PNG either to external storage or to the app's private "Pictures" directory;
	 * false when the file could not be written
	 */
	public static boolean saveCanvasToDevice(Context aContext, Bitmap aCanvas, String aName, boolean aToSDCard) {
		String fileName;
		if (aToSDCard) {
			// The path is built by string concatenation, so aName may contain sub-folders that
			// must already exist.
			fileName = Environment.getExternalStorageDirectory() + "/" + aName + ".png";
		} else {
			fileName = aContext.getDir("Pictures", Context.MODE_PRIVATE) + "/" + aName + ".png";
		}

		OutputStream stream = null;
		try {
			stream = new FileOutputStream(fileName);
			// PNG is lossless, so the quality value 100 has no effect.
			aCanvas.compress(Bitmap.CompressFormat.PNG, 100, stream);
			// If compress throws, this close is skipped and the stream stays open.
			stream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
