/*
 * Covers password recovery over two screens. ForgetPwdActivity, reached from the login link, sends
 * a code to a phone and checks it; ForgetSuccessActivity then sets the new password. openForget
 * rebuilds the recovery screen from the intent the login screen started. click taps a button and
 * returns the toast once the given field is enabled again. The server reports the last code sent
 * and the stored password, and the resend countdown is checked across a destroyed and reopened
 * screen.
 */
package com.solrino.app;

import static com.solrino.app.SplashTest.next;
import static com.solrino.app.SplashTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PasswordTest extends ServerTestBase {
	private static final String PHONE = "13800000001";

	private static EditText edit(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** Opens the forgotten password screen from the login screen's link. */
	private static ActivityController<ForgetPwdActivity> openForget() {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.forget_view).performClick();
		// The screen is built from the recorded intent, so it gets exactly the extras the login
		// screen put in.
		return Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	private static String click(Activity a, int button, EditText waitOn) throws Exception {
		a.findViewById(button).performClick();
		waitFor(() -> waitOn.isEnabled());
		return toast();
	}

	@Test
	public void forgottenPasswordCodeCountdownAndReset() throws Exception {
		ActivityController<ForgetPwdActivity> c = openForget();
		Activity forget = c.get();
		EditText phone = edit(forget, R.id.phone_editxt);
		// Typed one character at a time, so the field groups the digits 3-4-4 as it does during
		// typing.
		for (char ch : PHONE.toCharArray()) phone.append(String.valueOf(ch));
		assertEquals("138 0000 0001", phone.getText().toString());
		Button send = (Button) forget.findViewById(R.id.check_view);
		send.performClick();
		// The send button stays disabled during the countdown, and its label shows the seconds
		// left.
		assertFalse(send.isEnabled());
		waitFor(() -> send.getText().toString().equals("59秒重发验证码"));
		assertNotNull(server.lastCode(PHONE));
		// Destroying and reopening the screen shows that the countdown survives: the new screen
		// starts disabled with 50 to 58 seconds left.
		c.pause().stop().destroy();
		c = openForget();
		forget = c.get();
		Button again = (Button) forget.findViewById(R.id.check_view);
		assertFalse(again.isEnabled());
		waitFor(() -> again.getText().toString().matches("5[0-8]秒重发验证码"));
		assertEquals(-1, AppPref.getForgetVerifyTime(forget, "extraTimeForget"));
		edit(forget, R.id.phone_editxt).setText(PHONE);
		edit(forget, R.id.pwd_editxt).setText(server.lastCode(PHONE));
		forget.findViewById(R.id.next_btn).performClick();
		// A copy, because the lambda needs an effectively final variable and forget was reassigned
		// above.
		Activity f = forget;
		waitFor(() -> next(f) != null);
		Activity set = startNext(forget);
		assertTrue(set instanceof ForgetSuccessActivity);
		c.pause().stop().destroy();
		// After a successful check the countdown is cleared, so a fresh screen has the send button
		// enabled.
		assertTrue(openForget().get().findViewById(R.id.check_view).isEnabled());
		edit(set, R.id.pwd_editxt).setText("new pw&123");
		edit(set, R.id.repwd_editxt).setText("new pw&123");
		set.findViewById(R.id.done_btn).performClick();
		waitFor(() -> set.isFinishing());
		// The space and the & in the new password reach the server unchanged.
		assertEquals("new pw&123", server.password(PHONE));
		assertEquals(UserLoginActivity.class.getName(), next(set));
	}

	@Test
	public void forgetChecksAndServerAnswers() throws Exception {
		Activity forget = openForget().get();
		EditText phone = edit(forget, R.id.phone_editxt), code = edit(forget, R.id.pwd_editxt);
		// Without a phone, both buttons refuse. With a phone but no code, only next refuses.
		// Either way no VerifyCode request goes out.
		assertEquals("请输入手机号", click(forget, R.id.check_view, code));
		assertEquals("请输入手机号", click(forget, R.id.next_btn, code));
		phone.setText("13900000000");
		assertEquals("请输入验证码", click(forget, R.id.next_btn, code));
		assertTrue(sent("VerifyCode").isEmpty());
		// The code request for 13900000000 fails at the server. That toast arrives only after the
		// reply, so the test waits on the toast itself.
		forget.findViewById(R.id.check_view).performClick();
		waitFor(() -> "获取验证码失败".equals(toast()));
		phone.setText(PHONE);
		code.setText("000000");
		assertEquals("验证码错误", click(forget, R.id.next_btn, code));
		// A wrong code clears the code field.
		assertEquals("", code.getText().toString());
		HttpServer empty = SplashTest.emptyServer(0);
		String base = AppConstant.BASE_URL;
		AppConstant.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort();
		code.setText("000000");
		assertNull(click(forget, R.id.next_btn, code));
		empty.stop(0);
		// With both servers down the connection fails and the error toast appears; no next screen
		// is started.
		server.stop();
		assertEquals("服务器错误，请稍后再试", click(forget, R.id.next_btn, code));
		assertNull(next(forget));
	}

	@Test
	public void newPasswordChecksAndServerAnswers() throws Exception {
		// Built directly with the extras the recovery screen would pass. The server refuses code
		// 000000, so the reset fails and the password stays zw123456.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForgetSuccessActivity.class);
		i.putExtra("verifyCode", "000000");
		i.putExtra("phoneNumber", PHONE);
		Activity set = Robolectric.buildActivity(ForgetSuccessActivity.class, i).setup().get();
		EditText pwd = edit(set, R.id.pwd_editxt), re = edit(set, R.id.repwd_editxt);
		assertEquals("请输入新密码", click(set, R.id.done_btn, pwd));
		pwd.setText("newpw123");
		// The checks run in this order: new password empty, repeat empty, length 6 to 20, then
		// both entries equal.
		assertEquals("请重新输入密码", click(set, R.id.done_btn, pwd));
		pwd.setText("newpw");
		re.setText("newpw");
		assertEquals("请输入6-20位密码", click(set, R.id.done_btn, pwd));
		// A too-short password clears both fields. A mismatch, checked next, clears only the
		// repeat and leaves newpw123.
		assertEquals("", pwd.getText().toString() + re.getText());
		pwd.setText("newpw123");
		re.setText("newpw124");
		assertEquals("两次密码不一样", click(set, R.id.done_btn, pwd));
		assertEquals("newpw123", pwd.getText().toString() + re.getText());
		assertTrue(sent("resetPassword").isEmpty());
		re.setText("newpw123");
		assertEquals("重置密码失败,请重试", click(set, R.id.done_btn, pwd));
		assertEquals("", pwd.getText().toString() + re.getText());
		assertEquals("zw123456", server.password(PHONE));
		HttpServer empty = SplashTest.emptyServer(0);
		// BASE_URL is not put back here; the next test's setup points it at a new server.
		AppConstant.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort();
		pwd.setText("newpw123");
		re.setText("newpw123");
		assertEquals("服务器错误，请稍后再试", click(set, R.id.done_btn, pwd));
		empty.stop(0);
		// Once the empty server has stopped, the connection fails and the same toast shows.
		assertEquals("服务器错误，请稍后再试", click(set, R.id.done_btn, pwd));
		assertNull(next(set));
	}
}
