/*
 * Computes take-home pay on one screen: the Calculate button reads basic pay and the allowance and
 * deduction fields, which may be '+'-joined sums, validates them, shows gross and total
 * deductions, then passes the numbers to calc. calc reloads the NAPSA and NHI settings through
 * setPrefValues, clears the table with freshValues, works out both contributions and splits gross
 * pay across four PAYE bands of 5100, 2000, 2100 and the remainder. All working values live in
 * static fields shared by these methods, so setPrefValues must run before each calculation to zero
 * them. Every displayed number passes through doubleZero.
 */
package com.velvalia.payezambia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Calculates Net income from basic pay, allowances and deductions using fixed PAYE bands.
 *
 */
public class MainActivity extends AppCompatActivity {

    //A doubleBackToExitPressed is used to act as flag to ensure
    // double back button to exit
    boolean doubleBackToExitPressedOnce;

    /**
     * Binds every view, prefills the three inputs with stored strings (empty when none are saved)
     * and installs the Calculate handler; nothing is computed until the button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        edtBasicPay = findViewById(R.id.edtBasicPay);
        edtAllowances = findViewById(R.id.edtAllowances);
        edtDeductions = findViewById(R.id.edtDeductions);
        tvGross = findViewById(R.id.tvGross);
        tvDeduct = findViewById(R.id.tvDed_total);
        tvRate1 = findViewById(R.id.tvRate1);
        tvRate2 = findViewById(R.id.tvRate2);
        tvRate3 = findViewById(R.id.tvRate3);
        tvRate4 = findViewById(R.id.tvRate4);
        tvAmt1 = findViewById(R.id.tvAmt1);
        tvAmt2 = findViewById(R.id.tvAmt2);
        tvAmt3 = findViewById(R.id.tvAmt3);
        tvAmt4 = findViewById(R.id.tvAmt4);
        tvPay1 = findViewById(R.id.tvPay1);
        tvPay2 = findViewById(R.id.tvPay2);
        tvPay3 = findViewById(R.id.tvPay3);
        tvPay4 = findViewById(R.id.tvPay4);
        tvSumPay = findViewById(R.id.tvSumPay);
        tvSumAmt = findViewById(R.id.tvSumAmt);
        tvNetPay = findViewById(R.id.tvNetPay);
        tvNAPSA = findViewById(R.id.tvNAPSA);
        chkNhi = findViewById(R.id.chkNhi);
        tvNhi = findViewById(R.id.tvNhi);
        chkNapsa = findViewById(R.id.chkNapsa);
        btnCalc = findViewById(R.id.btnCalc);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


        edtBasicPay.setText(prefs.getString("com.velvalia.payezambia.basic_pay",""));
        edtAllowances.setText(prefs.getString("com.velvalia.payezambia.allow",""));
        edtDeductions.setText(prefs.getString("com.velvalia.payezambia.deduct",""));



        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The following is done to ensure keyboard is hidden
                if(getCurrentFocus()!=null){
                    // Uses the button's window token, so the keyboard is hidden whichever field
                    // had focus.
                    InputMethodManager iMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    iMM.hideSoftInputFromWindow(view.getWindowToken(),0);
                }

                // Basic pay is required; an empty or unparsable value shows an alert and returns
                // before any output view changes.
                if (edtBasicPay.getText().toString().isEmpty()) {
                    PopAlert("Provide Basic Pay");
                    return;
                } else {
                    try {
                        basicPay = Double.parseDouble(edtBasicPay.getText().toString());
                    } catch (NumberFormatException ex) {
                        PopAlert("Invalid Basic Pay value");
                        return;
                    }
                }
                // An empty field leaves allowances at its static value; a value such as 100+50 is
                // summed first, and a malformed part surfaces as NumberFormatException from
                // sumMultiple.
                if (edtAllowances.getText().toString() != null) {
                    if (!edtAllowances.getText().toString().isEmpty()) {
                        try {
                            allowances = Double.parseDouble(sumMultiple(edtAllowances.getText().toString()));
                        } catch (NumberFormatException ex) {
                            PopAlert("Invalid Allowances value");
                            return;
                        }
                    }
                }
                // Same handling as allowances; deductions come off net pay only, never off the
                // gross that is banded.
                if (edtDeductions.getText().toString() != null) {
                    if (!edtDeductions.getText().toString().isEmpty()) {
                        try {
                            deductions = Double.parseDouble(sumMultiple(edtDeductions.getText().toString()));
                        } catch (NumberFormatException ex) {
                            PopAlert("Invalid Deductions value");
                            return;
                        }
                    }
                }

                // Gross here is basic pay plus allowances, the same figure calc splits into bands.
                tvGross.setText(doubleZero(basicPay + allowances));
                tvDeduct.setText(doubleZero(deductions));

                // calc receives the values just parsed and writes every table view, NAPSA, NHI and
                // net pay.
                calc(basicPay,allowances,deductions);

                //popupToast Confirmation Message
                Toast toast = Toast.makeText(getApplicationContext(),"Done",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,0);
                toast.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the NAPSA limit and both percentages whenever the screen returns, so values
        // changed on the settings screen apply to the next calculation.
        setPrefValues();
    }

    /**
     * Inflate action bar
     * @param menu contains menu items
     * @return true-> it worked;false->it failed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Perform Action bar item actions
     * @param item item from action bar
     * @return always true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        // Settings and About open their own activities and share shows a chooser; the method
        // returns true for every item, including ones not matched here.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this,AppPrefs.class);
            startActivity(intent);
        } else if (id == R.id.action_about) {
            Intent intent = new Intent(this,AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_item_share) {
            shareTextUrl();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the flag and shows a hint; a second press within 2000 ms
        // reaches super.onBackPressed and leaves the screen. The delayed Runnable clears the flag,
        // so a press after 2 s starts over.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.back_press, Toast.LENGTH_SHORT).show();

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }



    /**
     * To facilitate multiple addition of values with or without '+' sign.
     * @param strMultipleAdd Value to be summed
     * @return sum of values
     */
    private String sumMultiple(String strMultipleAdd) throws NumberFormatException {
        // Splitting with limit -1 keeps empty parts, so input such as '100+' or '+50' yields an
        // empty piece that Double.parseDouble rejects, and the caller reports it as invalid.
        // Example: '100+50.5+-20' gives 100, 50.5 and -20, summing to 130.5, returned as the
        // string '130.5' for the caller to parse again.
        double res = 0;

        //Here we split a string by the + sign
        String[] seperated = strMultipleAdd.split("\\+",-1);

        //For the splitted array, we loop thru each array and sum each double
        //We use the syntax: res += (each double from loop)
        for(String q: seperated) {
            res += Double.parseDouble(q);
        }
        return res +"";
    }

