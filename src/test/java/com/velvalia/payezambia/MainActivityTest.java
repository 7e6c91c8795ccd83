/*
 * Robolectric tests that drive MainActivity through its widgets and options menu and check the
 * text it shows, reading results back from TextViews, toasts and alert dialogs. Most tests go
 * through calculate, which fills every input and clicks the calculate button, so each result
 * reflects exactly the values given. Menu tests click an item, take the intent MainActivity
 * started and, through open, build the target activity from it. Settings tests change preferences
 * on a real AppPrefs screen and then check that MainActivity picks them up.
 */
package com.velvalia.payezambia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with its own
     * MainActivity already taken through setup.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every field and checkbox is set on each call, so results never depend on an earlier call in
     * the same test; an empty string means that input is left blank.
     */
    private void calculate(String basic, String allowances, String deductions, boolean napsa, boolean nhi) {
        ((EditText) activity.findViewById(R.id.edtBasicPay)).setText(basic);
        ((EditText) activity.findViewById(R.id.edtAllowances)).setText(allowances);
        ((EditText) activity.findViewById(R.id.edtDeductions)).setText(deductions);
        ((CheckBox) activity.findViewById(R.id.chkNapsa)).setChecked(napsa);
        ((CheckBox) activity.findViewById(R.id.chkNhi)).setChecked(nhi);
        activity.findViewById(R.id.btnCalc).performClick();
    }

    /**
     * Returns the intent MainActivity started in response to the click, or null if it started
     * none.
     */
    private Intent clickMenuItem(int id) {
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected class before building that activity from it, so
     * a wrong menu target fails here rather than later.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Both checkboxes are off, since the alert only depends on the text inputs; the message is
     * read from the latest alert dialog shown.
     */
    private void assertAlert(String basic, String allowances, String deductions, String message) {
        calculate(basic, allowances, deductions, false, false);
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void calculatesWorkedExampleIntoTopBand() {
        // 10,000 falls across all four bands: 5,100 at 0%, 2,000 at 20% = 400, 2,100 at 30% = 630
        // and the last 800 at 37% = 296, giving 1,326 tax and 8,674 net.
        calculate("10000", "", "", false, false);
        assertEquals("10,000.00", text(R.id.tvGross));
        assertEquals("0.00", text(R.id.tvDed_total));
        String[][] bands = {
                {"0.00", "5,100.00", "0.00"}, {"20.00", "2,000.00", "400.00"},
                {"30.00", "2,100.00", "630.00"}, {"37.00", "800.00", "296.00"}};
        int[][] ids = {
                {R.id.tvRate1, R.id.tvAmt1, R.id.tvPay1}, {R.id.tvRate2, R.id.tvAmt2, R.id.tvPay2},
                {R.id.tvRate3, R.id.tvAmt3, R.id.tvPay3}, {R.id.tvRate4, R.id.tvAmt4, R.id.tvPay4}};
        for (int b = 0; b < 4; b++) {
            for (int c = 0; c < 3; c++) {
                assertEquals(bands[b][c], text(ids[b][c]));
            }
        }
        assertEquals("10,000.00", text(R.id.tvSumAmt));
        assertEquals("1,326.00", text(R.id.tvSumPay));
        assertEquals("0.00", text(R.id.tvNAPSA));
        assertEquals("0.00", text(R.id.tvNhi));
        assertEquals("8,674.00", text(R.id.tvNetPay));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculatesUnderCommaDecimalLocale() {
        // The default locale is restored in finally because it is JVM-wide and would leak into
        // later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            calculate("10000", "", "", false, false);
            // Under the German locale the grouping and decimal marks swap, so 8,674.00 is shown as
            // 8.674,00.
            assertEquals("8.674,00", text(R.id.tvNetPay));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void calculatesLowerBands() {
        // 5,000 stays inside the 0% band, so no tax is due and the 100 deduction is all that comes
        // off: 5,000 - 100 = 4,900.
        calculate("5000", "", "100", false, false);
        assertEquals("5,000.00", text(R.id.tvAmt1));
        assertEquals("0.00", text(R.id.tvSumPay));
        assertEquals("4,900.00", text(R.id.tvNetPay));

        // 6,000 puts 900 above the 5,100 band into the 20% band: 900 × 20% = 180 tax, leaving
        // 5,820.
        calculate("6000", "", "", false, false);
        assertEquals("900.00", text(R.id.tvAmt2));
        assertEquals("0.00", text(R.id.tvAmt3));
        assertEquals("180.00", text(R.id.tvSumPay));
        assertEquals("5,820.00", text(R.id.tvNetPay));

        // 8,000 fills the 20% band (400) and puts 900 into the 30% band (270), giving 670 tax and
        // 7,330 net.
        calculate("8000", "", "", false, false);
        assertEquals("900.00", text(R.id.tvAmt3));
        assertEquals("270.00", text(R.id.tvPay3));
        assertEquals("0.00", text(R.id.tvAmt4));
        assertEquals("670.00", text(R.id.tvSumPay));
        assertEquals("7,330.00", text(R.id.tvNetPay));
    }

    @Test
    public void napsaIsCappedAndNhiTakesBasicPayOnly() {
        // 5% of 30,000 would be 1,500, but the NAPSA figure stops at 1,342.
        calculate("30000", "", "", true, false);
        assertEquals("1,342.00", text(R.id.tvNAPSA));

        // The "+" sums work: allowances 300+150 make gross 10,450 and deductions 50+50 make 100.
        // NAPSA is 5% of gross (522.50), while NHI is 1% of basic pay alone (100). Net pay is
        // 10,450 - 1,492.50 - 522.50 - 100 - 100 = 8,235.
        calculate("10000", "300+150", "50+50", true, true);
        assertEquals("10,450.00", text(R.id.tvGross));
        assertEquals("100.00", text(R.id.tvDed_total));
        assertEquals("522.50", text(R.id.tvNAPSA));
        assertEquals("100.00", text(R.id.tvNhi));
        // Tax 1,326 + 37% of 450 = 1,492.50.
        assertEquals("1,492.50", text(R.id.tvSumPay));
        assertEquals("8,235.00", text(R.id.tvNetPay));
    }

    @Test
    public void badInputsAlert() {
        assertAlert("", "", "", "Provide Basic Pay");
        assertAlert("abc", "", "", "Invalid Basic Pay value");
        // A trailing "+" with no operand after it is rejected, unlike the full sum "300+150".
        assertAlert("10000", "300+", "", "Invalid Allowances value");
        assertAlert("10000", "", "x", "Invalid Deductions value");
    }

    @Test
    public void settingsChangeNextCalculation() {
        AppPrefs prefs = open(AppPrefs.class, clickMenuItem(R.id.action_settings));
        ((EditTextPreference) prefs.findPreference("com.zenderd.payezambia.perc_nhi")).setText("2");
        // The test relies on this pause and resume for the NHI rate changed on the settings screen
        // to be used; at 2%, 10,000 then gives 200.
        controller.pause().resume();
        calculate("10000", "", "", false, true);
        assertEquals("200.00", text(R.id.tvNhi));
    }

    @Test
    public void savedInputsFillNewMainScreen() {
        AppPrefs prefs = open(AppPrefs.class, clickMenuItem(R.id.action_settings));
        ((EditTextPreference) prefs.findPreference("com.velvalia.payezambia.basic_pay")).setText("9000");
        ((EditTextPreference) prefs.findPreference("com.velvalia.payezambia.allow")).setText("300+150");
        ((EditTextPreference) prefs.findPreference("com.velvalia.payezambia.deduct")).setText("75");
        // A fresh MainActivity is built so its inputs are filled from the saved basic pay,
        // allowances and deductions values.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("9000", ((EditText) main.findViewById(R.id.edtBasicPay)).getText().toString());
        assertEquals("300+150", ((EditText) main.findViewById(R.id.edtAllowances)).getText().toString());
        assertEquals("75", ((EditText) main.findViewById(R.id.edtDeductions)).getText().toString());
    }

    @Test
    public void aboutShowsAboutText() {
        AboutActivity about = open(AboutActivity.class, clickMenuItem(R.id.action_about));
        ViewGroup content = about.findViewById(android.R.id.content);
        // The about text is taken as the first child of the layout root inside the content frame.
        TextView shown = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(about.getString(R.string.about_msg), shown.getText().toString());
    }

    @Test
    public void shareStartsChooserWithSendText() {
        // With share, the started intent is a chooser that wraps the actual plain-text SEND
        // intent.
        Intent chooser = clickMenuItem(R.id.menu_item_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("PAYE Calculator", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.velvalia.payezambia"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // Each press is tested at a different gap. The first press only toasts; a second press 2
        // seconds later still does not finish. A further press 1 second after that does finish, so
        // the allowed gap is under 2 seconds.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatsNumbers() {
        // doubleZero rounds to two decimals with grouping, and negatives from either formatter are
        // shown in parentheses. formatNum kept all three decimals of 1234.567.
        assertEquals("1,234.57", MainActivity.doubleZero(1234.567));
        assertEquals("(12.50)", MainActivity.formatNum(-12.5));
        assertEquals("(12.50)", MainActivity.doubleZero(-12.5));
        assertEquals("1,234.567", MainActivity.formatNum(1234.567));
    }
}
