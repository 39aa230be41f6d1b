/*
 * A debug settings screen where a user turns a debug flag on or off and, while it is on, enters a
 * custom server address that becomes the app's base URL. The intent action picks the mode: "log"
 * shows the stored local log with editing disabled, "login" shows the log with editing still
 * allowed, and any other action hides the log. The checkbox saves the debug flag to preferences as
 * soon as it changes. The address is saved only by saveNewIp, which runs on each exit path: the
 * back button, the home/up item and the back view.
 */
package com.solrino.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.common.AppConstant;
import com.solrino.app.common.AppPref;
import com.solrino.app.common.ApplicationUtils;

/**
 * 调试界面
 */
public class HideTestActivity extends SherlockActivity {


    public static final String BETA_OPEN = "BetaOpen";

    /**
     * Its enabled state gates saveNewIp, so in "log" mode leaving the screen saves nothing and
     * changes no base URL.
     */
    private EditText ipEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidesetview);
        finish();
        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("调试设置");
        final View backview = findViewById(R.id.back_btn);
        final View setip_view = findViewById(R.id.setip_view);
        final View logLayout = findViewById(R.id.logLayout);
        ipEditText = (EditText) findViewById(R.id.ip_editText);
        final CheckBox checkBoxbeta = (CheckBox) findViewById(R.id.checkbox_beta);

        if ("log".equals(getIntent().getAction())) {
            logLayout.setVisibility(View.VISIBLE);
            ipEditText.setEnabled(false);
            checkBoxbeta.setEnabled(false);
            TextView logStrTextView = (TextView) findViewById(R.id.logStrTextView);
            logStrTextView.setText(AppPref.getLocalLog(getApplicationContext()));
        } else {
            ipEditText.setEnabled(true);
            checkBoxbeta.setEnabled(true);
            logLayout.setVisibility(View.GONE);
            if ("login".equals(getIntent().getAction())) {
                logLayout.setVisibility(View.VISIBLE);
                TextView logStrTextView = (TextView) findViewById(R.id.logStrTextView);
                logStrTextView.setText(AppPref.getLocalLog(getApplicationContext()));
            }
        }

        // The address row starts out matching the stored debug flag; afterwards the checkbox
        // listener keeps it in sync.
        if(AppPref.getDeBugState(this)){
            setip_view.setVisibility(View.VISIBLE);
        }else{
            setip_view.setVisibility(View.GONE);
        }

        ipEditText.setText(AppPref.getCustomeIP(MyApplication.getInstance()).replace("http://",""));

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNewIp();
                finish();
            }
        });

        // This runs before the listener is attached, so restoring the saved state does not save it
        // again.
        checkBoxbeta.setChecked(AppPref.getDeBugState(this));

        checkBoxbeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setip_view.setVisibility(View.VISIBLE);
                } else {
                    setip_view.setVisibility(View.GONE);
                }
                AppPref.saveDeBugState(HideTestActivity.this, isChecked);
            }

        });
    }

    @Override
    public void onBackPressed() {
        saveNewIp();
        super.onBackPressed();
    }

    private void saveNewIp()
    {
        if (ipEditText.isEnabled()) {
            if (AppPref.getDeBugState(this)) {
                String ipStr = ipEditText.getText().toString();
                if (!TextUtils.isEmpty(ipStr)) {
                    AppPref.saveCustomeIP(MyApplication.getInstance(), "http://" + ipStr);
                }
                AppConstant.BASE_URL =   AppPref.getCustomeIP(this);
            } else {
                AppConstant.BASE_URL =   "http://api.example:82";
                AppPref.saveCustomeIP(MyApplication.getInstance(), null);
            }
            ApplicationUtils.showToastShort(MyApplication.getInstance(), "当前IP:" + AppConstant.BASE_URL);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                saveNewIp();
                finish();
                // This returns false even though the item was handled, because the activity is
                // already finishing.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