    // region Share Intent
    /**
     * To share link to the app
     */
    private void shareTextUrl() {
        // Sends a plain-text subject and store link through a chooser, so the receiving app is
        // picked each time.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "PAYE Calculator");
        share.putExtra(Intent.EXTRA_TEXT, "Download the Pay-As-You-Earn Calculator. \n" +
                " https://play.google.com/store/apps/details?id=com.velvalia.payezambia");

        startActivity(Intent.createChooser(share, "Share the App"));
    }
    // endregion Share Intent

    /**
     * Performs all PAYE-related calculations
     * @param initBasicPay Basic Pay
     * @param initAllowances Total Allowances
     * @param initDeductions Total Deductions
     */
    private void calc(double initBasicPay, double initAllowances, double initDeductions){
        // Order matters: setPrefValues restores the band limit and rates and zeroes every band
        // amount and payment, then freshValues paints those zeros, so figures from an earlier,
        // larger gross cannot linger in the sums or the table.
        setPrefValues();
        freshValues();

        if (chkNapsa.isChecked()){
            // NAPSA is a percentage of gross, capped at lmtNapsa. With the defaults 5 and 1342, a
            // gross of 10000 gives 500, while 30000 gives 1500, cut to 1342.
            napsa = (initBasicPay + initAllowances) * (percNapsa / 100);
            napsa = napsa > lmtNapsa? lmtNapsa : napsa;
            tvNAPSA.setText(doubleZero(napsa));
        } else{
            napsa = 0;
            tvNAPSA.setText(doubleZero(0));
        }

        if (chkNhi.isChecked()){
            // NHI is a percentage of basic pay only, with no cap; at 1%, a basic pay of 8000 gives
            // 80.
            nhi = (percNhi / 100) * initBasicPay;
            tvNhi.setText(doubleZero(nhi));
        } else{
            nhi = 0;
            tvNhi.setText(doubleZero(0));
        }

        double gross = initBasicPay + initAllowances;

        // Band one covers the first 5100 at rate1 of 0, so pay1 stays zero; at or below that line
        // no tax is due and net pay is gross minus NAPSA, NHI and deductions.
        if (gross<=amt1) {
            tvAmt1.setText(doubleZero(gross));
            tvSumAmt.setText(doubleZero(gross));
            tvSumPay.setText(doubleZero(0));
            tvNetPay.setText(doubleZero(gross - napsa - nhi - initDeductions));
        } else {
            tvAmt1.setText(doubleZero(amt1));
            rem = gross - amt1;
            // Band two takes up to 2000 of the remainder at 20% and band three up to 2100 at 30%;
            // anything left goes to band four at 37%. Example: gross 10000 leaves 4900, giving
            // 2000 (400 tax), then 2100 (630), then 800 (296), for 1326 tax in total.
            if (rem > 2000) {
                amt2 = 2000;
                pay2 = rate2 / 100 * amt2;
                tvAmt2.setText(doubleZero(amt2));
                tvPay2.setText(doubleZero(pay2));
                rem = rem - amt2;
                if (rem > 2100) {
                    amt3 = 2100;
                    pay3 = rate3 / 100 * amt3;
                    tvAmt3.setText(doubleZero(amt3));
                    tvPay3.setText(doubleZero(pay3));
                    rem = rem - amt3;
                    amt4 = rem;
                    pay4 = rate4 / 100 * amt4;
                    tvAmt4.setText(doubleZero(amt4));
                    tvPay4.setText(doubleZero(pay4));
                    //Populate sections
                    amtSum = amt1 + amt2 + amt3 + amt4;
                    // amtSum adds back up to gross because the bands partition it; paySum is the
                    // total PAYE.
                    paySum = pay1 + pay2 + pay3 + pay4;
                    netPay = amtSum - paySum - napsa - nhi - initDeductions;
                    tvSumAmt.setText(doubleZero(amtSum));
                    tvSumPay.setText(doubleZero(paySum));
                    tvNetPay.setText(doubleZero(netPay));
                } else {
                    // The remainder fits within band three, so amt4 and pay4 keep the zeros set by
                    // setPrefValues.
                    amt3 = rem;
                    pay3 = rate3 / 100 * amt3;
                    tvAmt3.setText(doubleZero(amt3));
                    tvPay3.setText(doubleZero(pay3));
                    //Populate sections
                    amtSum = amt1 + amt2 + amt3 + amt4;
                    paySum = pay1 + pay2 + pay3 + pay4;
                    netPay = amtSum - paySum - napsa - nhi - initDeductions;
                    tvSumAmt.setText(doubleZero(amtSum));
                    tvSumPay.setText(doubleZero(paySum));
                    tvNetPay.setText(doubleZero(netPay));
                }
            } else if (rem <= 2000) {
                // A remainder of at most 2000 falls wholly in band two; gross 6000 leaves 900,
                // taxed 180, with bands three and four left at zero.
                amt2 = rem;
                pay2 = rate2 / 100 * amt2;
                tvAmt2.setText(doubleZero(amt2));
                tvPay2.setText(doubleZero(pay2));
                //Populate sections
                amtSum = amt1 + amt2 + amt3 + amt4;
                paySum = pay1 + pay2 + pay3 + pay4;
                netPay = amtSum - paySum - napsa - nhi - initDeductions;
                tvSumAmt.setText(doubleZero(amtSum));
                tvSumPay.setText(doubleZero(paySum));
                tvNetPay.setText(doubleZero(netPay));
            }
        }
    }

