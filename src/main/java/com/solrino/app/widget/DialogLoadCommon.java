/*
 * Wraps a loading dialog inflated from a layout with a fixed hint text. The back key can close it,
 * but a touch outside cannot. onShow and onDismess check isShowing, so repeated calls do nothing.
 * An optional listener is notified whenever the dialog is dismissed, whether by code or by the
 * back key.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solrino.app.R;

/**
 * 自定义加载对话框
 *
 */

public class DialogLoadCommon {
	private Dialog myDialog;

	private TextView titleView;

	/**返回完毕事件委托对象*/
	private OnBackDismissListener listener;
	/**
	 * 销毁事件监听接口
	 * 
	 */
	public interface  OnBackDismissListener{
		/**销毁对话框*/
		public void onbackDismiss();
	}

	/**
	 * 绑定消毁监听<br>
	 * 
	 * 在监听事件里处理对话框新增需求<br>
	 * @param onbackDismissListener
	 */

	public void setOnDismissListener(OnBackDismissListener onbackDismissListener) {
		// A null argument is ignored and keeps any listener set earlier. A later non-null listener
		// replaces the earlier one.
		if (onbackDismissListener != null) {
			listener=onbackDismissListener;
			myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					// Reads the field at dismiss time, so the listener set most recently is the
					// one called.
					listener.onbackDismiss();
				}
			});
		}
	}
	/**
	 * 提供对话框容器
	 * 
	 * @param context
	 */
	public DialogLoadCommon(Context context) {
		super();
		createView(context);
	}

	public Dialog getMyDialog() {
		return myDialog;
	}

	/**
	 * 创建基类对话框
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void createView(Context context) {
		myDialog = new Dialog(context, R.style.DefaultDialog);
		View dialogView = View.inflate(context,
				R.layout.common_dialog_loading, null);
		titleView = (TextView) dialogView.findViewById(R.id.hint_1);
		// The hint is fixed here, and no method of this class changes it later.
		titleView.setText("奋力加载中");
		myDialog.setContentView(dialogView);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * 显示对话框<br>
	 * @return
	 */
	public DialogLoadCommon onShow() {
		// 已显示时不再重复显示
		if (myDialog != null && !myDialog.isShowing()) {
			myDialog.show();
		
		}
		// Returns this so that creating and showing the dialog can be chained in one expression.
		return this;
	}

	/**
	 * 关闭当前对话框
	 */
	public void onDismess() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}
	/**
	 * 是否显示当前对话框
	 * @return
	 */
	public boolean isShowing(){
		return myDialog!=null?myDialog.isShowing():false;
	}
}
