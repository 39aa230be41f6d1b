/*
 * Computes commercial mortgage repayments from either a unit price and area or a loan total, and
 * starts CalculationResult with the figures as string extras. onCreateView wires each selector row
 * to onClick, which opens a full-screen list popup through showMortgageRatioPopWin. The popup's
 * item listener writes the choice into that row's TextView and updates shared state: isInterest,
 * isUnitPrice, year and rates_loan. The submit button checks the inputs of the active mode, then
 * calls Set_Business_loan_Unit_Price or Set_Business_loan_Loan, which read rates_loan and the hint
 * TextViews back. init must run before any popup, because the listener indexes the tables it loads
 * by list position.
 */
package com.solrino.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.app.adapter.MortgageRatioAdapter;
import com.solrino.app.reqdatamode.SerializableMap;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment that acts as the click listener for its own rows and for each popup's title view, so
 * onClick dispatches on view id.
 */
public class LoanFragment extends Fragment implements android.view.View.OnClickListener {

	/**
	 * Holds only the most recently created popup; the text_back click dismisses whatever this
	 * refers to.
	 */
	private PopupWindow pop;
	private ListView tv_mortgageRatio;
	private EditText et_unit_price, et_area, et_loan1;
	private TextView textPayMent,textCalculation,textHintMortgageRatio, textHintMortgageYears, textHintRates,textHintMortgageYears4, textHintRates4;
	private TextView tv_rates_loan, tv_rates_loan2, text_back;
	private MortgageRatioAdapter mortgageRatioAdapter;
	/**
	 * selectedItem is the last chosen list text; years is scratch text reused by the listener and
	 * both calculations.
	 */
	private String selectedItem,years;
	/**
	 * rates_loan is the current annual rate text ending in "%", read by both calculations; rates
	 * holds the rate selector's label while a year choice is handled.
	 */
	private String rates_loan, rates;
	/**
	 * Year counts indexed by position in the years list; the chosen entry is parsed into year.
	 */
	private String[] years_value;
	/**
	 * True for position 0 of the payment popup (equal installments), false for position 1 (equal
	 * principal).
	 */
	private boolean isInterest = true;
	/**
	 * True while include_1 (unit price and area inputs) is shown, false while include_2 (loan
	 * total input) is shown.
	 */
	private boolean isUnitPrice = true;
	private boolean isImg = true;
	private View include_1;
	private View include_2;
	/**
	 * Tables 1 to 4 are indexed by position in the rate list and picked by the loan-year bracket;
	 * tables 5 to 7 are indexed by position in the years list and picked by the rate label.
	 */
	private String[] sp_business_loan_interest_rates1;
	private String[] sp_business_loan_interest_rates2;
	private String[] sp_business_loan_interest_rates3;
	private String[] sp_business_loan_interest_rates4;
	private String[] sp_business_loan_interest_rates5;
	private String[] sp_business_loan_interest_rates6;
	private String[] sp_business_loan_interest_rates7;
	
	
	private static final String ARG_POSITION = "position";
	/**
	 * Loan years last chosen for the active mode; it picks which of tables 1 to 4 a rate choice
	 * reads.
	 */
	private int year = 20;
	// 另一计算方式(按单价/按总价)的年限和利率, 切换方式时与year、rates_loan互换
	private int otherYear = 20;
	private String otherRates_loan;
	