    /**
     * Retrieve preference values
     */
    private void setPrefValues(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Missing keys fall back to 1342, 5 and 1, and the next lines apply the same defaults when
        // a stored value is an empty string.
        String napsaLmt = prefs.getString("com.velvalia.payezambia.lmt_napsa","1342");
        String napsaPerc = prefs.getString("com.zenderd.payezambia.perc_napsa","5");
        String nhiPerc = prefs.getString("com.zenderd.payezambia.perc_nhi","1");

        lmtNapsa = Double.parseDouble(napsaLmt.isEmpty()||napsaLmt==null?"1342":napsaLmt);
        percNapsa = Double.parseDouble(napsaPerc.isEmpty()||napsaPerc==null?"5":napsaPerc);
        percNhi = Double.parseDouble(nhiPerc.isEmpty()||nhiPerc==null?"1":nhiPerc);

        // Initialise values
        rate1 = 0.00; rate2 = 20.00; rate3 = 30.00; rate4 = 37.00;
        // Rates are percentages and amt1 is the fixed top of the 0% band; the other band amounts
        // and payments restart at zero because calc assigns only the bands that gross reaches.
        amt1 = 5100.00; amt2 = 0.00; amt3 = 0.00; amt4 = 0.00; amtSum = 0.00;
        pay1 = 0.00; pay2 = 0.00; pay3 = 0.00; pay4 = 0.00; paySum = 0.00;
        rem = 0.00; netPay = 0.00;
        napsa = 0.00;
        // Clearing these here, and again inside each calc run, is what makes an empty allowance or
        // deduction field count as zero on the next click.
        allowances = 0.00;
        deductions = 0.00;
    }

