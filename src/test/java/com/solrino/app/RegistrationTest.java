/*
 * Tests two forms: the local field checks of UserRegActivity, and ModifyPwdActivity used as a
 * name-and-code login. type sets one field, taps the button, waits until that field is enabled and
 * returns the toast. Each call therefore changes one input compared with the call before.
 */
package com.solrino.app;

import static com.solrino.app.SplashTest.toast;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends ServerTestBase {

	private static String type(Activity a, int id, String text, int button) throws Exception {
		EditText e = (EditText) a.findViewById(id);
		e.setText(text);
		a.findViewById(button).performClick();
		waitFor(() -> e.isEnabled());
		return toast();
	}

	@Test
	public void registrationFormChecksAndSendsNothing() throws Exception {
		Activity reg = Robolectric.buildActivity(UserRegActivity.class).setup().get();
		assertEquals("请输入用户名", type(reg, R.id.username_editxt, "", R.id.reg_btn));
		// Fields are filled one per call in the order the checks run: user name, password, repeat,
		// email, and then the repeat must match.
		assertEquals("请输入密码", type(reg, R.id.username_editxt, "张伟", R.id.reg_btn));
		assertEquals("请再次输入密码", type(reg, R.id.pwd_editxt, "zw123456", R.id.reg_btn));
		assertEquals("请输入电邮", type(reg, R.id.pwdrep_editxt, "zw123456", R.id.reg_btn));
		EditText mail = (EditText) reg.findViewById(R.id.phonelogin_editxt);
		mail.setText("zw@example.com");
		assertEquals("两次密码不匹配", type(reg, R.id.pwdrep_editxt, "zw1234567", R.id.reg_btn));
		((EditText) reg.findViewById(R.id.pwdrep_editxt)).setText("zw123456");
		// A complete form disables its inputs and its button and shows no toast.
		reg.findViewById(R.id.reg_btn).performClick();
		assertFalse(mail.isEnabled());
		assertFalse(reg.findViewById(R.id.reg_btn).isEnabled());
		assertNull(toast());
		runFor(500);
		// After 500 ms the server has seen only getClient.do lines, which can come from other
		// screens' background reloads. So registration sent no request.
		assertEquals(sent("getClient.do"), server.requests());
	}

	@Test
	public void nameCodeLoginChecksRequestAndAnswers() throws Exception {
		Activity m = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		int pwd = R.id.pwd_editxt, next = R.id.next_btn;
		// Only the code field is filled, so the missing phone is reported; that field is cleared
		// again before the next call.
		assertEquals("请输入手机号", type(m, pwd, "zw123456", next));
		((EditText) m.findViewById(pwd)).setText("");
		assertEquals("请输入验证码", type(m, R.id.phonelogin_editxt, "13800000001", next));
		assertTrue(sent("login.do").isEmpty());
		assertEquals("登陆失败 ", type(m, pwd, "zw000000", next));
		assertNull(AppPref.getUserId(m));
		// get(1), because the first login.do line was the failed attempt with zw000000.
		assertEquals("登陆成功", type(m, pwd, "zw123456", next));
		assertEquals("1001", AppPref.getUserId(m));
		assertTrue(sent("login.do").get(1).contains("login.do?userName=13800000001&userPassword=zw123456"));
		assertEquals("登陆失败 ", type(m, R.id.phonelogin_editxt, "刘洋", next));
		// A non-ASCII name has to arrive percent-encoded as the userName parameter.
		assertEquals(1, sent("login.do?userName=%E5%88%98%E6%B4%8B&").size());
		HttpServer empty = SplashTest.emptyServer(0);
		String base = AppConstant.BASE_URL;
		AppConstant.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort();
		assertEquals("服务器错误,请稍后再试 ", type(m, pwd, "zw123456", next));
		empty.stop(0);
		// a reply that is not JSON (an error page) is a server error, not a crash
		HttpServer page = SplashTest.textServer(0, "<html>502 Bad Gateway</html>");
		AppConstant.BASE_URL = "http://127.0.0.1:" + page.getAddress().getPort();
		assertEquals("服务器错误,请稍后再试 ", type(m, pwd, "zw123456", next));
		page.stop(0);
		AppConstant.BASE_URL = base;
		// Back at the base address with the server stopped, the refused connection gives the same
		// toast.
		server.stop();
		assertEquals("服务器错误,请稍后再试 ", type(m, pwd, "zw123456", next));
	}
}
