/*
 * Runs the provident-fund mortgage calculator screen. The user picks payment method, calculation
 * mode (by unit price and area, or by loan total), down-payment ratio, term and rate from
 * full-screen popup lists, then enters amounts and presses the result button. Each pick updates
 * the tapped text view and the shared fields isUnitPrice2, isInterest2, year and
 * rates_accumulation_fund, which the later calculation reads. On submit, onClick checks the inputs
 * of the visible mode and calls one of two calculation methods. Each computes totals by the
 * equal-principal or equal-installment rule, formats them to two decimals with getStringData and
 * starts CalculationResult with them as string extras.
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

public class FundFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_POSITION = "position";

	private View include_12;

	/**
	 * Parallel to the sp_years list: the entry at the picked term's position is parsed as an int
	 * into year, so both arrays must have the same length and order.
	 */
	private String[] years_value;

	private MortgageRatioAdapter mortgageRatioAdapter;// 记录选项的数据适配器
	private String selectedItem;

	/**
	 * Rate strings ending in "%" and indexed by list position. Arrays 1 and 2 are indexed by the
	 * rate-list position, chosen by whether year is at most 5. Arrays 3 to 5 are indexed by the
	 * term-list position, chosen by the current rate label.
	 */
	private String[] sp_accumulation_fund_interest_rates1;
	private String[] sp_accumulation_fund_interest_rates2;
	private String[] sp_accumulation_fund_interest_rates3;
	private String[] sp_accumulation_fund_interest_rates4;
	private String[] sp_accumulation_fund_interest_rates5;

	/**
	 * Stores the position under ARG_POSITION in the arguments bundle, which survives fragment
	 * re-creation.
	 */
	public static FundFragment newInstance(int position) {
		FundFragment f = new FundFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root view's own layout_ attributes from XML are not
		// applied against container.
		View mainView = inflater.inflate(R.layout.fragment_providentfund, null);

		/** 初始化界面左选择框控件 */
		// 付款方式
		View relativelayout_payment = mainView
				.findViewById(R.id.relativelayout_payment);
		relativelayout_payment.setOnClickListener(this);
		// 计算方式
		View layout_accumulation = mainView
				.findViewById(R.id.layout_accumulation);
		layout_accumulation.setOnClickListener(this);
		// 付款方式 的 text
		textPayMent = (TextView) mainView.findViewById(R.id.textPayMent);
		// 计算方式 的 text
		textCalculation2 = (TextView) mainView
				.findViewById(R.id.textCalculation2);
		// 按单价计算 的输入区域
		include_12 = mainView.findViewById(R.id.include_12);
		// 按总价计算 的输入区域
		include_22 = mainView.findViewById(R.id.include_22);

		// 按揭成数 文本控件 选择框
		textHintMortgageRatio2 = (TextView) mainView
				.findViewById(R.id.textHintMortgageRatio2);
		textHintMortgageRatio2.setOnClickListener(this);
		// 贷款利率
		tv_rates_accumulation_fund = (TextView) mainView
				.findViewById(R.id.tv_rates_accumulation_fund);
		// 按揭年数 文本控件 选择框
		textHintMortgageYears2 = (TextView) mainView
				.findViewById(R.id.textHintMortgageYears2);
		textHintMortgageYears2.setOnClickListener(this);
		// 贷款利率 文本控件 选择框
		textHintRates2 = (TextView) mainView.findViewById(R.id.textHintRates2);
		textHintRates2.setOnClickListener(this);

		// 查看结果 按钮
		Button btn_comit2 = (Button) mainView.findViewById(R.id.btn_comit2);
		btn_comit2.setOnClickListener(this);

		// 公积金贷款 按单价计算输入 控件
		et_unit_price2 = (EditText) mainView.findViewById(R.id.et_unit_price2);
		et_area2 = (EditText) mainView.findViewById(R.id.et_area2);
		// 公积金贷款 按总价计算输入 控件
		et_loan2 = (EditText) mainView.findViewById(R.id.et_loan2);

		// 按总价计算 按揭年数 文本控件
		textHintMortgageYears5 = (TextView) mainView
				.findViewById(R.id.textHintMortgageYears5);
		// 贷款利率 文本控件
		tv_rates_accumulation_fund2 = (TextView) mainView
				.findViewById(R.id.tv_rates_accumulation_fund2);

		// 按揭年数 选择框
		View relativeLayout_mortgageYears5 = mainView
				.findViewById(R.id.relativeLayout_mortgageYears5);
		relativeLayout_mortgageYears5.setOnClickListener(this);
		// 贷款利率 选择框
		View relativeLayout_rates5 = mainView
				.findViewById(R.id.relativeLayout_rates5);
		relativeLayout_rates5.setOnClickListener(this);
		// 利率
		textHintRates5 = (TextView) mainView.findViewById(R.id.textHintRates5);

		// The rate and term arrays must be loaded before any popup item can be picked, because the
		// item listener indexes them directly.
		init();
		return mainView;
	}

	// 初始化
	public void init() {
		sp_accumulation_fund_interest_rates1 = getResources()
				.getStringArray(R.array.sp_accumulation_fund_interest_rates1);
		sp_accumulation_fund_interest_rates2 = getResources()
				.getStringArray(R.array.sp_accumulation_fund_interest_rates2);
		sp_accumulation_fund_interest_rates3 = getResources()
				.getStringArray(R.array.sp_accumulation_fund_interest_rates3);
		sp_accumulation_fund_interest_rates4 = getResources()
				.getStringArray(R.array.sp_accumulation_fund_interest_rates4);
		sp_accumulation_fund_interest_rates5 = getResources()
				.getStringArray(R.array.sp_accumulation_fund_interest_rates5);

		years_value = getResources().getStringArray(R.array.years_value);
	}

	/**
	 * 条目点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Routes clicks from the form and from the popup header. Selector clicks open a list popup
		// bound to the text view that will show the choice, with a method tag: "payment" and
		// "calculation" also set mode flags, and "normal" only updates text and rates.
		String[] mItems = null;
		switch (v.getId()) {
		case R.id.relativelayout_payment:
			mItems = new String[] { "等额本息", "等额本金" };
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(),
					mItems, textPayMent, "payment", "付款方式");
			break;
		case R.id.layout_accumulation:
			mItems = new String[] { "按单价计算", "按总价计算" };
			showMortgageRatioPopWin(getActivity().getWindow().getDecorView(),
					mItems, textCalculation2, "calculation", "计算方式");
			break;
		// The popup's title view uses this fragment as its click listener, so tapping the title
		// closes the current popup.
		case R.id.text_back:
			if (pop != null) {
				pop.dismiss();
			}
			break;
		// 按揭成数
		case R.id.textHintMortgageRatio2:
			mItems = getResources().getStringArray(R.array.sp_choice_interest);
			showMortgageRatioPopWin(v, mItems, textHintMortgageRatio2, "normal",
					"按揭成数");
			break;
		// 按揭年数
		case R.id.textHintMortgageYears2:
			mItems = getResources().getStringArray(R.array.sp_years);
			showMortgageRatioPopWin(v, mItems, textHintMortgageYears2, "normal",
					"按揭年数");
			break;
		// 贷款利率 文本控件 选择框
		case R.id.textHintRates2:
			mItems = getResources().getStringArray(R.array.sp_rates);
			showMortgageRatioPopWin(v, mItems, textHintRates2, "normal", "利率");
			break;
		// 按揭年数
		case R.id.relativeLayout_mortgageYears5:
			mItems = getResources().getStringArray(R.array.sp_years);
			showMortgageRatioPopWin(v, mItems, textHintMortgageYears5,
					"normal", "按揭年数");
			break;
		// 贷款利率 文本控件 选择框
		case R.id.relativeLayout_rates5:
			mItems = getResources().getStringArray(R.array.sp_rates);
			showMortgageRatioPopWin(v, mItems, textHintRates5, "normal", "利率");
			break;
		case R.id.btn_comit2:
			Intent intent = new Intent(getActivity(), CalculationResult.class);
			// Only the inputs of the visible mode are checked. A blank value or a lone "." shows a
			// toast, and unit price is checked before area. Other non-numeric text is not caught
			// here and reaches Double.parseDouble.
			if (isUnitPrice2) {
				// 单价
				if (!TextUtils.isEmpty(et_unit_price2.getText().toString()
						.trim())
						&& !et_unit_price2.getText().toString().trim()
								.equals(".")) {
					// 面积
					if (!TextUtils.isEmpty(et_area2.getText().toString()
							.trim())
							&& !et_area2.getText().toString().trim()
									.equals(".")) {
						Set_Accumulation_fund_Unit_Price(isInterest2, intent);
					} else {
						Toast.makeText(getActivity(), "请输入面积", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), "请输入单价", Toast.LENGTH_LONG)
							.show();
				}
			} else if (!isUnitPrice2) {
				// 贷款总额
				if (!TextUtils.isEmpty(et_loan2.getText().toString().trim())
						&& !et_loan2.getText().toString().trim().equals(".")) {

					Set_Accumulation_fund_Loan(isInterest2, intent);
				} else {
					Toast.makeText(getActivity(), "请输入贷款总额", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * List view of the most recently opened popup; it is replaced each time a popup is built.
	 */
	private ListView tv_mortgageRatio;

	/**
	 * 弹出框 记录选项
	 * 
	 * @param v
	 */
	private void showMortgageRatioPopWin(View v, final String[] sourceStrs,
			final TextView displayTextView, final String menthod,
			String poptitle) {
		// 获取弹出框布局的视图
		View pop_view = View.inflate(getActivity(), R.layout.mortgage_ratio,
				null);
		// The header view doubles as title and close button. Each call builds a new full-screen
		// PopupWindow and stores it in pop, replacing the previous reference. The list marks the
		// entry that matches the bound text view's current text. A pick writes the entry into that
		// text view, closes the popup and, depending on the method tag and target view, updates
		// the mode flags and the rate.
		TextView text_back = (TextView) pop_view.findViewById(R.id.text_back);
		text_back.setOnClickListener(this);
		text_back.setText(poptitle);
		// 获取它的当前选项的值
		String currentSelectStr = displayTextView.getText().toString();

		// 创建铺满全屏的PopupWindow实例
		pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// 设置动画效果
		// 点击其他地方消失
		pop.setAnimationStyle(R.style.popup_in_out);
		// Older Android versions dismiss a PopupWindow on outside touch or back only when it has a
		// background drawable, so an empty BitmapDrawable is set with outside-touchable and
		// focusable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		tv_mortgageRatio = (ListView) pop_view
				.findViewById(R.id.tv_mortgageRatio);
		// 显示PopupWindow,其中：
		// 第一个参数是PopupWindow的锚点,第二和第三个参数分别是PopupWindow相对锚点的x,y偏移
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);

		// Passing the text view's current text lets the adapter mark the entry already chosen when
		// the list opens.
		mortgageRatioAdapter = new MortgageRatioAdapter(getActivity(),
				sourceStrs);
		// 设置当前字符串值
		mortgageRatioAdapter.setCurrentStr(currentSelectStr);
		tv_mortgageRatio.setAdapter(mortgageRatioAdapter);
		tv_mortgageRatio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 计算方式：按单价/按总价
				if (menthod.equals("calculation")) {
					// Each calculation mode keeps its own term and rate. Only a real switch swaps
					// them with the parked values. Picking the mode already active swaps nothing,
					// so its values are not lost. For example, unit-price mode with year 5
					// switched to total mode brings back total mode's year (20 at first), and 5
					// waits in otherYear.
					if (isUnitPrice2 != (position == 0)) {
						int y = year;
						year = otherYear;
						otherYear = y;
						String r = rates_accumulation_fund;
						rates_accumulation_fund = otherRates_accumulation_fund;
						otherRates_accumulation_fund = r;
					}
					// Position 0 means by unit price and shows include_12; position 1 means by
					// total and shows include_22. The two areas are never visible together.
					if (position == 0) {
						isUnitPrice2 = true;
						include_12.setVisibility(View.VISIBLE);
						include_22.setVisibility(View.GONE);
					} else if (position == 1) {
						isUnitPrice2 = false;
						include_22.setVisibility(View.VISIBLE);
						include_12.setVisibility(View.GONE);
					}
				} else if (menthod.equals("payment")) {
					// 付款方式：等额本息/等额本金
					if (position == 0) {
						// Position 0 sets equal-installment repayment; position 1 sets
						// equal-principal, which the calculation methods treat as !isInterest.
						isInterest2 = true;
					} else if (position == 1) {
						isInterest2 = false;
					}
				}

				ImageView item_img = (ImageView) view
						.findViewById(R.id.item_img);
				// Taken from the source array rather than the row view, so the text shown matches
				// the adapter's data.
				selectedItem = sourceStrs[position];
				if (pop.isShowing()) {
					pop.dismiss();
					// isImg flips on every pick while the popup is showing, so the check image on
					// the tapped row alternates between visible and gone across picks.
					isImg = !isImg;
					if (isImg) {
						item_img.setVisibility(View.VISIBLE);

					} else {
						item_img.setVisibility(View.GONE);
					}

				}
				displayTextView.setText(selectedItem);

				if (displayTextView.getId() == R.id.textHintMortgageYears2
						|| displayTextView.getId() == R.id.textHintMortgageYears5) {
					// The position in the term list indexes years_value directly. years is then
					// overwritten with the current mode's term label, and rates with the rate
					// label read for the match below.
					years = years_value[position];
					year = Integer.parseInt(years);
					if (isUnitPrice2) {
						years = textHintMortgageYears2.getText().toString();
						rates = textHintRates2.getText().toString();
					} else if (!isUnitPrice2) {
						years = textHintMortgageYears5.getText().toString();
						rates = textHintRates5.getText().toString();
					}
					// The rate is chosen by the rate label's exact text from array 3, 4 or 5 at
					// the term's position. If the label matches none of the three, for example
					// while still showing its initial text, rates_accumulation_fund keeps its
					// previous value.
					if (rates.equals("12年7月6日基准利率")) {
						rates_accumulation_fund = sp_accumulation_fund_interest_rates3[position];
					} else if (rates.equals("12年7月6日利率上限(1.1倍)")) {
						rates_accumulation_fund = sp_accumulation_fund_interest_rates4[position];
					} else if (rates.equals("12年7月6日利率下限(85折)")) {
						rates_accumulation_fund = sp_accumulation_fund_interest_rates5[position];
					}
					// The rate line is written next to whichever term selector was used, so each
					// mode's display shows its own rate.
					if (displayTextView.getId() == R.id.textHintMortgageYears2) {
						tv_rates_accumulation_fund
								.setText("公积金贷款利率：" + rates_accumulation_fund);
					} else if (displayTextView.getId() == R.id.textHintMortgageYears5) {
						tv_rates_accumulation_fund2
								.setText("公积金贷款利率：" + rates_accumulation_fund);
					}
				}

				if (displayTextView.getId() == R.id.textHintRates2
						|| displayTextView.getId() == R.id.textHintRates5) {
					// year is the current mode's and starts at 20, so a rate chosen before any
					// term uses the longer-term array 2.
					if (year <= 5) {
						rates_accumulation_fund = sp_accumulation_fund_interest_rates1[position];
					} else {
						rates_accumulation_fund = sp_accumulation_fund_interest_rates2[position];
					}
					if (displayTextView.getId() == R.id.textHintRates2) {
						tv_rates_accumulation_fund
								.setText("公积金贷款利率：" + rates_accumulation_fund);
					} else if (displayTextView.getId() == R.id.textHintRates5) {
						tv_rates_accumulation_fund2
								.setText("公积金贷款利率：" + rates_accumulation_fund);
					}

				}

				// Keeps the adapter's marked entry in step with the text view, in case the list is
				// shown again before a new popup replaces it.
				mortgageRatioAdapter.setCurrentStr(selectedItem);
				mortgageRatioAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Most recent popup, shared by the item listener and the header's close click.
	 */
	private PopupWindow pop;
	/**
	 * Starts true to match position 0 of the payment list (equal installment).
	 */
	private boolean isInterest2 = true;
	/**
	 * Starts true to match position 0 of the calculation list (by unit price), with include_12 the
	 * area in use.
	 */
	private boolean isUnitPrice2 = true;
	private TextView textCalculation2;
	// 付款方式 的 text
	private TextView textPayMent;
	// 按总价计算 的输入区域
	private View include_22;
	// 按揭成数 文本控件2
	private TextView textHintMortgageRatio2;
	// 按揭年数 文本控件
	private TextView textHintMortgageYears2;
	// 贷款利率 文本控件
	private TextView textHintRates2;
	// 公积金贷款利率：4.50% 文本控件
	private TextView tv_rates_accumulation_fund;
	// 单价 输入框
	private EditText et_unit_price2;
	// 面积 输入框
	private EditText et_area2;
	// 贷款总额 输入框
	private EditText et_loan2;

	// 按总价计算 使用的控件start-------
	// 按揭年数 文本控件
	private TextView textHintMortgageYears5;
	// 贷款利率 文本控件
	private TextView textHintRates5;

	private TextView tv_rates_accumulation_fund2;
	// 按总价计算 使用的控件end---------

	private String years, rates;// 记录要显示的文本内容
	/**
	 * 按年数
	 */
	private int year = 20;
	/**
	 * Kept as text with a trailing "%"; the calculation strips the sign and divides by 100, so
	 * "4.50%" becomes 0.045.
	 */
	private String rates_accumulation_fund = "4.50%";// 公积金贷款利率：4.50%
	// 另一计算方式(按单价/按总价)的年数和利率, 切换方式时与year、rates_accumulation_fund互换
	private int otherYear = 20;
	private String otherRates_accumulation_fund = rates_accumulation_fund;
	/**
	 * Starts true, so the first pick shows nothing on the image it hides and the second pick shows
	 * it.
	 */
	private boolean isImg = true;

	// 按单价计算
	public void Set_Accumulation_fund_Unit_Price(boolean isInterest, Intent intent) {
		// Reads unit price, area, down-payment ratio, term and rate, and derives total price and
		// loan. The branch is equal principal when isInterest is false, equal installment
		// otherwise. Both put the results into intent as strings formatted by getStringData and
		// start the result screen.
		if (!isInterest) {
			// 等额本金
			double zongJia, daiKuan, huanLi, zongHuan, yueHuan;
			int yueShu;
			double unit_price = Double.parseDouble(et_unit_price2.getText()
					.toString());
			double area = Double.parseDouble(et_area2.getText().toString());
			// Only the first character of the ratio label is parsed and divided by 10, so a label
			// starting with "7" gives 0.7. The label must begin with a digit or parsing throws.
			double daFuCheng = Double
					.parseDouble(textHintMortgageRatio2.getText().toString()
							.substring(0, 1)) / 10;
			double nianLiLv = Double.parseDouble(rates_accumulation_fund
					.replace("%", "")) / 100;

			years = textHintMortgageYears2.getText().toString();
			// Months are the digits between "(" and "期" in the term label, so a label containing
			// "(240期)" gives 240. A label without both markers makes substring throw.
			yueShu = Integer.parseInt(years.substring(
					years.indexOf("(") + 1, years.indexOf("期")));

			// Here shouYue is the monthly principal share of the loan; it is reused below for the
			// down payment.
			double shouYue = unit_price * area * daFuCheng / yueShu;
			double yueLiLv = nianLiLv / 12;
			zongJia = unit_price * area;
			daiKuan = zongJia * daFuCheng;
			zongHuan = 0;
			Map<String, String> zongHuans = new HashMap<String, String>();
			for (int i = 0; i < yueShu; i++) {
				// Payment i is the principal share plus interest on the balance left after i
				// payments. For a loan of 240000 over 240 months at 4.5%, the monthly rate is
				// 0.00375. The first payment is 1000 + 240000 × 0.00375 = 1900, and the last is
				// 1000 + 1000 × 0.00375 = 1003.75. The payments sum to 348450, so the interest is
				// 108450.
				yueHuan = shouYue
						+ ((unit_price * area * daFuCheng - i * shouYue) * yueLiLv);
				zongHuans.put("" + (i + 1),
						getStringData(Double.valueOf(yueHuan)));
				zongHuan += yueHuan;
			}
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setZongHuans(zongHuans);
			huanLi = zongHuan - daiKuan;
			// Total price minus loan is the down payment, sent under "shouYue".
			shouYue = zongJia - daiKuan;

			intent.putExtra("zongHuans", serializableMap);
			intent.putExtra("zongJia", getStringData(Double.valueOf(zongJia)));
			intent.putExtra("daiKuan", getStringData(Double.valueOf(daiKuan)));
			intent.putExtra("zongHuan", getStringData(Double.valueOf(zongHuan)));
			intent.putExtra("huanLi", getStringData(Double.valueOf(huanLi)));
			intent.putExtra("shouYue", getStringData(Double.valueOf(shouYue)));
			intent.putExtra("yueShu", yueShu + "");
			startActivity(intent);

		} else {
			// 等额本息还款法
			// △总价 △贷款 △年利率 △贷款月数
			// △月利率 = 年利率/12
			// △每月还款=(贷款×月利率)×（1+月利率）yueShu／[（1+月利率）yueShu-1]

			double zongJia, // 总价
					daiKuan, // 贷款
					nianLiLv, // 年利率
					yueHuan = 0.0, // 每月还款
					zongHuan, // 总还款
					huanLi, // 还利息
					daFuCheng,// 贷款成数
					danJia, mianJi;
			int yueShu = 0; // 贷款月数
			danJia = Double.parseDouble(et_unit_price2.getText().toString());
			mianJi = Double.parseDouble(et_area2.getText().toString());

			zongJia = danJia * mianJi;

			daFuCheng = Double
					.parseDouble(textHintMortgageRatio2.getText().toString()
							.substring(0, 1)) / 10;

			daiKuan = zongJia * daFuCheng;

			double shouYue = zongJia - daiKuan;

			years = textHintMortgageYears2.getText().toString();

			yueShu = Integer.parseInt(years.substring(
					years.indexOf("(") + 1, years.indexOf("期")));

			nianLiLv = Double.parseDouble(rates_accumulation_fund.replace("%",
					""));

			double yueLiLv = (nianLiLv / 100) / 12;

			// Annuity payment. For example, a loan of 1200 over 2 months at a monthly rate of 0.01
			// gives 12 × 1.0201 / 0.0201 ≈ 609.02, a total of about 1218.04 and interest of about
			// 18.04. A 0% rate makes both numerator and denominator zero, and the result is NaN.
			yueHuan = (daiKuan * yueLiLv)
					* Math.pow(1 + yueLiLv, yueShu)
					/ (Math.pow((1 + yueLiLv), yueShu) - 1);

			// Every payment is equal, so the total is the payment times the month count.
			zongHuan = yueHuan * yueShu;
			huanLi = zongHuan - daiKuan;

			intent.putExtra("zongJia", getStringData(Double.valueOf(zongJia)));
			intent.putExtra("daiKuan", getStringData(Double.valueOf(daiKuan)));
			intent.putExtra("zongHuan", getStringData(Double.valueOf(zongHuan)));
			intent.putExtra("huanLi", getStringData(Double.valueOf(huanLi)));
			intent.putExtra("shouYue", getStringData(Double.valueOf(shouYue)));
			intent.putExtra("yueShu", yueShu + "");
			intent.putExtra("yueHuan", getStringData(Double.valueOf(yueHuan)));
			startActivity(intent);

		}

	}

	// 按总价计算
	public void Set_Accumulation_fund_Loan(boolean isInterest, Intent intent) {
		if (!isInterest) {
			// 等额本金
			double daiKuan, zongHuan, yueHuan, yueLiLv, lilv, huanLi;
			int yueShu;
			String daiKuanStr = et_loan2.getText().toString().trim();
			// The loan field is in units of ten thousand, so an entry of "24" means a loan of
			// 240000.
			daiKuan = Double.parseDouble(daiKuanStr) * 10000;
			String years = textHintMortgageYears5.getText().toString();
			yueShu = Integer
					.parseInt(years.substring(years.indexOf("(") + 1, years.indexOf("期")));
			lilv = Double.parseDouble(rates_accumulation_fund.replace("%", ""));
			yueLiLv = lilv / 100 / 12;
			double sum = 0;
			Map<String, String> zongHuans = new HashMap<String, String>();
			for (int i = 0; i < yueShu; i++) {
				// Same equal-principal rule as the unit-price path: daiKuan / yueShu of
				// principal, plus interest on the balance left after i payments.
				yueHuan = (daiKuan / yueShu + (daiKuan - (daiKuan / yueShu * i))
						* yueLiLv);
				// Keys are 1-based month numbers as strings. A HashMap keeps no order, so a reader
				// must order by the numeric key to list months in sequence.
				zongHuans.put("" + (i + 1),
						getStringData(Double.valueOf(yueHuan)));
				sum += yueHuan;
			}
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setZongHuans(zongHuans);
			zongHuan = sum;

			huanLi = zongHuan - daiKuan;

			// Unlike the unit-price path, this branch sends no zongJia or shouYue, since there is
			// no total price or down payment to derive.
			intent.putExtra("zongHuans", serializableMap);
			intent.putExtra("daiKuan", getStringData(Double.valueOf(daiKuan)));
			intent.putExtra("zongHuan", getStringData(Double.valueOf(zongHuan)));
			intent.putExtra("huanLi", getStringData(Double.valueOf(huanLi)));
			intent.putExtra("yueShu", yueShu + "");
			startActivity(intent);
		} else {
			// 等额本息
			// △月利率 = 年利率/12
			// △每月还款=(贷款×月利率)×（1+月利率）yueShu／[（1+月利率）yueShu-1]

			double daiKuan, // 贷款
					zongHuan = 0.0, // 总还款
					huanLi, // 还利息
					yueHuan = 0.0, // 每月还款
					lilv, // 年利率
					yueLiLv;// 月利率
			int yueShu = 0; // 贷款月数

			String daiKuanStr = et_loan2.getText().toString().trim();
			daiKuan = Double.parseDouble(daiKuanStr) * 10000;

			lilv = Double.parseDouble(rates_accumulation_fund.replace("%", ""));

			String years = textHintMortgageYears5.getText().toString();
			yueShu = Integer.parseInt(years.substring(
					years.indexOf("(") + 1, years.indexOf("期")));

			yueLiLv = (lilv / 100) / 12;

			// Same annuity rule as the unit-price path; a 0% rate gives NaN here too.
			yueHuan = (daiKuan * yueLiLv)
					* Math.pow(1 + yueLiLv, yueShu)
					/ (Math.pow((1 + yueLiLv), yueShu) - 1);

			zongHuan = yueHuan * yueShu;

			huanLi = zongHuan - daiKuan;

			// The loan amount is sent under the "zongJia" key, and no "daiKuan" extra is added in
			// this branch.
			intent.putExtra("zongJia", getStringData(Double.valueOf(daiKuan)));
			intent.putExtra("zongHuan", getStringData(Double.valueOf(zongHuan)));
			intent.putExtra("huanLi", getStringData(Double.valueOf(huanLi)));
			intent.putExtra("yueShu", yueShu + "");
			intent.putExtra("yueHuan", getStringData(Double.valueOf(yueHuan)));
			startActivity(intent);
		}

	}

	private String getStringData(int data) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf.format(data);
	}

	/**
	 * Formats with US symbols and no grouping. NumberFormat.getInstance rounds to at most three
	 * fraction digits, and the result is then cut or padded to exactly two. For example, 1234.5678
	 * becomes "1234.568" and then "1234.56", 12.3 becomes "12.30", and 12 becomes "12.00".
	 */
	private String getStringData(Double data) {
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		String format = nf.format(data);
		if (format.indexOf(".") != -1) {
			// The length after the point plus one is at least 4 when two or more fraction digits
			// exist, and then everything past the second is cut. For "12.345": 6 − 2 + 1 = 5,
			// giving "12.34". For "12.3": 3, so a "0" is appended instead.
			if (format.length() - format.indexOf(".") + 1 >= 4) {
				format = format.substring(0, format.indexOf(".") + 3);
			} else {
				format = format.substring(0, format.indexOf(".") + 2) + "0";
			}
		} else {
			format += ".00";
		}

		return format;
	}

	@Override
	public void onPause() {

		super.onPause();
		// Ends the analytics page started in onResume, so each visible period is recorded once.
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {

		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen");
	}
}
