/*
 * Collects a combined mortgage (a housing accumulation-fund loan plus a commercial loan), lets the
 * user pick the payment method, term and rate tier from popup lists, and hands the computed
 * repayment figures to CalculationResult. The popup's item handler writes shared state
 * (isInterest, year, ratesLoanGjj, ratesBusinessLoan, years) that setCombination later reads when
 * the submit button is pressed, so the last selections decide the result. Rate strings come from
 * resource arrays loaded in onCreate and indexed by the clicked list position. onResume and
 * onPause bracket the page for Umeng analytics.
 */
package com.solrino.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * Acts as the click listener for the payment, term and rate labels, the submit button and each
 * popup's title view, all dispatched by view id in onClick.
 */
public class CombinationFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "CombinationFragment";
	/** 付款方式 */
	private TextView textPayMent;
	/** 公积金贷款额度 */
	private EditText etAccumulationFundLoan;
	/** 商业贷款额度 */
	private EditText etCommercialLoan;
	/** 按揭年数 */
	private TextView textHintMortgageYears;
	/** 利率 */
	private TextView textHintRates;
	private MortgageRatioAdapter mortgageRatioAdapter;
	/**
	 * True selects equal installments (等额本息), false equal principal (等额本金); the default matches
	 * position 0 of the payment list.
	 */
	private boolean isInterest = true;
	private String selectedItem;
	/**
	 * Holds only the most recently opened popup; the title-view click in onClick dismisses this
	 * instance.
	 */
	private PopupWindow pop;
	private TextView text_back;
	private ListView tv_mortgageRatio;// 选择列表
	/**
	 * Reused: setCombination stores the term label here, while the popup handler stores the
	 * years_value entry for the chosen term.
	 */
	private String years;
	private String rates;
	/** 贷款年数对应的公积金 */
	private String[] spAccumulationFundInterestRates1;
	private String[] spAccumulationFundInterestRates2;
	private String[] spAccumulationFundInterestRates3;
	private String[] spAccumulationFundInterestRates4;
	private String[] spAccumulationFundInterestRates5;
	/** 贷款年数对应的商业贷款 */
	private String[] spBusinessLoanInterestRates1;
	private String[] spBusinessLoanInterestRates2;
	private String[] spBusinessLoanInterestRates3;
	private String[] spBusinessLoanInterestRates4;
	private String[] spBusinessLoanInterestRates5;
	private String[] spBusinessLoanInterestRates6;
	private String[] spBusinessLoanInterestRates7;
	/**
	 * Term in years, updated when a term is picked; the default of 20 puts rate selection in the
	 * final branch (more than five years).
	 */
	private int year = 20;
	/**
	 * Annual rates as percent strings; setCombination strips the "%" and parses them, so any value
	 * written here must stay in that form.
	 */
	public String ratesLoanGjj = "4.50%";
	public String ratesBusinessLoan = "6.55%";
	private TextView tvRatesLoanGjj;
	private TextView tvRatesBusinessLoan;
	private String[] years_value;

	/**
	 * Stores the position in the fragment arguments under ARG_POSITION.
	 */
	public static CombinationFragment newInstance(int position) {
		CombinationFragment f = new CombinationFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	private static final String ARG_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // All rate tables are loaded once here; the popup handler indexes them by list position,
        // so each must be at least as long as the list it is paired with.
        spBusinessLoanInterestRates1=getResources().getStringArray(R.array.sp_business_loan_interest_rates1); 
        spBusinessLoanInterestRates2=getResources().getStringArray(R.array.sp_business_loan_interest_rates2); 
        spBusinessLoanInterestRates3=getResources().getStringArray(R.array.sp_business_loan_interest_rates3); 
        spBusinessLoanInterestRates4=getResources().getStringArray(R.array.sp_business_loan_interest_rates4); 
        spBusinessLoanInterestRates5=getResources().getStringArray(R.array.sp_business_loan_interest_rates5); 
        spBusinessLoanInterestRates6=getResources().getStringArray(R.array.sp_business_loan_interest_rates6); 
        spBusinessLoanInterestRates7=getResources().getStringArray(R.array.sp_business_loan_interest_rates7); 
        spAccumulationFundInterestRates1=getResources().getStringArray(R.array.sp_accumulation_fund_interest_rates1); 
        spAccumulationFundInterestRates2=getResources().getStringArray(R.array.sp_accumulation_fund_interest_rates2); 
        spAccumulationFundInterestRates3=getResources().getStringArray(R.array.sp_accumulation_fund_interest_rates3); 
        spAccumulationFundInterestRates4=getResources().getStringArray(R.array.sp_accumulation_fund_interest_rates4); 
        spAccumulationFundInterestRates5=getResources().getStringArray(R.array.sp_accumulation_fund_interest_rates5);
        years_value=getResources().getStringArray(R.array.years_value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 组合贷款
		View mainView = inflater.inflate(R.layout.fragment_combination, null);
		// Caches the input and label views in fields before the listeners below are attached.
		initFirstView(mainView);
		TextView textPayMent = (TextView) mainView
				.findViewById(R.id.textPayMent);
		textPayMent.setOnClickListener(this);

		View comitBtn = mainView.findViewById(R.id.btn_comit);
		comitBtn.setOnClickListener(this);
		return mainView;
	}

	void initFirstView(View mainv) {

		textPayMent = (TextView) mainv.findViewById(R.id.textPayMent);
		etAccumulationFundLoan = (EditText) mainv
				.findViewById(R.id.et_accumulation_fund_loan);
		etCommercialLoan = (EditText) mainv
				.findViewById(R.id.et_commercial_loan);
		tvRatesLoanGjj = (TextView) mainv.findViewById(R.id.tv_rates_loan3);

		tvRatesBusinessLoan = (TextView) mainv
				.findViewById(R.id.tv_rates_accumulation_fund3);
		textHintMortgageYears = (TextView) mainv
				.findViewById(R.id.textHintMortgageYears3);
		textHintMortgageYears.setOnClickListener(this);
		textHintRates = (TextView) mainv.findViewById(R.id.textHintRates3);
		textHintRates.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.textHintMortgageYears3: {
			String[] mItems = getResources().getStringArray(R.array.sp_years);
			showMortgageRatioPopWin(v, mItems, textHintMortgageYears, "normal",
					"按揭年数");
			break;
		}
		case R.id.textHintRates3: {
			String[] mItems = getResources().getStringArray(R.array.sp_rates);
			showMortgageRatioPopWin(v, mItems, textHintRates, "normal", "利率");
			break;
		}
		case R.id.textPayMent:// 付款方式
			String[] mMentITems = { "等额本息", "等额本金" };
			// Anchored to the activity's decor view rather than the clicked label; the popup is
			// centred either way.
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(), mMentITems, textPayMent, "payment",
					"付款方式");
			break;
		// An empty or lone "." amount is rejected before Double.parseDouble runs in
		// setCombination.
		case R.id.btn_comit:// 组合贷款-开始计算
			if (TextUtils.isEmpty(etAccumulationFundLoan.getText().toString()
					.trim())
					|| etAccumulationFundLoan.getText().toString().trim()
							.equals(".")) {

				Toast.makeText(getActivity(), "请输入公积金贷款金额", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(etCommercialLoan.getText().toString()
					.trim())
					|| etCommercialLoan.getText().toString().trim().equals(".")) {

				Toast.makeText(getActivity(), "请输入商业贷款金额", Toast.LENGTH_LONG).show();

			} else {

				// 开始计算
				Intent intent = new Intent(getActivity(),
						CalculationResult.class);
				setCombination(isInterest, intent);
			}

			break;

		// Title view of the current popup; it is only clickable once showMortgageRatioPopWin has
		// created pop.
		case R.id.text_back:
			pop.dismiss();
			break;
		}
	}

	/**
	 * 判断是否 是等额本息合 等额本金
	 * 
	 * @param isInterest
	 */
	public void setCombination(boolean isInterest, Intent intent) {

		// Both branches take amounts in units of ten thousand: an entry of "12" becomes 120000
		// after the multiply.
		if (!isInterest) {
			// 等额本金
			double gongKuan = Double.parseDouble(etAccumulationFundLoan
					.getText().toString())*10000;
			double shangKuan = Double.parseDouble(etCommercialLoan.getText()
					.toString())*10000;

			years = textHintMortgageYears.getText().toString();
			// Month count is the text between "(" and "期" in the term label, e.g. a label like
			// "20年(240期)" yields 240.
			int yueShu = Integer.parseInt(years.substring(
					years.indexOf("(") + 1, years.indexOf("期")));
			double db_rates_accumulation_fund = Double.parseDouble(ratesLoanGjj.replace("%",
					""));
			double db_rates_business_loan = Double.parseDouble(ratesBusinessLoan.replace("%", ""));
			// Annual percent to monthly fraction: "4.50%" gives 4.50 / 100 / 12 = 0.00375.
			double gongLilv = db_rates_accumulation_fund / 100 / 12;
			double shangLilv = db_rates_business_loan / 100 / 12;

			double zongDai = gongKuan + shangKuan;
			double gongJun = gongKuan / yueShu;
			double shangJun = shangKuan / yueShu;

			double zongHuan = 0;// 总还款
			HashMap<String, String> zongHuans = new HashMap<String, String>();
			// Each month repays a fixed principal share plus interest on the balance left, so
			// payments shrink. With 120000 over 12 months at 0.00375: month 1 is 120000 × 0.00375
			// + 10000 = 10450, month 12 is 10000 × 0.00375 + 10000 = 10037.5.
			for (int i = 0; i < yueShu; i++) {
				// 月本金 + 剩余本金的月利息
				double yueHuan = (gongKuan - i * gongJun) * gongLilv + gongJun + shangJun
						+ (shangKuan - i * shangJun) * shangLilv;
				// Keys run from "1" to the month count as strings; HashMap keeps no order, so a
				// reader must look months up by key.
				zongHuans.put((i + 1) + "", getStringData(yueHuan));
				zongHuan += yueHuan;
			}
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setZongHuans(zongHuans);
			// Total interest is everything repaid minus the combined principal.
			double zhiLi = zongHuan - zongDai;// 总利息
			intent.putExtra("zongHuans", serializableMap);
			intent.putExtra("daiKuan", getStringData(zongDai));
			intent.putExtra("zongHuan", getStringData(zongHuan));
			intent.putExtra("huanLi", getStringData(zhiLi));
			intent.putExtra("yueShu", yueShu + "");

			startActivity(intent);

		} else {
			// 等额本息

			double gongKuan = Double.parseDouble(etAccumulationFundLoan
					.getText().toString())*10000;
			double shangKuan = Double.parseDouble(etCommercialLoan.getText()
					.toString())*10000;

			years = textHintMortgageYears.getText().toString();
			int yueShu = Integer.parseInt(years.substring(
					years.indexOf("(") + 1, years.indexOf("期")));
			etCommercialLoan.getText().toString();
			double zongDai = gongKuan + shangKuan;// 总贷款

			double db_rates_accumulation_fund = Double.parseDouble(ratesLoanGjj.replace("%",
					""));
			double db_rates_business_loan = Double.parseDouble(ratesBusinessLoan.replace("%", ""));

			double gongLilv = db_rates_accumulation_fund / 100.0 / 12.0;
			double shangLilv = db_rates_business_loan / 100.0 / 12.0;

			// 每月还款额 = 公积金月供 + 商业贷款月供
			double yueHuan = gongKuan * gongLilv
					* Math.pow(1 + gongLilv, yueShu)
					/ (Math.pow(1 + gongLilv, yueShu) - 1)
					+ shangKuan
					* shangLilv
					* Math.pow(1 + shangLilv, yueShu)
					/ (Math.pow(1 + shangLilv, yueShu) - 1);
			// Payments are equal, so the total is simply the monthly amount times the month count;
			// this branch sends yueHuan and no per-month map.
			double zongHuan = yueHuan * yueShu;

			double zhiLi = zongHuan - zongDai;// 总利息
			intent.putExtra("daiKuan", getStringData(zongDai));
			intent.putExtra("zongHuan", getStringData(zongHuan));
			intent.putExtra("huanLi", getStringData(zhiLi));
			intent.putExtra("yueShu", yueShu + "");
			intent.putExtra("yueHuan", getStringData(yueHuan));
			startActivity(intent);

		}
	}

	private void showMortgageRatioPopWin(View v, final String[] data,
			final TextView text, final String menthod, String poptitle) {
		// Inflates a full-screen list popup whose title view doubles as the close button.
		View pop_view = View.inflate(getActivity(), R.layout.mortgage_ratio,
				null);

		text_back = (TextView) pop_view.findViewById(R.id.text_back);
		text_back.setOnClickListener(this);

		text_back.setText(poptitle);

		// Captured before the popup opens so the adapter can mark the label's current value as
		// selected.
		final String currentSelectStr = text.getText().toString();

		pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pop.setAnimationStyle(R.style.popup_in_out);
		// Giving the popup a background is what lets outside touches and the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);

		pop.setFocusable(true);

		tv_mortgageRatio = (ListView) pop_view
				.findViewById(R.id.tv_mortgageRatio);
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);

		mortgageRatioAdapter = new MortgageRatioAdapter(getActivity(), data);
		mortgageRatioAdapter.setCurrentStr(currentSelectStr);
		tv_mortgageRatio.setAdapter(mortgageRatioAdapter);

		tv_mortgageRatio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the payment list changes the method; position 0 means equal installments, 1
				// equal principal.
				if (menthod.equals("payment")) {
					if (position == 0) {
						isInterest = true;

					} else if (position == 1) {
						isInterest = false;
					}
				}

				ImageView item_img = (ImageView) view
						.findViewById(R.id.item_img);

				selectedItem = data[position];

				// isImg is one field shared by every popup and flips on each selection, so the
				// tapped row's image alternates between shown and hidden.
				if (pop.isShowing()) {
					pop.dismiss();

					isImg = !isImg;

					if (isImg == true) {
						item_img.setVisibility(View.VISIBLE);
					} else {
						item_img.setVisibility(View.GONE);
					}
				}

				text.setText(selectedItem);

				// Picking a term reloads both rates from the tier tables that match the current
				// rate label, indexed by the term position; if the label matches none of the three
				// strings, the rates stay as they were.
				if (text.getId() == R.id.textHintMortgageYears3) {
					years = years_value[position];
					year = Integer.parseInt(years);
					rates = textHintRates.getText().toString();
					if (rates.equals("12年7月6日基准利率")) {
						ratesLoanGjj = spAccumulationFundInterestRates3[position];
						ratesBusinessLoan = spBusinessLoanInterestRates5[position];
					} else if (rates.equals("12年7月6日利率上限(1.1倍)")) {
						ratesLoanGjj = spAccumulationFundInterestRates4[position];
						ratesBusinessLoan = spBusinessLoanInterestRates6[position];
					} else if (rates.equals("12年7月6日利率下限(85折)")) {
						ratesLoanGjj = spAccumulationFundInterestRates5[position];
						ratesBusinessLoan = spBusinessLoanInterestRates7[position];
					}

					tvRatesLoanGjj.setText("公积金贷款利率：" + ratesLoanGjj);
					tvRatesBusinessLoan.setText("商业贷款利率：" + ratesBusinessLoan);
				}

				// Picking a tier chooses tables by term: 1 year uses fund table 1 and business
				// table 1, 2–3 years fund 1 and business 2, 4–5 years fund 1 and business 3,
				// anything else fund 2 and business 4.
				if (text.getId() == R.id.textHintRates3) {
					// 根据年数调整 利率
					if (year == 1) {
						ratesLoanGjj = spAccumulationFundInterestRates1[position];
						ratesBusinessLoan = spBusinessLoanInterestRates1[position];
					} else if (year == 2 || year == 3) {
						ratesLoanGjj = spAccumulationFundInterestRates1[position];
						ratesBusinessLoan = spBusinessLoanInterestRates2[position];
					} else if (year == 4 || year == 5) {
						ratesLoanGjj = spAccumulationFundInterestRates1[position];
						ratesBusinessLoan = spBusinessLoanInterestRates3[position];
					} else {
						ratesLoanGjj = spAccumulationFundInterestRates2[position];
						ratesBusinessLoan = spBusinessLoanInterestRates4[position];
					}

					tvRatesLoanGjj.setText("公积金贷款利率：" + ratesLoanGjj);
					tvRatesBusinessLoan.setText("商业贷款利率：" + ratesBusinessLoan);

				}

				// Refreshes the list so the chosen row is marked if the same adapter is shown
				// again.
				mortgageRatioAdapter.setCurrentStr(selectedItem);
				mortgageRatioAdapter.notifyDataSetChanged();
			}
		});

	}

	boolean isImg = true;

	/**
	 * Renders an amount with exactly two decimals by cutting, not rounding, the formatted text.
	 * Locale.US keeps "." as the separator that the code searches for, and grouping is off so no
	 * commas appear.
	 */
	private String getStringData(Double data) {
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		String format = nf.format(data);

		// Traces: "12.345" has length 6 and the dot at 2, so 6 − 2 + 1 = 5 ≥ 4 and it is cut to
		// "12.34"; "12.3" gives 3, so it becomes "12.3" + "0"; "12" gains ".00".
		if (format.indexOf(".") != -1) {
			if (format.length() - format.indexOf(".") + 1 >= 4) {
				format = format.substring(0, format.indexOf(".") + 3);
			} else {
				format = format.substring(0, format.indexOf(".") + 2) + "0";
			}
		} else {
			format = format + ".00";
		}
		return format;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so Umeng can time the page.
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

}
