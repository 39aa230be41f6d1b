/*
 * Shows a loan calculation's results, which arrive as string extras in the intent. onCreate sets
 * up the action bar and layout. initview looks up each value TextView and the row that holds it,
 * and setdata then fills the values and hides every row whose value is null, empty or the text
 * "null". When the "zongHuans" SerializableMap extra is present, a clickable row is shown, and
 * onClick forwards that same map to Activity_Average_monthly_repayment.
 */
package com.solrino.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.reqdatamode.SerializableMap;

//计算结果
public class CalculationResult extends SherlockActivity implements View.OnClickListener {
	// 总价
	private TextView tv_limit_Total;
	// 贷款总额
	private TextView tv_loan_Total;
	// 还款总额
	private TextView tv_repayment_Total;
	// 支付利息
	private TextView tv_payment_Interest;
	// 首月还款
	private TextView tv_first_month_repayment;
	// 贷款月数
	private TextView tv_loan_months;
	// 月均还款
	private TextView tv_monthly_repayment;
	
	/**
	 * Row holding tv_limit_Total. Each ly_ row below holds the tv_ field of the same name, and
	 * setdata hides it when that value is missing.
	 */
	private LinearLayout ly_limit_Total;
	// 贷款总额
	private LinearLayout ly_loan_Total;
	// 还款总额
	private LinearLayout ly_repayment_Total;
	// 支付利息
	private LinearLayout ly_payment_Interest;
	// 首月还款
	private LinearLayout ly_first_month_repayment;
	// 贷款月数
	private LinearLayout ly_loan_months;
	// 月均还款
	private LinearLayout ly_monthly_repayment;
	
	/**
	 * Shown or hidden together with ly_monthly_repayment_list, based on whether the map extra
	 * exists.
	 */
	private View lv_repayment;
	private LinearLayout ly_monthly_repayment_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		getSupportActionBar().setDisplayShowHomeEnabled(false);// 去掉图标
		ab.setDisplayHomeAsUpEnabled(true);// 添加返回键
		ab.setTitle("计算结果");
		setContentView(R.layout.calculation_result);
		// initview must run first, because setdata uses the views it assigns.
		initview();
		setdata();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Up finishes this activity and returns to the previous screen.
		case android.R.id.home:
			finish();
			result = false;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void initview() {
		tv_limit_Total = (TextView) findViewById(R.id.tv_limit_Total);
		tv_loan_Total = (TextView) findViewById(R.id.tv_loan_Total);
		tv_repayment_Total = (TextView) findViewById(R.id.tv_repayment_Total);
		tv_payment_Interest = (TextView) findViewById(R.id.tv_payment_Interest);
		tv_first_month_repayment = (TextView) findViewById(R.id.tv_first_month_repayment);
		tv_loan_months = (TextView) findViewById(R.id.tv_loan_months);
		tv_monthly_repayment = (TextView) findViewById(R.id.tv_monthly_repayment);
		
		ly_monthly_repayment_list = (LinearLayout) findViewById(R.id.ly_monthly_repayment_list);
		// Only this row gets a click listener, so onClick is reached only from it.
		ly_monthly_repayment_list.setOnClickListener(this);
		
		ly_limit_Total =(LinearLayout) findViewById(R.id.ly_limit_Total);
		ly_loan_Total = (LinearLayout) findViewById(R.id.ly_loan_Total);
		ly_repayment_Total = (LinearLayout) findViewById(R.id.ly_repayment_Total);
		ly_payment_Interest = (LinearLayout) findViewById(R.id.ly_payment_Interest);
		ly_first_month_repayment = (LinearLayout) findViewById(R.id.ly_first_month_repayment);
		ly_loan_months = (LinearLayout) findViewById(R.id.ly_loan_months);
		ly_monthly_repayment = (LinearLayout) findViewById(R.id.ly_monthly_repayment);
		lv_repayment = findViewById(R.id.lv_repayment);
		
	}
	
	private void setdata() {
		String zongJia = getIntent().getStringExtra("zongJia");
		String daiKuan = getIntent().getStringExtra("daiKuan");
		String zongHuan = getIntent().getStringExtra("zongHuan");
		String huanLi = getIntent().getStringExtra("huanLi");
		String shouYue = getIntent().getStringExtra("shouYue");
		String yueShu = getIntent().getStringExtra("yueShu");
		String yueHuan = getIntent().getStringExtra("yueHuan");
		
		// The launching intent must carry extras; getExtras() returns null for an intent with
		// none, and the get call would then throw. With extras but no map, the list row and
		// lv_repayment are hidden.
		SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("zongHuans");
		if(serializableMap != null){
			ly_monthly_repayment_list.setVisibility(View.VISIBLE);
			lv_repayment.setVisibility(View.VISIBLE);
		}else{
			ly_monthly_repayment_list.setVisibility(View.GONE);
			lv_repayment.setVisibility(View.GONE);
		}
		
		// The literal text "null" counts as missing, just like null or "", so such a row is
		// hidden.
		if(zongJia != null && !zongJia.equals("") && !zongJia.equals("null")){
			ly_limit_Total.setVisibility(View.VISIBLE);
		}else{
			ly_limit_Total.setVisibility(View.GONE);
		}
		if(daiKuan != null && !daiKuan.equals("") && !daiKuan.equals("null")){
			ly_loan_Total.setVisibility(View.VISIBLE);
		}else{
			ly_loan_Total.setVisibility(View.GONE);
		}
		if(zongHuan != null && !zongHuan.equals("") && !zongHuan.equals("null")){
			ly_repayment_Total.setVisibility(View.VISIBLE);
		}else{
			ly_repayment_Total.setVisibility(View.GONE);
		}
		if(huanLi != null && !huanLi.equals("") && !huanLi.equals("null")){
			ly_payment_Interest.setVisibility(View.VISIBLE);
		}else{
			ly_payment_Interest.setVisibility(View.GONE);
		}
		if(shouYue != null && !shouYue.equals("") && !shouYue.equals("null")){
			ly_first_month_repayment.setVisibility(View.VISIBLE);
		}else{
			ly_first_month_repayment.setVisibility(View.GONE);
		}
		if(yueShu != null && !yueShu.equals("") && !yueShu.equals("null")){
			ly_loan_months.setVisibility(View.VISIBLE);
		}else{
			ly_loan_months.setVisibility(View.GONE);
		}
		if(yueHuan != null && !yueHuan.equals("") && !yueHuan.equals("null")){
			ly_monthly_repayment.setVisibility(View.VISIBLE);
		}else{
			ly_monthly_repayment.setVisibility(View.GONE);
		}
		// Appending "" turns a null extra into the text "null". Its row was already hidden above,
		// so that text is never visible.
		tv_limit_Total.setText(zongJia+"");
		tv_loan_Total.setText(daiKuan+"");
		tv_repayment_Total.setText(zongHuan+"");
		tv_payment_Interest.setText(huanLi+"");
		tv_first_month_repayment.setText(shouYue+"");
		tv_loan_months.setText(yueShu+"");
		tv_monthly_repayment.setText(yueHuan+"");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this,Activity_Average_monthly_repayment.class);
		// The map is read again from the intent rather than a field; this row is visible, and so
		// clickable, only when setdata found the map non-null.
		SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("zongHuans");
		intent.putExtra("zongHuans", serializableMap);
		startActivity(intent);
	}

}
