package com.bririnex.phonetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.StrictMode;
import android.text.format.Time;

import com.bririnex.imagezoom.easing.Cubic;
import com.bririnex.mytnm.database.MyTnmDatabase;
import com.bririnex.mytnm.entity.Stats;
import com.sun.net.httpserver.HttpServer;

import com.bririnex.mytnm.HttpClientTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(HttpClientTestRunner.class)
public class PhoneToolsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void unzipExtractsInsideTheFolderOnly() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : new String[] { "a.txt", "dir/", "dir/b.txt", "sub/c.txt", "../evil.txt" }) {
			zip.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
			zip.closeEntry();
		}
		zip.close();
		File parent = Files.createTempDirectory("unzip").toFile();
		File target = new File(parent, "out");
		target.mkdirs();

		Decompressor.unzip(new ByteArrayInputStream(bytes.toByteArray()), target);
		assertEquals("a.txt", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("dir/b.txt", new String(Files.readAllBytes(new File(target, "dir/b.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("sub/c.txt", new String(Files.readAllBytes(new File(target, "sub/c.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(parent, "evil.txt").exists());
	}

	@Test
	public void fileSizesAndExtensions() {
		assertEquals("1.5 GB", FileUtil.formatByteNumber(1610612736));
		assertEquals("1.5 MB", FileUtil.formatByteNumber(1572864));
		assertTrue(FileUtil.validateExtension(new String[] { ".png", ".JPG" }, "photo.jpg"));
		assertFalse(FileUtil.validateExtension(new String[] { ".png", ".JPG" }, "notes.pdf"));
		assertFalse(FileUtil.validateExtension(new String[0], "photo.jpg"));
	}

	@Test
	public void loggerTakesItsParametersAndCanBeMuted() throws Exception {
		Log.setTag("Avant");
		Log.initLogger(app);
		assertEquals("MyTNM", Log.LOG_TAG);
		assertTrue(Log.isDebugEnabled());
		Log.d("message");
		assertTrue(ShadowLog.getLogsForTag("MyTNM").get(0).msg.endsWith(": message"));
		try {
			new ParameterLoaderImpl(app).getString("absent");
			throw new AssertionError("a missing parameter must throw");
		} catch (IllegalArgumentException expected) {
		}

		Log.setDebug(false);
		Log.d("m");
		Log.e("m");
		Log.i("m");
		Log.v("m");
		Log.w("m");
		assertEquals(1, ShadowLog.getLogsForTag("MyTNM").size());
		Log.setDebug(true);
	}

	@Test
	public void hoursBecomeTimes() {
		Time colon = TimeUtil.convertStringHourToTime("14:30");
		assertEquals(14, colon.hour);
		assertEquals(30, colon.minute);
		Time plain = TimeUtil.convertStringHourToTime("0945");
		assertEquals(9, plain.hour);
		assertEquals(45, plain.minute);
		Time rolled = TimeUtil.convertStringHourToTime("23:75");
		assertEquals(0, rolled.hour);
		assertEquals(15, rolled.minute);
		Time raw = TimeUtil.convertIntegerHourToTime(23, 75);
		assertEquals(23, raw.hour);
		assertEquals(75, raw.minute);
	}

	@Test
	public void deviceHelpers() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyDeath().build());
		Util.setStrictMode();
		assertEquals(new StrictMode.ThreadPolicy.Builder().permitAll().build().toString(), StrictMode.getThreadPolicy().toString());

		AccountManager accounts = AccountManager.get(app);
		shadowOf(accounts).addAccount(new Account("docteur@hopital.fr", "com.google"));
		shadowOf(accounts).addAccount(new Account("pseudo", "com.google"));
		shadowOf(accounts).addAccount(new Account("autre@hopital.fr", "com.example"));
		assertEquals(Arrays.asList("docteur@hopital.fr"), Util.getDeviceGoogleAcounts(app));

		assertTrue(Util.getHtlmString("containerContent.html", app).contains("ENETS"));
		assertNull(Util.getHtlmString("absent.html", app));
		assertEquals("<b>'x'</b>", Util.getHtmlEncodedFromASCIIString("\\u003cb\\u003e\\u0027x\\u0027\\u003c/b\\u003e"));
		assertEquals("&quot;x&quot;", Util.getHtmlEncodedFromASCIIString("\\\\\\\"x\\\\\\\""));

		assertTrue(Util.isHostAccessible("localhost", 1000));
		assertFalse(Util.isHostAccessible("nulle-part.invalid", 1000));
		assertTrue(Util.isOnline(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Util.isOnline(app));
		assertEquals("000-000-000", Util.getDeviceId(app));

		Util.saveCanvasToDevice(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "dessin", false);
		assertTrue(new File(app.getDir("Pictures", Context.MODE_PRIVATE), "dessin.png").length() > 0);
	}

	@Test
	public void retrieveStreamOnlyOnHttpOk() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "bonjour".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			InputStream in = Util.retrieveStream(base + "/ok");
			assertEquals("bonjour", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			in.close();
			assertNull(Util.retrieveStream(base + "/absent"));
			assertNull(Util.retrieveStream("file:///etc/hostname"));
			assertNull(Util.retrieveStream("pas une url"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void alertDialogs() {
		Util.showAlertDialog(app, "Titre", "Message", 0);
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		final AtomicBoolean clicked = new AtomicBoolean();
		DialogInterface.OnClickListener listener = (dialog, which) -> clicked.set(true);
		Util.showAlertDialog(app, "Titre", "Choix", 0, listener, "Oui", "Non");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(clicked.get());
		assertFalse(choice.isShowing());

		Util.showAlertDialog(app, "Titre", "OK", 0, listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked.get());

		Util.showAlertDialogAndExit(app, "Titre", "Fin", 0);
		assertEquals("Fin", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void cubicEasing() {
		Cubic cubic = new Cubic();
		assertEquals(10, cubic.easeIn(0, 10, 20, 100), 1e-9);
		assertEquals(30, cubic.easeIn(100, 10, 20, 100), 1e-9);
		assertEquals(87.5, cubic.easeOut(50, 0, 100, 100), 1e-9);
		assertEquals(6.25, cubic.easeInOut(25, 0, 100, 100), 1e-9);
		assertEquals(93.75, cubic.easeInOut(75, 0, 100, 100), 1e-9);
	}

	@Test
	public void statsDatabaseCountsAndDates() {
		MyTnmDatabase database = new MyTnmDatabase(app);
		database.open();
		assertEquals(0, database.initialQueryToDatabase());
		Stats stats = new Stats();
		stats.setJson("{}");
		database.insertStats(stats);
		database.insertStats(stats);
		assertEquals(2, database.initialQueryToDatabase());
		database.close();

		assertTrue(MyTnmDatabase.formatDateTime(app, "2024-03-05 14:30:00").contains("2024"));
		assertEquals("", MyTnmDatabase.formatDateTime(app, "hier"));
		assertEquals("", MyTnmDatabase.formatDateTime(app, null));
	}
}