	/**
	 * Stores the position in the arguments under ARG_POSITION.
	 */
	public static LoanFragment newInstance(int position) {
		LoanFragment f = new LoanFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment framework.
		View mainView = inflater.inflate(R.layout.fragment_loan, null);
		
		Button btn_comit1 = (Button) mainView.findViewById(R.id.btn_comit1);
		btn_comit1.setOnClickListener(this);
		View relativelayout_payment = mainView.findViewById(R.id.relativelayout_payment);
		relativelayout_payment.setOnClickListener(this);
		View layout_accumulation = mainView.findViewById(R.id.layout_accumulation);
		layout_accumulation.setOnClickListener(this);
		textPayMent = (TextView) mainView.findViewById(R.id.textPayMent);
		include_1 = mainView.findViewById(R.id.include_1);
		include_2 = mainView.findViewById(R.id.include_2);
		textCalculation = (TextView) mainView.findViewById(R.id.textCalculation);
		View relativeLayout_mortgageRatio = mainView.findViewById(R.id.relativeLayout_mortgageRatio);
		relativeLayout_mortgageRatio.setOnClickListener(this);
		tv_rates_loan = (TextView) mainView.findViewById(R.id.tv_rates_loan);
		textHintMortgageRatio = (TextView) mainView.findViewById(R.id.textHintMortgageRatio);
		View relativeLayout_mortgageYears = mainView.findViewById(R.id.relativeLayout_mortgageYears);
		relativeLayout_mortgageYears.setOnClickListener(this);
		textHintMortgageYears = (TextView) mainView.findViewById(R.id.textHintMortgageYears);
		View relativeLayout_rates = mainView.findViewById(R.id.relativeLayout_rates);
		relativeLayout_rates.setOnClickListener(this);
		textHintRates = (TextView) mainView.findViewById(R.id.textHintRates);
		et_unit_price = (EditText) mainView.findViewById(R.id.et_unit_price);// 单价
		et_area = (EditText) mainView.findViewById(R.id.et_area);// 面积
		et_loan1 = (EditText) mainView.findViewById(R.id.et_loan1);// 贷款总额
		textHintMortgageYears4 = (TextView) mainView.findViewById(R.id.textHintMortgageYears4);
		tv_rates_loan2 = (TextView) mainView.findViewById(R.id.tv_rates_loan2);
		View relativeLayout_mortgageYears4 = mainView.findViewById(R.id.relativeLayout_mortgageYears4);
		relativeLayout_mortgageYears4.setOnClickListener(this);
		View relativeLayout_rates4= mainView.findViewById(R.id.relativeLayout_rates4);
		relativeLayout_rates4.setOnClickListener(this);
		textHintRates4 = (TextView) mainView.findViewById(R.id.textHintRates4);
		
		// Runs after the views are found; the rate tables and years_value it loads are needed by
		// the first popup selection.
		init();
		
		return mainView;
	}
	
	public void init(){		
		sp_business_loan_interest_rates1 = getResources().getStringArray(R.array.sp_business_loan_interest_rates1);
		sp_business_loan_interest_rates2 = getResources().getStringArray(R.array.sp_business_loan_interest_rates2);
		sp_business_loan_interest_rates3 = getResources().getStringArray(R.array.sp_business_loan_interest_rates3);
		sp_business_loan_interest_rates4 = getResources().getStringArray(R.array.sp_business_loan_interest_rates4);
		sp_business_loan_interest_rates5 = getResources().getStringArray(R.array.sp_business_loan_interest_rates5);
		sp_business_loan_interest_rates6 = getResources().getStringArray(R.array.sp_business_loan_interest_rates6);
		sp_business_loan_interest_rates7 = getResources().getStringArray(R.array.sp_business_loan_interest_rates7);
		years_value = getResources().getStringArray(R.array.years_value);
		// Both modes start from the same rate text, so switching mode before any rate choice keeps
		// this value.
		rates_loan = "6.55%";
		otherRates_loan = rates_loan;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.relativelayout_payment:
			
			// Position 0 sets isInterest to true and position 1 sets it to false in the popup
			// listener.
			String[] mItems = {"等额本息", "等额本金"};
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(), mItems, textPayMent, "payment", "付款方式");
			
			break;
		case R.id.layout_accumulation:
			
