/*
 * Tests of the app's dialogs and toasts. The custom, progress, loading, rob and two-button dialogs
 * are checked for visible text, button behaviour and the back key. The sorry toasts are checked
 * for their text, centre gravity and leading image. One shared callback logs each click in calls,
 * so the order of clicks across dialogs can be checked. JUnit makes a new test instance per test,
 * so calls starts empty in each test.
 */
package com.solrino.app.widget;

import static com.solrino.app.TaxTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrino.app.R;
import com.solrino.app.ServerTestBase;
import com.solrino.app.TaxTest;
import com.solrino.app.common.AppConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DialogsTest extends ServerTestBase {
	private final List<String> calls = new ArrayList<String>();

	private final IDialogClickCallback callback = new IDialogClickCallback() {
		public void onPositiveClick(Dialog dialog) {
			calls.add("yes");
			// Only the positive click dismisses; the negative one just records, so a dialog stays
			// open after it.
			dialog.dismiss();
		}

		public void onNegativeClick(Dialog dialog) {
			calls.add("no");
		}
	};

	private static View view(Dialog d) {
		return d.getWindow().getDecorView();
	}

	/** Presses and releases the back key on the shown dialog. */
	private static void back(Dialog d) {
		// Idling first lets the dialog finish showing before the key arrives; the down and up
		// events make a full press.
		ShadowLooper.idleMainLooper();
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void customProgressAndLoadingDialogs() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog d = DialogManager.showCustomDialog(a, "提示", "抱歉,您必须升级才能正常使用应用", "继续更新", "退出应用", callback);
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals("提示\n抱歉,您必须升级才能正常使用应用\n继续更新\n退出应用\n", visibleText(view(d)));
		d.findViewById(R.id.custom_dialog_negative).performClick();
		assertTrue(d.isShowing());
		d.findViewById(R.id.custom_dialog_positive).performClick();
		assertFalse(d.isShowing());

		ProgressDialog.Builder b = DialogManager.showProgressDialog(a, "下载", "取消下载", null, 100, 8.0, callback);
		Dialog p = b.get();
		assertTrue(p.isShowing());
		b.setProgress(25);
		// 25 of a maximum of 100 is a quarter of the 8.0 total, so the text reads 2.00M/8.00M.
		assertEquals("下载\n2.00M/8.00M\n取消下载\n", visibleText(view(p)));
		p.findViewById(R.id.custom_dialog_positive).performClick();
		assertFalse(p.isShowing());
		// One negative and one positive click on the first dialog, then one positive on the
		// progress dialog.
		assertEquals("[no, yes, yes]", calls.toString());

		LoadingDialog l = DialogManager.showLoadingDialog(a, "正在提交");
		assertEquals("正在提交", text(view(l), R.id.loading_text));
		back(l);
		// The loading dialog ignores back and stays shown.
		assertTrue(l.isShowing());

		DialogLoadCommon load = new DialogLoadCommon(a).onShow();
		load.setOnDismissListener(() -> calls.add("gone"));
		assertEquals("奋力加载中", text(view(load.getMyDialog()), R.id.hint_1));
		back(load.getMyDialog());
		assertFalse(load.isShowing());
		// Back closes this dialog and fires its dismiss listener, which adds the fourth entry.
		assertEquals("gone", calls.get(3));
	}

	@Test
	public void robDialogButtons() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DialogRob rob = new DialogRob(a);
		rob.onShow();
		assertEquals("抢客\n立即拨打\n稍后拨打\n取消\n", visibleText(view(rob.getMyDialog())));
		// button_3 (取消) closes the dialog even with no listener set.
		rob.getMyDialog().findViewById(R.id.button_3).performClick();
		assertFalse(rob.getMyDialog().isShowing());
		rob = new DialogRob(a).setBtnListener(v -> calls.add(((Button) v).getText().toString()));
		rob.onShow();
		rob.getMyDialog().findViewById(R.id.button_1).performClick();
		rob.getMyDialog().findViewById(R.id.button_2).performClick();
		// With a listener, the first two buttons report their text and leave the dialog open.
		assertEquals("[立即拨打, 稍后拨打]", calls.toString());
		assertTrue(rob.getMyDialog().isShowing());
		DialogTwoCommon two = new DialogTwoCommon(a).setTitleText("提示").setContxtText("确定删除这条记录吗？");
		two.onShow();
		assertEquals("提示\n确定删除这条记录吗？\n取消\n确定\n", visibleText(view(two.myDialog)));
	}

	@Test
	public void sorryToasts() throws Exception {
		Activity main = TaxTest.me();
		main.findViewById(R.id.updatePsw).performClick();
		Activity psw = startNext(main);
		// Pointing the base URL at port 1 makes the password request fail, so the failure toast is
		// shown.
		AppConstant.BASE_URL = "http://127.0.0.1:1";
		TaxTest.type(psw, R.id.tv_verifyCode, "123456");
		TaxTest.type(psw, R.id.newPsw, "abc12345");
		TaxTest.type(psw, R.id.again_newPsw, "abc12345");
		psw.findViewById(R.id.comfirm).performClick();
		// The test waits until the confirm button is enabled again, which happens once the request
		// has failed.
		waitFor(() -> psw.findViewById(R.id.comfirm).isEnabled());
		assertEquals("服务器错误,请稍后再试!", ShadowToast.getTextOfLatestToast());
		Toast t = ShadowToast.getLatestToast();
		assertEquals(Gravity.CENTER, t.getGravity());
		// The toast's view comes from ShadowToastView's layout replaced by the app's own, whose
		// first child is an image.
		assertTrue(((ViewGroup) t.getView()).getChildAt(0) instanceof ImageView);

		MyToast.showSorry(psw);
		assertEquals("没抢到！下次要更快", ShadowToast.getTextOfLatestToast());
		assertTrue(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
	}
}