    /**
     * Reset PAYE-related textviews
     */
    private void freshValues() {
        // Shows the current static values, so it must follow setPrefValues; NAPSA, NHI and net pay
        // are written as literal zeros and filled in by calc afterwards.
        tvRate1.setText(doubleZero(rate1));
        tvRate2.setText(doubleZero(rate2));
        tvRate3.setText(doubleZero(rate3));
        tvRate4.setText(doubleZero(rate4));
        tvAmt1.setText(doubleZero(amt1));
        tvAmt2.setText(doubleZero(amt2));
        tvAmt3.setText(doubleZero(amt3));
        tvAmt4.setText(doubleZero(amt4));
        tvSumAmt.setText(doubleZero(amtSum));
        tvPay1.setText(doubleZero(pay1));
        tvPay2.setText(doubleZero(pay2));
        tvPay3.setText(doubleZero(pay3));
        tvPay4.setText(doubleZero(pay4));
        tvSumPay.setText(doubleZero(paySum));
        tvNAPSA.setText("0.00");
        tvNhi.setText("0.00");
        tvNetPay.setText("0.00");
    }

    /**
     * Format with thousands grouping and two to three decimal places, negatives in parentheses
     * @param d - value to be formatted
     * @return String of formatted values
     */
    public static String formatNum(double d) {
        // The part before ';' groups thousands and shows two or three decimals; the part after it
        // wraps negatives in parentheses, so -1250.5 becomes '(1,250.50)'. Grouping and decimal
        // symbols follow the default locale.
        DecimalFormat dFormat = new DecimalFormat("#,##0.00#;(#,##0.00#)");
        return dFormat.format(d);
    }

    /**
     * Alert box construction
     * @param msg - alert box message
     */
    private void PopAlert(String msg){
        // Message-only dialog with no buttons; the validation callers return right after showing
        // it, leaving earlier results on screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(msg);

        builder.create().show();
    }

    /**
     * Consistently present double values as formatted with two decimal places
     * @param val - value to be formatted
     * @return String of formatted value
     */
    public static String doubleZero(double val){
        // Rounds to two decimals in Locale.ROOT so the text uses '.' and Double.parseDouble can
        // read it back, then formats for display: 1234.567 becomes '1234.57' and then '1,234.57'.
        // DecimalFormat rounds half-even by default, so 0.125 gives 0.12.
        return formatNum(Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(val)));
    }

    /**
     * Views belong to this screen. Values are static, so all instances of this screen share them.
     */
    private EditText edtBasicPay;
    private Button btnCalc;
    private CheckBox chkNapsa, chkNhi;
    private EditText edtAllowances, edtDeductions;
    private TextView tvGross, tvDeduct;
    private TextView tvRate1, tvRate2, tvRate3, tvRate4;
    private TextView tvAmt1, tvAmt2, tvAmt3, tvAmt4;
    private TextView tvPay1, tvPay2, tvPay3, tvPay4;
    private TextView tvSumAmt, tvSumPay;
    private TextView tvNetPay;
    private TextView tvNhi, tvNAPSA;

    /**
     * basicPay is set only by the click handler and is not reset by setPrefValues; the remaining
     * fields are working values for calc.
     */
    private static double basicPay;
    private static double rate1, rate2, rate3, rate4;
    private static double amt1, amt2, amt3, amt4, amtSum;
    private static double pay1, pay2, pay3, pay4, paySum;
    private static double rem;
    private static double percNapsa, percNhi;
    private static double lmtNapsa, napsa, nhi;
    private static double netPay;
    private static double allowances, deductions;
}
