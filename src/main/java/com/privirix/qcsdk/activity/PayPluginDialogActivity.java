/*
 * Shows a payment dialog that takes an order as a JSON string extra "params", lets the user pick
 * one of three pay methods, and hands the order to PayLauncher. onCreate inflates the layout and
 * builds the views. It then checks the required keys, and only after that stores the JSON in
 * params and fills in the price, currency symbol, description and per-method hints. initViews and
 * the three radio click handlers keep the RadioGroup's checked id, the bold and colored label, and
 * the selected row in step. onClickPayButton reads that checked id to write "paymentMethod" into
 * params, finishes the tracked activities and launches payment, while onClickBackButton reports a
 * status "2" result through QCPlatformEx.callback.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.PayLauncher;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPluginDialogActivity extends QCBaseActivity {

    private static final String TAG = PayPluginDialogActivity.class.getSimpleName();

    private TextView alipayText;
    private TextView wechatText;
    private TextView pcreditText;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout pcreditLayout;
    /**
     * The checked id of this group decides which method onClickPayButton uses; the label
     * typefaces, colors and row selection only mirror it.
     */
    private RadioGroup payMethodGroup = null;
    /**
     * Set only once every required key is present, so it stays null after a failed check;
     * onClickPayButton shows an error dialog in that case and onClickBackButton sends an empty
     * JSON object.
     */
    private JSONObject params;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Keys onCreate requires in the params JSON; any missing one leaves params null. "gameId" is
     * not listed because onCreate fills it from ConfigReader when absent.
     */
    private final String[] requiredKeys = {"account", "roleId", "productId", "productDesc", "gameOrderId", "price"};

    /**
     * Called only from onCreate after params is set, so the getString lookups for keys already
     * checked for presence normally succeed; a JSONException stops the rest of the filling and the
     * remaining views keep their layout defaults.
     */
    private void fillPayInfo() {
        try {
            TextView price = (TextView) findViewById(R.id.price);
            price.setText(params.getString("price"));
            if (price != null) {
                price.setTextColor(QCSdkUIConfigUtil.getQcSdkPayPriceTextColor());
            }
            TextView priceSymbol = (TextView) findViewById(R.id.currency_symbol);
            // The currency defaults to "CNY", and for "CNY" the symbol view keeps its layout text.
            // Any other code is resolved through java.util.Currency, e.g. "USD" gives that
            // currency's symbol for the default locale. An unknown code throws
            // IllegalArgumentException, which is not caught here and reaches the generic catch in
            // onCreate.
            String currency = params.optString("currency", "CNY");
            if (!"CNY".equals(currency)) {
                Currency currencyObj = Currency.getInstance(currency);
                Log.i(TAG, "currency：" + currency + ", currencySymbol：" + currencyObj.getSymbol());
                priceSymbol.setText(currencyObj.getSymbol());
            }
            if (priceSymbol != null) {
                priceSymbol.setTextColor(QCSdkUIConfigUtil.getQcSdkPayPriceTextColor());
            }
            String productDesc = params.getString("productDesc");
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(productDesc);
            title.requestFocus();
            if (title != null) {
                title.setTextColor(QCSdkUIConfigUtil.getQcSdkPayProductDescTextColor());
            }
            TextView descAli = (TextView) findViewById(R.id.pay_desc_alipay);
            TextView descWechat = (TextView) findViewById(R.id.pay_desc_wechat);
            TextView descPcredit = (TextView) findViewById(R.id.pay_desc_pcredit);
            if (descAli != null) {
                descAli.setTextColor(QCSdkUIConfigUtil.getQcSdkPayDescTextColor());
            }
            if (descWechat != null) {
                descWechat.setTextColor(QCSdkUIConfigUtil.getQcSdkPayDescTextColor());
            }
            if (descPcredit != null) {
                descPcredit.setTextColor(QCSdkUIConfigUtil.getQcSdkPayDescTextColor());
            }
            // Hints come from separate intent extras, not from params; a missing or empty hint
            // hides that method's description view entirely.
            Intent intent = getIntent();
            String alipayHint = intent.getStringExtra("alipayHint");
            String wechatHint = intent.getStringExtra("wechatHint");
            String pcreditHint = intent.getStringExtra("pcreditHint");
            if (TextUtils.isEmpty(alipayHint)) {
                descAli.setVisibility(View.GONE);
            } else {
                descAli.setVisibility(View.VISIBLE);
                descAli.setText(alipayHint);
            }
            if (TextUtils.isEmpty(wechatHint)) {
                descWechat.setVisibility(View.GONE);
            } else {
                descWechat.setVisibility(View.VISIBLE);
                descWechat.setText(wechatHint);
            }
            if (TextUtils.isEmpty(pcreditHint)) {
                descPcredit.setVisibility(View.GONE);
            } else {
                descPcredit.setVisibility(View.VISIBLE);
                descPcredit.setText(pcreditHint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before params is parsed, so the views are cached and styled even when validation later
     * fails and the pay button has to report an error.
     */
    private void initViews() {
        alipayText = (TextView) findViewById(R.id.tv_pay_alipay);
        wechatText = (TextView) findViewById(R.id.tv_pay_wechat);
        pcreditText = (TextView) findViewById(R.id.tv_pay_pcredit);
        alipayLayout = (LinearLayout) findViewById(R.id.layout_pay_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.layout_pay_wechat);
        pcreditLayout = (LinearLayout) findViewById(R.id.layout_pay_pcredit);
        // The pcredit row is hidden here and nothing in this class makes it visible again.
        pcreditLayout.setVisibility(View.GONE);
        initBase();
        setDialogSize(45, 0);
        // setBackground exists from API 16 on, so older devices use the older
        // setBackgroundDrawable call; a null configured drawable leaves the layout background
        // untouched.
        if (alipayLayout != null && QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath() != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                alipayLayout.setBackground(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath());
            } else {
                alipayLayout.setBackgroundDrawable(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath());
            }
        }
        if (wechatLayout != null && QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath() != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                wechatLayout.setBackground(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath());
            } else {
                wechatLayout.setBackgroundDrawable(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath());
            }
        }
        if (pcreditLayout != null && QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath() != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                pcreditLayout.setBackground(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath());
            } else {
                pcreditLayout.setBackgroundDrawable(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath());
            }
        }
        payMethodGroup = findViewById(R.id.group_methods);

        // The initial checked id comes from the layout; if no radio is checked,
        // getCheckedRadioButtonId returns -1, no branch runs and the labels keep their layout
        // styling.
        final int payMethod = payMethodGroup.getCheckedRadioButtonId();
        if (payMethod == R.id.pay_radio_alipay) {
            alipayText.setTypeface(null, Typeface.BOLD);
            wechatText.setTypeface(null, Typeface.NORMAL);
            pcreditText.setTypeface(null, Typeface.NORMAL);
            alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
            wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            alipayLayout.setSelected(true);
            wechatLayout.setSelected(false);
            pcreditLayout.setSelected(false);
        } else if (payMethod == R.id.pay_radio_wechat) {
            alipayText.setTypeface(null, Typeface.NORMAL);
            wechatText.setTypeface(null, Typeface.BOLD);
            pcreditText.setTypeface(null, Typeface.NORMAL);
            alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
            pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            alipayLayout.setSelected(false);
            wechatLayout.setSelected(true);
            pcreditLayout.setSelected(false);
        } else if (payMethod == R.id.pay_radio_pcredit) {
            alipayText.setTypeface(null, Typeface.NORMAL);
            wechatText.setTypeface(null, Typeface.NORMAL);
            pcreditText.setTypeface(null, Typeface.BOLD);
            alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
            alipayLayout.setSelected(false);
            wechatLayout.setSelected(false);
            pcreditLayout.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.qcsdk_activity_purchase);
        created = true;
        handleIntent(getIntent());
        ActivityUtil.addActivity(this);
        initViews();
        // A missing extra, malformed JSON or any other exception is only printed, and the activity
        // stays open with params null.
        String paramsJson = getIntent().getStringExtra("params");
        JSONObject json;
        boolean ok = true;
        try {
            json = new JSONObject(paramsJson);
            // every required key is checked and logged before giving up
            for (int i = 0; i < requiredKeys.length; i++) {
                if (!json.has(requiredKeys[i])) {
                    ok = false;
                    QCLog.w(TAG, "缺少支付参数：" + requiredKeys[i]);
                }
            }
            QCLog.d(TAG, "onCreate: " + paramsJson);
            // Returning here skips fillPayInfo, so price and description keep the layout defaults.
            if (!ok) {
                return;
            }
            params = json;
            // params refers to this same object, so the added gameId is also sent to PayLauncher.
            if (!json.has("gameId")) {
                json.put("gameId", ConfigReader.getValue("kGameId"));
            }

            fillPayInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    /**
     * Each of the three radio handlers repeats the matching branch of initViews: it checks its
     * radio, then restyles all three rows so that exactly one is bold, uses the checked color and
     * is selected. A change to the styling has to be made in all four places.
     */
    public void onClickAlipayRadio(View view) {
        payMethodGroup.check(R.id.pay_radio_alipay);
        alipayText.setTypeface(null, Typeface.BOLD);
        wechatText.setTypeface(null, Typeface.NORMAL);
        pcreditText.setTypeface(null, Typeface.NORMAL);
        alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
        wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
        pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
        alipayLayout.setSelected(true);
        wechatLayout.setSelected(false);
        pcreditLayout.setSelected(false);
    }

    public void onClickWechatRadio(View view) {
        payMethodGroup.check(R.id.pay_radio_wechat);
        alipayText.setTypeface(null, Typeface.NORMAL);
        wechatText.setTypeface(null, Typeface.BOLD);
        pcreditText.setTypeface(null, Typeface.NORMAL);
        alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
        wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
        pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
        alipayLayout.setSelected(false);
        wechatLayout.setSelected(true);
        pcreditLayout.setSelected(false);
    }

    public void onClickPcreditRadio(View view) {
        payMethodGroup.check(R.id.pay_radio_pcredit);
        alipayText.setTypeface(null, Typeface.NORMAL);
        wechatText.setTypeface(null, Typeface.NORMAL);
        pcreditText.setTypeface(null, Typeface.BOLD);
        alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
        wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
        pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
        alipayLayout.setSelected(false);
        wechatLayout.setSelected(false);
        pcreditLayout.setSelected(true);
    }

    public void onClickPayButton(View view) {
        // Returns early whenever ActivityUtil reports a fast click, so a rapid double tap does not
        // launch payment twice.
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        if (params == null) {
            QCLog.e(TAG, "支付参数异常");
            QCPlatformEx.getInstance().dialogToMessage(this, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_fail));
            return;
        }
        // Any earlier value is cleared first. If no radio is checked, none of the branches below
        // runs, params ends up without "paymentMethod" and the dialog stays open.
        params.remove("paymentMethod");
        final int payMethod = payMethodGroup.getCheckedRadioButtonId();
        if (payMethod == R.id.pay_radio_alipay) {
            try {
                params.put("paymentMethod", "WEB_ALI_PAY");

                // This dialog and all tracked activities are finished before a host is looked up.
                // If ActivityUtil then has no current activity, or the one it returns is
                // finishing, TaskDispatcher's fallback activity is passed to PayLauncher instead.
                ActivityUtil.finishActivity(this);
                ActivityUtil.finishAllActivities();
                Activity activity = ActivityUtil.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    activity = TaskDispatcher.getInstance().getFallbackActivity();
                }
                PayLauncher.launch(activity, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (payMethod == R.id.pay_radio_wechat) {
            try {
                params.put("paymentMethod", "WEB_WECHAT_PAY");

                ActivityUtil.finishActivity(this);
                ActivityUtil.finishAllActivities();
                Activity activity = ActivityUtil.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    activity = TaskDispatcher.getInstance().getFallbackActivity();
                }
                PayLauncher.launch(activity, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (payMethod == R.id.pay_radio_pcredit) {
            try {
                params.put("paymentMethod", "WEB_ALI_PAY");

                ActivityUtil.finishActivity(this);
                ActivityUtil.finishAllActivities();
                Activity activity = ActivityUtil.getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    activity = TaskDispatcher.getInstance().getFallbackActivity();
                }
                PayLauncher.launch(activity, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickBackButton(View view) {
        // Finishing comes before the callback, so the dialog closes even if building the JSON
        // throws.
        ActivityUtil.finishActivity(this);
        JSONObject json = new JSONObject();
        try {
            // For params with price "6" and productDesc "Gems" and no "extra", the callback
            // receives price "6", productDesc "Gems", status "2", an empty channel, an empty extra
            // and the productId. With params null it receives "{}".
            if (params != null) {
                json.put("price", params.optString("price"));
                json.put("productDesc", params.optString("productDesc"));
                json.put("status", "2");
                json.put("channel", "");
                json.put("extra", params.optString("extra", ""));
                // Unlike the optString calls above, getString throws if productId is a JSON null,
                // and the callback is then skipped.
                json.put("productId", params.getString("productId"));
            }
            // The arguments 4 and -1 are fixed for every back press, and only the JSON text
            // varies.
            QCPlatformEx.getInstance().callback(4, -1, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
