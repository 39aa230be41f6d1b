/*
 * Exercises the mortgage calculator's three tabs: commercial loan, housing fund loan and
 * combination. Each tab is a fragment with pickers, amount fields and a submit button that starts
 * a result screen. page opens the calculator once per test and finds the tab's fragment, pick
 * drives a popup list picker, and result submits and builds the started screen. annuity and
 * principalInterest recompute the expected figures independently of the app. Totals are typed in
 * units of 10,000, so 100 means 1,000,000. Without picks, results use 240 months at 6.55%
 * commercial or 4.5% fund.
 */
package com.solrino.app;

import static com.solrino.app.TaxTest.idle;
import static com.solrino.app.TaxTest.tab;
import static com.solrino.app.TaxTest.text;
import static com.solrino.app.TaxTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class MortgageTest extends ServerTestBase {
	/**
	 * Null at the start of every test, because JUnit makes a new instance per test. page opens the
	 * calculator on first use and later calls reuse it.
	 */
	private Activity calc;

	/** Opens the calculator from 我的 and shows the page of the given tab. */
	private View page(int tab, Class<?> type) {
		if (calc == null) {
			calc = TaxTest.open(R.id.mortgage);
		}
		tab(calc, R.id.mortgage_tabs, tab);
		// The chosen tab's fragment is found by its class. If none is attached, the AssertionError
		// names the expected class.
		for (Fragment f : ((FragmentActivity) calc).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type);
	}

	/** Taps the row, then scrolls the list it pops up to the item and taps that. */
	private static void pick(View page, int row, String item) {
		page.findViewById(row).performClick();
		// The picker's list appears as the application's latest PopupWindow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.tv_mortgageRatio);
		int i = 0;
		// A linear search by item text; the item has to be in the list.
		while (!item.equals(list.getItemAtPosition(i))) {
			i++;
		}
		// A ListView holds views only for rows on screen, so the row is first scrolled into view
		// and laid out. Its child index is then its position minus the first visible position; for
		// example, position 14 with first visible 10 is child 4.
		list.setSelection(i);
		idle();
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
		// Choosing an item must close the popup.
		assertFalse(pop.isShowing());
	}

	private Activity result(View page, int button) {
		page.findViewById(button).performClick();
		// The submit starts the result screen, which startNext builds from the recorded intent.
		return startNext(calc);
	}

	private static double num(Activity a, int id) {
		return Double.parseDouble(text(a, id));
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Equal installments: P·r·(1+r)^n / ((1+r)^n − 1), r monthly. */
	private static double annuity(double loan, double yearPercent, int months) {
		// Worked example: at 6.55%, r = 6.55 / 1200 ≈ 0.005458, and over 240 months f ≈ 3.693,
		// giving about 7485 a month on 1,000,000.
		double r = yearPercent / 1200, f = Math.pow(1 + r, months);
		return loan * r * f / (f - 1);
	}

	/** Equal principal: interest on a balance falling by P/n each month, P·r·(n+1)/2 in all. */
	private static double principalInterest(double loan, double yearPercent, int months) {
		// For 700,000 at 4.5% over 240 months: 700,000 × 0.00375 × 241 / 2 = 316,312.50.
		return loan * yearPercent / 1200 * (months + 1) / 2;
	}

	@Test
	public void loanByTotalInEqualInstallments() {
		View loan = page(0, LoanFragment.class);
		// a term picked for the other method does not change this one's rate
		pick(loan, R.id.relativeLayout_mortgageYears, "1年(12期)");
		// By total price, the typed 100 is 1,000,000 lent in full, so the total-price,
		// down-payment and month-list rows stay hidden.
		pick(loan, R.id.layout_accumulation, "按总价计算");
		type(loan, R.id.et_loan1, "100");
		Activity res = result(loan, R.id.btn_comit1);
		assertTrue(res instanceof CalculationResult);
		assertEquals(annuity(1e6, 6.55, 240), num(res, R.id.tv_monthly_repayment), 0.01); // 7485.19
		assertEquals("1000000.00", text(res, R.id.tv_limit_Total));
		// Total interest is all payments minus the principal: 7485.19 × 240 − 1,000,000 ≈ 796,445.
		assertEquals(annuity(1e6, 6.55, 240) * 240 - 1e6, num(res, R.id.tv_payment_Interest), 0.01);
		assertEquals("240", text(res, R.id.tv_loan_months));
		assertEquals(View.GONE, shown(res, R.id.ly_loan_Total));
		assertEquals(View.GONE, shown(res, R.id.ly_first_month_repayment));
		assertEquals(View.GONE, shown(res, R.id.ly_monthly_repayment_list));
	}

	@Test
	public void resultAndMonthByMonthList() {
		View fund = page(1, FundFragment.class);
		// Equal principal on the fund tab at the default ratio: 10,000 × 100 = 1,000,000 total,
		// 700,000 lent, and 300,000 shown in tv_first_month_repayment.
		pick(fund, R.id.relativelayout_payment, "等额本金");
		type(fund, R.id.et_unit_price2, "10000");
		type(fund, R.id.et_area2, "100");
		Activity res = result(fund, R.id.btn_comit2);
		assertEquals("1000000.00", text(res, R.id.tv_limit_Total));
		assertEquals("700000.00", text(res, R.id.tv_loan_Total));
		assertEquals("300000.00", text(res, R.id.tv_first_month_repayment));
		double interest = principalInterest(7e5, 4.5, 240);
		assertEquals(interest, num(res, R.id.tv_payment_Interest), 0.01);
		assertEquals(7e5 + interest, num(res, R.id.tv_repayment_Total), 0.01);
		// Equal principal has no single monthly figure, so that row is hidden and the
		// month-by-month list is offered instead.
		assertEquals(View.GONE, shown(res, R.id.ly_monthly_repayment));
		res.findViewById(R.id.ly_monthly_repayment_list).performClick();
		Activity months = startNext(res);
		assertTrue(months instanceof Activity_Average_monthly_repayment);
		ListView list = (ListView) months.findViewById(R.id.llayout);
		assertEquals(240, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("第1月", text(first, R.id.tv_month_repayment));
		// First month: 700,000 / 240 = 2,916.67 principal plus 700,000 × 0.00375 = 2,625 interest,
		// 5,541.67 in all.
		assertEquals(7e5 / 240 + 7e5 * 4.5 / 1200, Double.parseDouble(text(first, R.id.tv_money_repayment)), 0.01);
		// In the last month interest is due on only one principal share: 2,916.67 × 1.00375 ≈
		// 2,927.60. This row is read from the adapter as a String.
		assertEquals(7e5 / 240 * (1 + 4.5 / 1200), Double.parseDouble((String) list.getItemAtPosition(239)), 0.01);
	}

	@Test
	public void bothMethodsByUnitPriceAndByTotal() {
		View loan = page(0, LoanFragment.class);
		// At 5成, half of 20,000 × 100 = 2,000,000 is lent, so the loan and
		// tv_first_month_repayment both show 1,000,000.
		pick(loan, R.id.relativeLayout_mortgageRatio, "5成");
		type(loan, R.id.et_unit_price, "20000");
		type(loan, R.id.et_area, "100");
		Activity res = result(loan, R.id.btn_comit1);
		assertEquals("2000000.00", text(res, R.id.tv_limit_Total));
		assertEquals("1000000.00", text(res, R.id.tv_loan_Total));
		assertEquals("1000000.00", text(res, R.id.tv_first_month_repayment));
		assertEquals(annuity(1e6, 6.55, 240), num(res, R.id.tv_monthly_repayment), 0.01);
		// Same inputs with the other method; the fragment keeps its fields between submits.
		pick(loan, R.id.relativelayout_payment, "等额本金");
		res = result(loan, R.id.btn_comit1);
		double interest = principalInterest(1e6, 6.55, 240);
		assertEquals(interest, num(res, R.id.tv_payment_Interest), 0.01);
		assertEquals(1e6 + interest, num(res, R.id.tv_repayment_Total), 0.01);
		assertEquals("1000000.00", text(res, R.id.tv_first_month_repayment));
		assertEquals(View.GONE, shown(res, R.id.ly_monthly_repayment));
		// After switching to by-total, 50 means 500,000, still repaid by equal principal. The
		// total-price row hides and the month list shows.
		pick(loan, R.id.layout_accumulation, "按总价计算");
		type(loan, R.id.et_loan1, "50");
		res = result(loan, R.id.btn_comit1);
		assertEquals("500000.00", text(res, R.id.tv_loan_Total));
		assertEquals(principalInterest(5e5, 6.55, 240), num(res, R.id.tv_payment_Interest), 0.01);
		assertEquals(View.GONE, shown(res, R.id.ly_limit_Total));
		assertEquals(View.VISIBLE, shown(res, R.id.ly_monthly_repayment_list));
	}

	@Test
	public void combinationLoan() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // amounts keep "." where the locale writes ","
		View comb = page(2, CombinationFragment.class);
		type(comb, R.id.et_accumulation_fund_loan, "40");
		type(comb, R.id.et_commercial_loan, "60");
		Activity res = result(comb, R.id.btn_comit);
		// Each part is repaid at its own rate, 400,000 at 4.5% and 600,000 at 6.55%, both over 240
		// months, and the two monthly figures add up.
		double monthly = annuity(4e5, 4.5, 240) + annuity(6e5, 6.55, 240);
		assertEquals("1000000.00", text(res, R.id.tv_loan_Total));
		assertEquals(monthly, num(res, R.id.tv_monthly_repayment), 0.01);
		assertEquals(monthly * 240 - 1e6, num(res, R.id.tv_payment_Interest), 0.01);
		pick(comb, R.id.textPayMent, "等额本金");
		res = result(comb, R.id.btn_comit);
		assertEquals(principalInterest(4e5, 4.5, 240) + principalInterest(6e5, 6.55, 240),
				num(res, R.id.tv_payment_Interest), 0.01);
		assertEquals(View.VISIBLE, shown(res, R.id.ly_monthly_repayment_list));
		// Puts the default locale back so the tests that follow run in the original one.
		Locale.setDefault(before);
	}

	@Test
	public void ratesByTerm() {
		View loan = page(0, LoanFragment.class);
		// The picked multiplier stays in force when the term changes, and shown rates are rounded
		// to two places. For example, 6.15 × 1.1 = 6.765 shows 6.77, 6.15 × 0.85 = 5.2275 shows
		// 5.23, 6.40 × 0.85 = 5.44, and 6.55 × 1.1 = 7.205 shows 7.21.
		String[][] steps = { // picker, item, commercial rate shown
				{ "y", "1年(12期)", "6.00%" }, { "r", "12年7月6日利率上限(1.1倍)", "6.60%" },
				{ "y", "3年(36期)", "6.77%" }, { "r", "12年7月6日利率下限(85折)", "5.23%" },
				{ "y", "5年(60期)", "5.44%" }, { "r", "12年7月6日基准利率", "6.40%" },
				{ "y", "10年(120期)", "6.55%" }, { "r", "12年7月6日利率上限(1.1倍)", "7.21%" } };
		for (String[] s : steps) {
			// Rows marked y use the term picker and rows marked r use the rate picker. The item
			// text is the assertion message, so a failure names the pick that broke.
			pick(loan, s[0].equals("y") ? R.id.relativeLayout_mortgageYears : R.id.relativeLayout_rates, s[1]);
			assertEquals(s[1], "商业贷款利率：" + s[2], text(loan, R.id.tv_rates_loan));
		}
		type(loan, R.id.et_unit_price, "10000");
		type(loan, R.id.et_area, "100");
		// 10,000 × 100 at the default ratio lends 700,000 over the picked 120 months at the shown
		// 7.21%.
		Activity res = result(loan, R.id.btn_comit1);
		assertEquals("120", text(res, R.id.tv_loan_months));
		assertEquals(annuity(7e5, 7.21, 120), num(res, R.id.tv_monthly_repayment), 0.01);

		View fund = page(1, FundFragment.class);
		pick(fund, R.id.textHintMortgageYears2, "5年(60期)");
		assertEquals("公积金贷款利率：4.00%", text(fund, R.id.tv_rates_accumulation_fund));
		pick(fund, R.id.textHintRates2, "12年7月6日利率上限(1.1倍)");
		assertEquals("公积金贷款利率：4.40%", text(fund, R.id.tv_rates_accumulation_fund));
		pick(fund, R.id.textHintMortgageYears2, "6年(72期)");
		// The 6-year fund rate: 4.5 × 1.1 = 4.95, and later 4.5 × 0.85 = 3.825, which shows as
		// 3.83.
		assertEquals("公积金贷款利率：4.95%", text(fund, R.id.tv_rates_accumulation_fund));
		pick(fund, R.id.textHintRates2, "12年7月6日利率下限(85折)");
		assertEquals("公积金贷款利率：3.83%", text(fund, R.id.tv_rates_accumulation_fund));
		pick(fund, R.id.layout_accumulation, "按总价计算");
		type(fund, R.id.et_loan2, "70");
		// The by-total result uses 240 months at 4.5%, not the 6-year term and lower rate picked
		// above.
		assertEquals(annuity(7e5, 4.5, 240), num(result(fund, R.id.btn_comit2), R.id.tv_monthly_repayment), 0.01);

		View comb = page(2, CombinationFragment.class);
		pick(comb, R.id.textHintMortgageYears3, "2年(24期)");
		// The two labels are joined with a space. The upper-limit pick turns 4.00 and 6.15 into
		// 4.40 and 6.77.
		assertEquals("公积金贷款利率：4.00% 商业贷款利率：6.15%", text(comb, R.id.tv_rates_loan3) + " " + text(comb, R.id.tv_rates_accumulation_fund3));
		pick(comb, R.id.textHintRates3, "12年7月6日利率上限(1.1倍)");
		assertEquals("公积金贷款利率：4.40% 商业贷款利率：6.77%", text(comb, R.id.tv_rates_loan3) + " " + text(comb, R.id.tv_rates_accumulation_fund3));
	}

	@Test
	public void missingInputsAreRefused() {
		View loan = page(0, LoanFragment.class);
		loan.findViewById(R.id.btn_comit1).performClick();
		// Each submit stops at the first field that is empty, with its own toast.
		assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
		type(loan, R.id.et_unit_price, "20000");
		// A lone "." counts as no area.
		type(loan, R.id.et_area, ".");
		loan.findViewById(R.id.btn_comit1).performClick();
		assertEquals("请输入面积", ShadowToast.getTextOfLatestToast());
		pick(loan, R.id.layout_accumulation, "按总价计算");
		loan.findViewById(R.id.btn_comit1).performClick();
		assertEquals("请输入贷款总额", ShadowToast.getTextOfLatestToast());
		View fund = page(1, FundFragment.class);
		type(fund, R.id.et_unit_price2, "10000");
		fund.findViewById(R.id.btn_comit2).performClick();
		assertEquals("请输入面积", ShadowToast.getTextOfLatestToast());
		View comb = page(2, CombinationFragment.class);
		comb.findViewById(R.id.btn_comit).performClick();
		assertEquals("请输入公积金贷款金额", ShadowToast.getTextOfLatestToast());
		type(comb, R.id.et_accumulation_fund_loan, "40");
		comb.findViewById(R.id.btn_comit).performClick();
		assertEquals("请输入商业贷款金额", ShadowToast.getTextOfLatestToast());
		// None of the refused submits started a result screen.
		assertNull(shadowOf(calc).getNextStartedActivity());
	}
}
