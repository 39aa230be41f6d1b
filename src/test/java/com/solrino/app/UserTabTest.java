/*
 * Tests of the 我的 tab and the password-change screen against the fake server held by the base
 * class. They check the tab's profile text, the update and feedback buttons, and logout through
 * its confirm dialog. The password form is tried with a good code and with each kind of bad input.
 * The resend countdown is followed across a new instance of the screen.
 */
package com.solrino.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.solrino.app.common.AppPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTabTest extends ServerTestBase {
	/**
	 * The server records verification codes and passwords under this number, which is the one
	 * shown on the 我的 tab.
	 */
	static final String PHONE = "13800000001";

	static MainActivity meTab() {
		ClientsTest.login();
		MainActivity main = ClientsTest.main();
		ClientsTest.tab(main, 2);
		return main;
	}

	static void fill(Activity a, String code, String pwd, String again) {
		((EditText) a.findViewById(R.id.tv_verifyCode)).setText(code);
		((EditText) a.findViewById(R.id.newPsw)).setText(pwd);
		((EditText) a.findViewById(R.id.again_newPsw)).setText(again);
		// Fills code, new password and confirmation, then presses confirm; callers read the
		// resulting toast or wait for the activity to finish.
		a.findViewById(R.id.comfirm).performClick();
	}

	@Test
	public void meTabAndLogout() throws Exception {
		ClientsTest.login();
		// The controller is kept so this main screen can be destroyed later in the test.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		ClientsTest.tab(main, 2);
		String me = visibleText(main.getWindow().getDecorView());
		assertTrue(me, me.contains("张伟\n销售冠军\n13800000001\n阳光花园\n"));
		main.findViewById(R.id.updateVersion).performClick();
		waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
		// Feedback starts no activity here.
		main.findViewById(R.id.feedback).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.exits).performClick();
		// button_connect_1 dismisses the logout dialog: the user stays logged in and the screen
		// stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_connect_1).performClick();
		assertFalse(main.isFinishing());
		assertEquals("1001", AppPref.getUserId(main));
		main.findViewById(R.id.exits).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定", ((Button) confirm.findViewById(R.id.button_connect_2)).getText().toString());
		// Confirming clears the saved user id and phone, finishes the main screen and opens login.
		confirm.findViewById(R.id.button_connect_2).performClick();
		assertNull(AppPref.getUserId(main));
		assertNull(AppPref.getPhone(main));
		assertTrue(main.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// logged in again: the new main screen's update check finds no listener of the old Me tab
		ctl.pause().stop().destroy();
		ClientsTest.login();
		ClientsTest.main();
		runFor(300);
	}

	@Test
	public void changePassword() throws Exception {
		MainActivity main = meTab();
		main.findViewById(R.id.updatePsw).performClick();
		Activity a = startNext(main);
		assertTrue(a instanceof UpdatePswAcitivty);
		Button send = (Button) a.findViewById(R.id.sendCode);
		send.performClick();
		// The send button shows 59秒 once the countdown has ticked, so the test waits for both that
		// and the code reaching the server.
		waitFor(() -> server.lastCode(PHONE) != null && send.getText().toString().equals("59秒重发验证码"));
		assertFalse(send.isEnabled());
		fill(a, server.lastCode(PHONE), "new123456", "new123456");
		waitFor(a::isFinishing);
		assertEquals("new123456", server.password(PHONE));
	}

	@Test
	public void changePasswordChecks() throws Exception {
		Context c = ClientsTest.login();
		ActivityController<UpdatePswAcitivty> ctl = Robolectric.buildActivity(UpdatePswAcitivty.class).setup();
		Activity a = ctl.get();
		// The checks run in this order, one toast per row. An empty code or one under 6 digits is
		// refused. An empty or unconfirmed password is refused, as is one under 6 or over 20
		// characters (the 21-character row). Mismatched confirmations are refused, and so is the
		// current password zw123456.
		String[][] cases = { { "", "new123456", "new123456", "验证码为空" }, { "12345", "new123456", "new123456", "验证码最少6位数" },
				{ "123456", "", "new123456", "请输入新密码" }, { "123456", "new123456", "", "请确认您的新密码" },
				{ "123456", "new12", "new12", "请输入6-20位密码" }, { "123456", "abcdefghij0123456789x", "abcdefghij0123456789x", "请输入6-20位密码" },
				{ "123456", "new123456", "new123457", "两次密码不同" }, { "123456", "zw123456", "zw123456", "跟原密码相同" } };
		for (String[] k : cases) {
			fill(a, k[0], k[1], k[2]);
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms reached the server.
		assertTrue(sent("modifyPassword").isEmpty());

		a.findViewById(R.id.sendCode).performClick();
		waitFor(() -> server.lastCode(PHONE) != null);
		// Sends a code that differs from the real one, whatever the real one is, so the server
		// rejects it.
		fill(a, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000", "new123456", "new123456");
		waitFor(() -> "修改密码失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the new-password field is cleared and the server still holds the old
		// password.
		assertEquals("", ((EditText) a.findViewById(R.id.newPsw)).getText().toString());
		assertEquals("zw123456", server.password(PHONE));

		ctl.pause().stop().destroy();
		// A fresh screen finds the countdown already running, disabled and between 50 and 59
		// seconds, so the countdown outlives the destroyed activity.
		Button send = (Button) Robolectric.buildActivity(UpdatePswAcitivty.class).setup().get().findViewById(R.id.sendCode);
		assertFalse(send.isEnabled());
		waitFor(() -> send.getText().toString().matches("5[0-9]秒重发验证码"));

		// With no saved phone the send button refuses at once, without any request, so the toast
		// can be read straight away.
		AppPref.savePhone(c, null);
		Activity b = Robolectric.buildActivity(UpdatePswAcitivty.class).setup().get();
		b.findViewById(R.id.sendCode).performClick();
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
	}
}
