/*
 * Shows a long, centered toast with a custom background and a sad-face image placed before its
 * text. One overload uses the caller's context and fixed text. The other builds the toast from the
 * application instance with the given text and goes through the shared static field.
 */
package com.solrino.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrino.app.MyApplication;
import com.solrino.app.R;

/**
 * 带哭脸图标的自定义提示
 */
public class MyToast {

    public static Toast toast = null;

    /**
     * Sad toast.
     *
     * @param mContext the context
     */
    public static void showSorry(Context mContext) {
        // This local hides the static field, so this overload never reads or changes the shared
        // toast.
        Toast toast = Toast.makeText(mContext, "没抢到！下次要更快", Toast.LENGTH_LONG);
        //居中显示
        toast.setGravity(Gravity.CENTER, 0, 0);

        // The cast expects the default view from makeText to be a LinearLayout.
        LinearLayout toastView = (LinearLayout) toast.getView();

        //设置背景
        toastView.setBackgroundResource(R.drawable.shape_toast_view);


        // The image is added at index 0, so it appears before the message text.
        ImageView sadIcon = new ImageView(mContext);

        sadIcon.setImageResource(R.drawable.sad);

        //在Toast的方法里添加一个View对象
        toastView.addView(sadIcon, 0);

        toast.show();
    }

    /**
     * Sad toast.
     *
     * @param mContext the context (unused, the application context is used)
     * @param textStr  the text to show
     */
    public static void showSorry(final Context mContext, String textStr) {
        final MyApplication myApplication = MyApplication.getInstance();
        // The field is cleared right after show, so this branch builds a new toast each time
        // unless the field was set elsewhere.
        if (toast == null) {
            toast = Toast.makeText(myApplication, textStr, Toast.LENGTH_LONG);

            //居中显示
            toast.setGravity(Gravity.CENTER, 0, 0);

            LinearLayout toastView = (LinearLayout) toast.getView();

            //设置背景
            toastView.setBackgroundResource(R.drawable.shape_toast_view);

            ImageView sadIcon = new ImageView(myApplication);

            sadIcon.setImageResource(R.drawable.sad);

            //在Toast的方法里添加一个View对象
            toastView.addView(sadIcon, 0);

            toast.show();

            toast = null;
        } else {
            // Cancelling hides the held toast, and no new text is shown on this call.
            toast.cancel();
            toast = null;
        }
    }


}