			// Position 0 selects unit-price mode and position 1 selects loan-total mode; the
			// listener swaps the per-mode year and rate.
			mItems = new String[]{"按单价计算", "按总价计算"};
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(), mItems, textCalculation, "calculation", "计算方式");
			
			break;
		case R.id.btn_comit1:
			Intent intent = new Intent(getActivity(), CalculationResult.class);
			// A trimmed value of "." is rejected as well as empty text, because
			// Double.parseDouble(".") throws NumberFormatException.
			if (isUnitPrice) {	
				if ((!TextUtils.isEmpty(et_unit_price.getText().toString().trim())) 
						&& (!et_unit_price.getText().toString().trim().equals("."))) {
					if ((!TextUtils.isEmpty(et_area.getText().toString().trim())) 
							&& (!et_area.getText().toString().trim().equals("."))) {
						
						Set_Business_loan_Unit_Price(isInterest, intent);
					} else {
						Toast.makeText(getActivity(), "请输入面积", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "请输入单价", Toast.LENGTH_LONG).show();
				}
			} else if (!isUnitPrice) {
				if ((!TextUtils.isEmpty(et_loan1.getText().toString().trim()))
						&& (!et_loan1.getText().toString().trim().equals("."))) {
					
					Set_Business_loan_Loan(isInterest, intent);
				} else {
					Toast.makeText(getActivity(), "请输入贷款总额", Toast.LENGTH_LONG).show();
				}
			}
			
			break;
		case R.id.relativeLayout_mortgageYears4:
			
			String[] mItems_mortgageYears4 = getResources().getStringArray(R.array.sp_years);
			showMortgageRatioPopWin(v, mItems_mortgageYears4, textHintMortgageYears4, "normal", "按揭年数");
			
			break;
		case R.id.relativeLayout_rates4:
			
			mItems = getResources().getStringArray(R.array.sp_rates);
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(), mItems, textHintRates4, "normal", "利率");
			
			break;		
		// Title view of the popup; its click closes the popup held in pop.
		case R.id.text_back:
			
			pop.dismiss();
			
			break;
		case R.id.relativeLayout_mortgageRatio:
			
			mItems = getResources().getStringArray(R.array.sp_choice_interest);
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(), mItems, textHintMortgageRatio, "normal", "按揭成数");
			
			break;
		case R.id.relativeLayout_mortgageYears:
			
			String[] mItems2 = getResources().getStringArray(R.array.sp_years);
			showMortgageRatioPopWin(v, mItems2, textHintMortgageYears, "normal", "按揭年数");
			
			break;
		case R.id.relativeLayout_rates:
			
			mItems = getResources().getStringArray(R.array.sp_rates);
			showMortgageRatioPopWin(v, mItems, textHintRates, "normal", "利率");
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 按揭的PopupWindow
	 * 
	 * @param v
	 */
	@SuppressLint("InflateParams")
	private void showMortgageRatioPopWin(View v, final String[] data, final TextView text,
			final String menthod, String poptitle) {
		// Each call builds a new view, popup and adapter, replacing pop, text_back and
		// mortgageRatioAdapter.
		View pop_view = View.inflate(getActivity(), R.layout.mortgage_ratio, null);
		text_back = (TextView)pop_view.findViewById(R.id.text_back);
		text_back.setOnClickListener(this);
		text_back.setText(poptitle);
		// The row's current text is passed to the adapter so the matching entry shows as selected.
		String currentSelectStr = text.getText().toString();
		
		// Full-screen popup; the background drawable together with outside-touchable and focusable
		// lets outside touches and the back key dismiss it.
		pop = new PopupWindow(pop_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		// 动画效果
		pop.setAnimationStyle(R.style.popup_in_out);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		tv_mortgageRatio = (ListView) pop_view.findViewById(R.id.tv_mortgageRatio);
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
		mortgageRatioAdapter = new MortgageRatioAdapter(getActivity(), data);
		mortgageRatioAdapter.setCurrentStr(currentSelectStr);
		tv_mortgageRatio.setAdapter(mortgageRatioAdapter);
		
		
		tv_mortgageRatio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (menthod.equals("calculation")) {
					// The swap runs only when the mode actually changes. Example: unit-price mode
					// with year 30 switches to loan total, so year takes otherYear 20 and
					// otherYear keeps 30 for switching back.
					if (isUnitPrice != (position == 0)) {
						int y = year;
						year = otherYear;
						otherYear = y;
						String r = rates_loan;
						rates_loan = otherRates_loan;
						otherRates_loan = r;
					}
					if (position == 0) {
						isUnitPrice = true;
						include_1.setVisibility(View.VISIBLE);
						include_2.setVisibility(View.GONE);
					} else if (position == 1) {
						isUnitPrice = false;
						include_2.setVisibility(View.VISIBLE);
						include_1.setVisibility(View.GONE);
					}
				} else if (menthod.equals("payment")) {
					if (position == 0) {
						isInterest = true;
					} else if (position == 1) {
						isInterest = false;
					}
				}
				// isImg flips on each selection that closes the popup, and the tapped row's image
				// is shown or hidden according to the new value.
				ImageView item_img = (ImageView) view.findViewById(R.id.item_img);
				selectedItem = data[position];
				if (pop.isShowing()) {
					pop.dismiss();
					isImg = !isImg;
					if (isImg) {
						item_img.setVisibility(View.VISIBLE);
					} else  {
						item_img.setVisibility(View.GONE);
					}
				}
				text.setText(selectedItem);

				// A year choice sets year from years_value at the same position, then re-reads the
				// rate label of the active mode to pick from tables 5 to 7.
				if (text.getId() == R.id.textHintMortgageYears || text.getId() == R.id.textHintMortgageYears4){
					
					years = years_value[position];
					year = Integer.parseInt(years);//保存所选年限
					if (isUnitPrice) {						
						rates = textHintRates.getText().toString();
						years = textHintMortgageYears.getText().toString();						
					} else {
						rates = textHintRates4.getText().toString();
						years = textHintMortgageYears4.getText().toString();
					}
					
					// When the label matches none of the three strings, rates_loan keeps its
					// earlier value and is only redisplayed.
					if (rates.equals("12年7月6日基准利率")) {
						rates_loan = sp_business_loan_interest_rates5[position];
					} else if (rates.equals("12年7月6日利率上限(1.1倍)")) {
						rates_loan = sp_business_loan_interest_rates6[position];
					} else if (rates.equals("12年7月6日利率下限(85折)")) {
						rates_loan = sp_business_loan_interest_rates7[position];
					} 
					if (text.getId() == R.id.textHintMortgageYears) {
						tv_rates_loan.setText("商业贷款利率：" + rates_loan);
					} else if (text.getId() == R.id.textHintMortgageYears4) {
						tv_rates_loan2.setText("商业贷款利率：" + rates_loan);
					}
				} 
				// The year bracket picks the table and the tapped position picks the entry.
				// Example: year 4 reads sp_business_loan_interest_rates3[position], and year 20
				// falls to table 4.
				if (text.getId() == R.id.textHintRates || text.getId() == R.id.textHintRates4) {
					if (year == 1) {
						rates_loan = sp_business_loan_interest_rates1[position];
					} else if (year == 2 || year == 3) {
						rates_loan = sp_business_loan_interest_rates2[position];
					} else if (year == 4 || year == 5) {
						rates_loan = sp_business_loan_interest_rates3[position];						
					} else {
						rates_loan = sp_business_loan_interest_rates4[position];
					}
					if (text.getId() == R.id.textHintRates) {
						tv_rates_loan.setText("商业贷款利率：" + rates_loan);
					} else if (text.getId() == R.id.textHintRates4) {
						tv_rates_loan2.setText("商业贷款利率：" + rates_loan);
					}
				} 
				// Marks the chosen text before redrawing, although the popup has already been
				// dismissed by this point.
				mortgageRatioAdapter.setCurrentStr(selectedItem);
				mortgageRatioAdapter.notifyDataSetChanged();
			}
		});
		
		
	}
	
	/**
	 * 按单价计算的房贷
	 * 入参：单价、面积、贷款比例、贷款期数、利率
	 * @param isInterest 是否等额本息
	 */
	public void Set_Business_loan_Unit_Price(boolean isInterest, Intent intent) {
		// Equal principal: the principal is split evenly across the months, and each month's
		// interest is charged on the principal still owed.
		if (!isInterest) {
			// 单价
			double unit_price =  Double.parseDouble(et_unit_price.getText().toString());
			// 面积
			double area = Double.parseDouble(et_area.getText().toString());
			// 按揭成数
			double cheng = Double.parseDouble(textHintMortgageRatio.getText().toString().substring(0,1)) / 10;
			// 按揭年数
			years = textHintMortgageYears.getText().toString();
			// 贷款月数
			int yueShu = Integer.parseInt(years.substring(years.indexOf("(") + 1, years.indexOf("期")));
			// 年利率
			double liLv = Double.parseDouble(rates_loan.replace("%", ""));
			
			double yueJun = unit_price * area * cheng / yueShu;
			double yueLilv = (liLv / 100 / 12);//月利率
			
			double zongJia = unit_price * area; //总价
			double daiZong = zongJia * cheng;
			double zongHuan = 0;
			Map<String, String> zongHuans = new HashMap<String, String>();
			// Example: a loan of 120000 over 12 months at 6% gives a monthly rate of 0.005 and
			// yueJun of 10000. Month 1 is 10000 + 120000*0.005 = 10600, month 12 is 10000 +
			// 10000*0.005 = 10050, and the total is 123900.
			for (int i = 0; i < yueShu; i++) {
				double yueHuan = yueJun + (unit_price * area * cheng - yueJun * i)* yueLilv;
				// Keys are month numbers starting at "1"; the map travels to the result screen as
				// a SerializableMap extra.
				zongHuans.put(String.valueOf(i + 1), getStringData(yueHuan));
				zongHuan += yueHuan;
			}
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setZongHuans(zongHuans);
			// Interest is the total repaid minus the loan, and the down payment is the price minus
			// the loan.
			double zhiLi = zongHuan - daiZong;  //支利
			double shouFu = zongJia - daiZong;  //首付
			intent.putExtra("zongHuans", serializableMap);
			intent.putExtra("zongJia", getStringData(zongJia));
			intent.putExtra("daiKuan", getStringData(daiZong));
			intent.putExtra("zongHuan", getStringData(zongHuan));
			intent.putExtra("huanLi", getStringData(zhiLi));
			intent.putExtra("shouYue", getStringData(shouFu));
			intent.putExtra("yueShu", String.valueOf(yueShu));
			startActivity(intent);	
		} else {
			// 单价
			double unit_price =  Double.parseDouble(et_unit_price.getText().toString());
			// 面积
			double area = Double.parseDouble(et_area.getText().toString());
			// 按揭成数
			double cheng = Double.parseDouble(textHintMortgageRatio.getText().toString().substring(0,1)) / 10;
			// 按揭年数
			years = textHintMortgageYears.getText().toString();
			// 贷款月数
			int yueShu = Integer.parseInt(years.substring(years.indexOf("(") + 1, years.indexOf("期")));
			double zongJia = unit_price * area; //总价
			double daiKuan = zongJia * cheng;  //贷款
			double shouYue = zongJia - daiKuan;  //首付
			double liLv = Double.parseDouble(rates_loan.replace("%", ""));
			double yueLilv = (liLv / 100 / 12);//月利率
			// Equal-installment annuity formula. Example: a loan of 100000 at 0.005 per month over
			// 12 months gives 1.005^12 ≈ 1.06168, so yueHuan ≈ 500*1.06168/0.06168 ≈ 8606.64, a
			// total of about 103279.7.
			double yueHuan = daiKuan * yueLilv * Math.pow(1+yueLilv, yueShu) / (Math.pow(1+yueLilv, yueShu) - 1);
			double zongHuan = yueHuan * yueShu; //总还    
			double huanLi = zongHuan - daiKuan;  //还利
			intent.putExtra("zongJia", getStringData(zongJia));
			intent.putExtra("daiKuan", getStringData(daiKuan));
			intent.putExtra("zongHuan", getStringData(zongHuan));
			intent.putExtra("huanLi", getStringData(huanLi));
			intent.putExtra("shouYue", getStringData(shouYue));
			intent.putExtra("yueShu", String.valueOf(yueShu));
			intent.putExtra("yueHuan", getStringData(yueHuan));
			startActivity(intent);
		}
	}
	//入参int   出参string
	private String getStringData(int data) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf.format(data);
	}
	
	/**
	 * 按贷款总额计算的房贷
	 * 入参：贷款并带利率
	 * @param isInterest 是否等额本息
	 */
	public void Set_Business_loan_Loan(boolean isInterest, Intent intent) {
		if (!isInterest) {
			String moneyStr = et_loan1.getText().toString().trim();
			// The entered amount is in units of ten thousand. Example: "50" becomes 500000.
			Double daiZong = Double.parseDouble(moneyStr) * 10000;
			
			// 按揭年数
			years = textHintMortgageYears4.getText().toString();
			// 贷款月数
			int yueShu = Integer.parseInt(years.substring(years.indexOf("(") + 1, years.indexOf("期")));
			// 年利率
			double liLv = Double.parseDouble(rates_loan.replace("%", ""));
			double yueLilv = (liLv / 100 / 12);//月利率
			double yueJun = daiZong / yueShu;
			double zongHuan = 0;
			Map<String, String> zongHuans = new HashMap<String, String>();
			for (int i = 0; i < yueShu; i++) {
				// Same monthly schedule as the unit-price branch, with the entered total as the
				// principal.
				double yueHuan = yueJun + (daiZong - yueJun * i)* yueLilv;
				zongHuans.put(String.valueOf(i + 1), getStringData(yueHuan));
				zongHuan += yueHuan;
			}
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setZongHuans(zongHuans);
			double zhiLi = zongHuan - daiZong;  //支利
			intent.putExtra("zongHuans", serializableMap);
			intent.putExtra("daiKuan", getStringData(daiZong));
			intent.putExtra("zongHuan", getStringData(zongHuan));
			intent.putExtra("huanLi", getStringData(zhiLi));
			intent.putExtra("yueShu", String.valueOf(yueShu));
			startActivity(intent);	
		} else {
			
			String moneyStr = et_loan1.getText().toString().trim();
			Double daiZong = Double.parseDouble(moneyStr) * 10000;
			// 按揭年数
			years = textHintMortgageYears4.getText().toString();
			// 贷款月数
			int yueShu = Integer.parseInt(years.substring(years.indexOf("(") + 1, years.indexOf("期")));
			// 年利率
			double liLv = Double.parseDouble(rates_loan.replace("%", ""));
			double yueLilv = (liLv / 100 / 12);//月利率
			// Same annuity formula as the unit-price branch, applied to the entered total.
			double yueHuan = daiZong * yueLilv * Math.pow(1+yueLilv, yueShu) / (Math.pow(1+yueLilv, yueShu) - 1);
			double zongHuan = yueHuan * yueShu; //总还    
			double huanLi = zongHuan - daiZong;  //还利
			// This branch sends the loan amount under "zongJia" and sends no "daiKuan" or
			// "shouYue" extras.
			intent.putExtra("zongJia", getStringData(daiZong));
			intent.putExtra("zongHuan", getStringData(zongHuan));
			intent.putExtra("huanLi", getStringData(huanLi));
			intent.putExtra("yueShu", String.valueOf(yueShu));
			intent.putExtra("yueHuan", getStringData(yueHuan));
			startActivity(intent);
		}
	}
	
	/**
	 * Formats with US symbols and no grouping. The default format keeps at most three fraction
	 * digits and rounds, and the text is then cut to two decimals.
	 */
	private String getStringData(Double data) {
		String truedata;
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		truedata = nf.format(data);
		
		if(truedata.indexOf(".")!= -1){
			// The test passes when there are at least two fraction digits. Example: "1234.568" has
			// 8-4+1 = 5, so it is cut to "1234.56"; "1234.5" has 6-4+1 = 3, so it becomes
			// "1234.50".
			if(truedata.length()-truedata.indexOf(".")+1 >= 4){
				truedata=truedata.substring(0,truedata.indexOf(".")+3);
			}else{
				truedata=truedata.substring(0,truedata.indexOf(".")+2)+"0";
			}
		}else{
			// Whole numbers get two zero decimals. Example: "1234" becomes "1234.00".
			truedata=truedata+".00";
		}
		return truedata;
	}
	
	//友盟统计
	@Override
	public void onPause() {
	    super.onPause();
	    // Ends the analytics page session that onResume starts under the same page name.
	    MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Starts the analytics page session; the matching end call is in onPause.
	    MobclickAgent.onPageStart("MainScreen"); 
	}
}
