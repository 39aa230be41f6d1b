/*
 * Builds a full-screen dialog whose content is a tinted RelativeLayout, and lets callers place
 * images on it at chosen top offsets. The constructor creates both the dialog and the container,
 * so setXy can be called before or after onShow, and each call adds one more image. A tap on the
 * container, a touch outside the dialog, or the back key closes it.
 */
package com.solrino.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrino.app.R;

public class DialogFullCommon {
	/**布局关联上下文管理器*/
	Context mContext;
	/**父容器*/
	private RelativeLayout dialogView;
	/**对话框控件*/
	public Dialog myDialog;

	/**
	 * 显示指定位置空间<br>
	 * 
	 * @param topMargin
	 *            上边界高度
	 * @param imgSource
	 *            控件资源id
	 */
	public  void setXy(int topMargin,int imgSource) {
		// Nothing ever removes earlier views, so calling this twice with the same arguments stacks
		// two images at the same spot.
		ImageView iView=new ImageView(mContext);
		iView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iView.setImageResource(imgSource);
		// The left margin comes from a dimension resource, so every image shares the same
		// horizontal inset and only the top margin changes from call to call.
		int sidSpace=this.mContext.getResources().getDimensionPixelOffset(R.dimen.list_item_height_small);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(sidSpace, topMargin, 0, 0);
		this.dialogView.addView(iView,params);
	}

	/**
	 * 提供对话框容器
	 * 
	 * @param context
	 */
	public DialogFullCommon(Context context) {
		super();
		this.mContext = context;
		createView(context);
	}

	/**
	 * 创建基类对话框
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void createView(Context context) {
		myDialog = new Dialog(context, R.style.fullDialog);
        dialogView = new RelativeLayout(context);
		dialogView.setBackgroundColor(context.getResources().getColor(R.color.black_20_color));
		dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		myDialog.setContentView(dialogView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		
		// A tap on the full-screen container dismisses the dialog.
		dialogView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}

	public Dialog getMyDialog() {
		return this.myDialog;
	}

	public void onShow() {
		myDialog.show();
	}

	public void onDimess() {
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}
}
