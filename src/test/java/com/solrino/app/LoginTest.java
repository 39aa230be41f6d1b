/*
 * Drives the login screen under Robolectric against the AgentServer that ServerTestBase starts for
 * each test. open builds UserLoginActivity and keeps references to its two fields. login types
 * into them, taps the button and returns the toast. Each test then checks the toast, the activity
 * started next, what AppPref stored and the request lines the server recorded. The tests cover a
 * successful login, the debug screen opened by a long press, local input checks and every kind of
 * server failure.
 */
package com.solrino.app;

import static com.solrino.app.SplashTest.next;
import static com.solrino.app.SplashTest.toast;
import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends ServerTestBase {
	private Activity login;
	private EditText phone, pwd;

	/**
	 * Must run before login, because the activity and both field references are null until it
	 * does.
	 */
	private void open() {
		login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		phone = (EditText) login.findViewById(R.id.phonelogin_editxt);
		pwd = (EditText) login.findViewById(R.id.pwd_editxt);
	}

	/** Types both fields, taps login and, when a request went out, waits for its answer. */
	private String login(String number, String password) throws Exception {
		phone.setText(number);
		pwd.setText(password);
		login.findViewById(R.id.action_btn).performClick();
		// When no request was made the field is still enabled, so this returns after one looper
		// pass. Otherwise it blocks until the reply re-enables the field, for at most 5 s.
		waitFor(() -> pwd.isEnabled());
		return toast();
	}

	@Test
	public void loginSavesProfileAndOpensMain() throws Exception {
		open();
		assertEquals("登录成功", login("13800000001", "zw123456"));
		assertEquals(MainActivity.class.getName(), next(login));
		assertTrue(login.isFinishing());
		assertEquals("1001", AppPref.getUserId(login));
		assertEquals("11", AppPref.getHousesId(login));
		assertEquals("13800000001", AppPref.getPhone(login));
		// only a salted digest of the password is kept
		assertEquals(AppPref.hashPassword(login, "zw123456"), AppPref.getPassword(login));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().toString().contains("zw123456"));
		assertEquals("张伟", AppPref.getUserName(login));
		assertEquals("阳光花园", AppPref.getHouseName(login));
		assertEquals("yes", AppPref.getIstopone(login));
		// The phone and password go out as the userName and userPassword query parameters of the
		// login.do line.
		assertTrue(sent("login.do").get(0).contains("login.do?userName=13800000001&userPassword=zw123456"));
	}

	@Test
	public void logoLongPressOpensDebugScreenThatClosesAtOnce() throws Exception {
		open();
		// A long press on the logo starts HideTestActivity with action login; with no log to show,
		// it finishes at once.
		login.findViewById(R.id.img).performLongClick();
		Activity debug = startNext(login);
		assertTrue(debug instanceof HideTestActivity);
		assertEquals("login", debug.getIntent().getAction());
		assertTrue(debug.isFinishing());
		assertEquals("没有Log", ((TextView) debug.findViewById(R.id.logStrTextView)).getText().toString());
	}

	@Test
	public void loginChecksAndServerAnswers() throws Exception {
		open();
		// The local checks run in this order, and each one stops the click: empty phone, empty
		// password, a 10-digit phone, then a 5-character password. None of them reaches the
		// server.
		assertEquals("请输入手机号", login("", ""));
		assertEquals("请输入密码", login("13800000001", ""));
		assertEquals("请输入正确手机号", login("1380000000", "zw123456"));
		assertEquals("请输入6到20位长度的密码", login("13800000001", "zw123"));
		assertTrue(sent("login.do").isEmpty());
		assertEquals("密码错误", login("13800000001", "zw654321"));
		// an & in the password is sent as part of it, not as a new parameter
		assertEquals("密码错误", login("13800000001", "zw123456&x"));
		String base = AppConstant.BASE_URL;
		// A path below the server's base gets an error reply, which shows the generic server error
		// toast.
		AppConstant.BASE_URL = base + "/none";
		assertEquals("服务器错误,请稍后再试", login("13800000001", "zw123456"));
		HttpServer empty = SplashTest.emptyServer(0);
		AppConstant.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort();
		// Against SplashTest.emptyServer the login shows no toast at all.
		assertNull(login("13800000001", "zw123456"));
		empty.stop(0);
		// With the server stopped and BASE_URL back at its address, the connection fails and the
		// timeout toast shows. Nothing is saved and no activity is started.
		server.stop();
		AppConstant.BASE_URL = base;
		assertEquals("服务器请求超时", login("13800000001", "zw123456"));
		assertNull(next(login));
		assertNull(AppPref.getUserId(login));
	}
}
