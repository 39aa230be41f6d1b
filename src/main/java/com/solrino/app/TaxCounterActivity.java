/*
 * Works out home-purchase costs from a unit price and an area. Deed tax depends on a first-home
 * flag and the area, and stamp tax is a flat rate. The notary fee is tiered by the total price,
 * and the handling fee is charged per unit of area. The first-home flag is a label changed through
 * a yes/no popup, whose buttons feed into the same onClick as the calculate button. Results are
 * shown to two decimals.
 */
package com.solrino.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solrino.app.common.ApplicationUtils;
import com.umeng.analytics.MobclickAgent;

public class TaxCounterActivity extends SherlockActivity implements OnClickListener{
	
	private EditText counter_price;
	private EditText counter_area;
	private TextView contarct_tax;
	private TextView stamp_tax;
	private TextView gz_tax;
	private TextView poundage;
	private Button count;
	/**
	 * Holds "是" or "否". The text is compared directly when choosing the deed-tax rate.
	 */
	private TextView first_house_id;
	private LinearLayout linearLayout_tax;
	/**
	 * Created anew each time the popup opens. The yes and no cases use it to dismiss it.
	 */
	private PopupWindow pop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getSupportActionBar();
		this.getSupportActionBar().setDisplayShowHomeEnabled(false); 
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("税费计算器");
		setContentView(R.layout.activity_tax_counter);
		
		counter_price = (EditText) findViewById(R.id.counter_price);
		counter_area = (EditText) findViewById(R.id.counter_area);
		contarct_tax = (TextView) findViewById(R.id.contarct_tax);
		stamp_tax = (TextView) findViewById(R.id.stamp_tax);
		gz_tax = (TextView) findViewById(R.id.gz_tax);
		poundage = (TextView) findViewById(R.id.poundage);
		count = (Button) findViewById(R.id.count);
		count.setOnClickListener(this);
		
		first_house_id = (TextView) findViewById(R.id.first_house_id);
		linearLayout_tax = (LinearLayout) findViewById(R.id.linearLayout_tax);
		linearLayout_tax.setOnClickListener(this);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	        case android.R.id.home:  
	                finish();
	                return false;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_tax:
			showTaxPopWin(v);
			break;
			
		case R.id.count:
			//隐藏软键盘
			ApplicationUtils.hideIme(this);
			String priceText = counter_price.getText().toString();
			String areaText = counter_area.getText().toString();
			// 数字键盘上只有一个"."也算未输入, 否则无法转为数字
			if(priceText.equals("") || priceText.equals(".")){
				ApplicationUtils.showToastShort(this, "请输入单价");
			}else if(areaText.equals("") || areaText.equals(".")){
				ApplicationUtils.showToastShort(this, "请输入购房面积");
			}else{
				
				float price = Float.parseFloat(priceText);
				float area = Float.parseFloat(areaText);
				float total = price*area;//购房总额
				float qs = 0;//契税
				float yhs = 0;//印花税
				float gzf = 0;//公证费
				float sxf = 0;//手续费
				
				// For a first home, the rate is 1% up to area 90, 1.5% up to 144, and 3% above
				// that. Other homes pay 3%. Price 20000 and area 100 give a total of 2,000,000, so
				// qs is 30,000.
				if("是".equals(first_house_id.getText().toString())){//是首套
					if(area<=90){
						qs = (float) (total*0.01);
					}else if(area>=90 && area<=144){
						qs = (float) (total*0.015);
					}else if(area>144){
						qs = (float) (total*0.03);
					}
				}else{
					qs = (float) (total*0.03);
				}
				
				// Stamp tax is 0.05%, so a total of 2,000,000 gives 1000.
				yhs = (float) (total*0.0005);
				
				// Each band fee is the full fee of one lower tier. For example, 500000×0.003 is
				// 1500, 4,500,000×0.0025 is 11250, and 50,000,000×0.0005 is 25000. Each tier then
				// adds its own rate only on the part above its lower bound.
				float bandFee1 = 1500;
				float bandFee2 = 11250;
				float bandFee3 = 10000;
				float bandFee4 = 15000;
				float bandFee5 = 30000;
				float bandFee6 = 25000;
				
				// Up to 500000, the fee is 0.3% with a floor of 200, so a total of 50000 pays 200
				// rather than 150. A total of 0 leaves gzf at 0.
				if(total>0 && total<=500000){
					gzf = (float) (total*0.003);
					if(gzf<200){
						gzf = 200;
					}
				}else if(total>500000 && total<=5000000){
					// A total of 2,000,000 gives 1,500,000×0.0025 + 1500, which is 5250.
					gzf =(float) ((total-500000)*0.0025*1+bandFee1);
				}else if(total>5000000 && total<=10000000){
					gzf =(float) ((total-5000000)*0.002*1+bandFee1+bandFee2);
				}else if(total>10000000 && total<=20000000){
					gzf =(float) ((total-10000000)*0.0015*1+bandFee1+bandFee2+bandFee3);
				}else if(total>=20000000 && total<=50000000){
					gzf =(float) ((total-20000000)*0.001*1+bandFee1+bandFee2+bandFee3+bandFee4);
				}else if(total>=50000000 && total<=100000000){
					gzf =(float) ((total-50000000)*0.0005*1+bandFee1+bandFee2+bandFee3+bandFee4+bandFee5);
				}else if(total>=100000000){
					gzf =(float) ((total-100000000)*0.0001*1+bandFee1+bandFee2+bandFee3+bandFee4+bandFee5+bandFee6);
				}
				// The handling fee is 3 per unit of area, so an area of 100 gives 300.
				sxf = area*3;
				
				contarct_tax.setText(String.format("%.2f", qs));
				stamp_tax.setText(String.format("%.2f", yhs));
				gz_tax.setText(String.format("%.2f", gzf));
				poundage.setText(String.format("%.2f", sxf));
			}
			
			break;
			
		// These ids belong to the popup's buttons, so these cases only run after showTaxPopWin has
		// set pop.
		case R.id.yes:
			pop.dismiss();
			first_house_id.setText("是");
			break;
			
		case R.id.no:
			pop.dismiss();
			first_house_id.setText("否");
			break;

		default:
			break;
		}
		
	}

	private void showTaxPopWin(View v) {
		
		View taxPopView = View.inflate(this, R.layout.view_dialog_tax, null);
		Button yes = (Button) taxPopView.findViewById(R.id.yes);
		Button no = (Button) taxPopView.findViewById(R.id.no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		
		// Width is a fixed 700 pixels. Passing true makes the popup focusable.
		pop = new PopupWindow(taxPopView, 700, LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable before touches outside it will dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(first_house_id, 80, 40);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(v);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
