/*
 * Shows a payment-method chooser for a game order that arrives as a JSON string in the "params"
 * intent extra, then hands the order to PayManager. onCreate parses and checks that JSON, stores
 * it in orderParams, adds gameId if absent and renders it through bindOrderInfo; initViews and the
 * three radio handlers keep the radio group, text styles and selected row backgrounds in step.
 * onClickPayButton closes this dialog and the other tracked activities, picks a host activity and
 * starts payment, while onClickBackButton reports the abandoned order through QCPlatformEx.
 * initViews must run before any click handler, since the handlers use the view fields it assigns.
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
import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialogActivity extends QCBaseActivity {

    private static final String TAG = "PayDialogActivity";
    // 支付选择radio按钮
    private RadioGroup payMethodGroup = null;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout pcreditLayout;
    private TextView alipayText;
    private TextView wechatText;
    private TextView pcreditText;

    /**
     * Every key here must be present in the parsed params; if any one is missing, onCreate returns
     * early and leaves orderParams null.
     */
    private final String[] requiredParamKeys = {"account", "roleId", "productId", "productDesc", "gameOrderId", "price"};
    /**
     * Assigned only in onCreate after all required keys are found, so null here means the order
     * was rejected. The pay and back handlers both check for that.
     */
    private JSONObject orderParams;

    /**
     * Fills price, currency symbol, product title and per-method hint lines from orderParams and
     * intent extras. It is called only after validation, so the getString calls for price and
     * productDesc find their keys. A JSONException skips every remaining step.
     */
    private void bindOrderInfo() {

        try {
            TextView tvPrice = (TextView) this.findViewById(R.id.price);
            tvPrice.setText(orderParams.getString("price"));
            if (tvPrice != null) {
                tvPrice.setTextColor(QCSdkUIConfigUtil.getQcSdkPayPriceTextColor());
            }

            TextView tvCurrencySymbol = (TextView) this.findViewById(R.id.currency_symbol);
            // With no currency key, or with "CNY", the symbol view keeps the text from the layout.
            // Any other ISO code, such as "USD", is resolved by Currency.getInstance, whose symbol
            // depends on the device's default locale.
            String currency = orderParams.optString("currency", "CNY");
            if (!"CNY".equals(currency)) {
                // An unknown currency code makes Currency.getInstance throw
                // IllegalArgumentException, which is not caught here. It reaches the generic catch
                // in onCreate, after orderParams has already been set.
                Currency user_currency = Currency.getInstance(currency);
                Log.i(TAG, "currency：" + currency + ", currencySymbol：" + user_currency.getSymbol());
                tvCurrencySymbol.setText(user_currency.getSymbol());
            }
            if (tvCurrencySymbol != null) {
                tvCurrencySymbol.setTextColor(QCSdkUIConfigUtil.getQcSdkPayPriceTextColor());
            }

            String productDesc = orderParams.getString("productDesc");
            TextView tvTitle = (TextView) this.findViewById(R.id.title);
            tvTitle.setText(productDesc);
            tvTitle.requestFocus();
            if (tvTitle != null) {
                tvTitle.setTextColor(QCSdkUIConfigUtil.getQcSdkPayProductDescTextColor());
            }

            TextView tvAlipay = (TextView) this.findViewById(R.id.pay_desc_alipay);
            TextView tvWechat = (TextView) this.findViewById(R.id.pay_desc_wechat);
            TextView tvPcredit = (TextView) this.findViewById(R.id.pay_desc_pcredit);
            if (tvAlipay != null) {
                tvAlipay.setTextColor(QCSdkUIConfigUtil.getQcSdkPayDescTextColor());
            }
            if (tvWechat != null) {
                tvWechat.setTextColor(QCSdkUIConfigUtil.getQcSdkPayDescTextColor());
            }
            if (tvPcredit != null) {
                tvPcredit.setTextColor(QCSdkUIConfigUtil.getQcSdkPayDescTextColor());
            }

            // The hints come from their own intent extras, not from the params JSON. A missing or
            // empty hint hides that method's description line.
            Intent intent = getIntent();
            String alipayHint = intent.getStringExtra("alipayHint");
            String wechatHint = intent.getStringExtra("wechatHint");
            String pcreditHint = intent.getStringExtra("pcreditHint");

            if (TextUtils.isEmpty(alipayHint)) {
                tvAlipay.setVisibility(View.GONE);
            } else {
                tvAlipay.setVisibility(View.VISIBLE);
                tvAlipay.setText(alipayHint);
            }

            if (TextUtils.isEmpty(wechatHint)) {
                tvWechat.setVisibility(View.GONE);
            } else {
                tvWechat.setVisibility(View.VISIBLE);
                tvWechat.setText(wechatHint);
            }

            if (TextUtils.isEmpty(pcreditHint)) {
                tvPcredit.setVisibility(View.GONE);
            } else {
                tvPcredit.setVisibility(View.VISIBLE);
                tvPcredit.setText(pcreditHint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
     ************************************** 初始化 ************************************************
     */

    @SuppressWarnings("deprecation")
    private void initViews() {

        // Caches the text and row views, then applies the configured checked-state background to
        // each row. It styles whichever radio button the layout checks at first, using the same
        // scheme as the click handlers.
        alipayText = (TextView) findViewById(R.id.tv_pay_alipay);
        wechatText = (TextView) findViewById(R.id.tv_pay_wechat);
        pcreditText = (TextView) findViewById(R.id.tv_pay_pcredit);

        alipayLayout = (LinearLayout) findViewById(R.id.layout_pay_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.layout_pay_wechat);
        pcreditLayout = (LinearLayout) findViewById(R.id.layout_pay_pcredit);

        initBase();
        setDialogSize(45, 0);

        // 支付类型LinearLayout内容选中的背景
        if (alipayLayout != null && QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedSelectorBackgroundPath() != null) {
            // View.setBackground exists only from API 16; older releases fall back to the
            // deprecated setBackgroundDrawable, which is why the method suppresses deprecation
            // warnings.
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

        // If the layout checks no radio button, getCheckedRadioButtonId returns -1 and no row is
        // styled until the user taps one.
        payMethodGroup = (RadioGroup) findViewById(R.id.group_methods);
        int id = payMethodGroup.getCheckedRadioButtonId();
        if (id == R.id.pay_radio_alipay) {
            alipayText.setTypeface(null, Typeface.BOLD);
            wechatText.setTypeface(null, Typeface.NORMAL);
            pcreditText.setTypeface(null, Typeface.NORMAL);
            alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
            wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            alipayLayout.setSelected(true);
            wechatLayout.setSelected(false);
            pcreditLayout.setSelected(false);
        } else if (id == R.id.pay_radio_wechat) {
            alipayText.setTypeface(null, Typeface.NORMAL);
            wechatText.setTypeface(null, Typeface.BOLD);
            pcreditText.setTypeface(null, Typeface.NORMAL);
            alipayText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            wechatText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnCheckedTextColor());
            pcreditText.setTextColor(QCSdkUIConfigUtil.getQcSdkPayTypeBtnUncheckedTextColor());
            alipayLayout.setSelected(false);
            wechatLayout.setSelected(true);
            pcreditLayout.setSelected(false);
        } else if (id == R.id.pay_radio_pcredit) {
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

    /**
     * Checks the Alipay radio and makes its row bold, checked-coloured and selected, and the other
     * two plain. The Wechat and Pcredit handlers below mirror this exactly. A new payment method
     * would need a branch in initViews, a handler of its own and a reset in each existing handler.
     */
    public void onClickAlipayRadio(View v) {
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

    public void onClickWechatRadio(View v) {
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

    public void onClickPcreditRadio(View v) {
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

    /**
     * Starts payment with the method currently checked in payMethodGroup. If no order is stored,
     * it shows the localized pay-failure message instead.
     */
    public void onClickPayButton(View v) {
        // When ActivityUtil.isFastClick reports true, the tap is ignored.
        if (ActivityUtil.isFastClick(0)) {
            return;
        }

        if (orderParams == null) {
            QCLog.e(TAG, "支付参数异常");
            QCPlatformEx.getInstance().dialogToMessage(this, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_fail));
            return;
        }
        // Only the pcredit branch adds alipay_method. Removing it first means an earlier pcredit
        // choice cannot carry over into a later Alipay or Wechat payment with the same object.
        orderParams.remove("alipay_method");
        int id = payMethodGroup.getCheckedRadioButtonId();
        if (id == R.id.pay_radio_alipay) {
            // This dialog and every tracked activity are finished before the host is chosen. The
            // current activity may therefore be null or finishing, and then TaskDispatcher's
            // fallback activity hosts the payment instead.
            ActivityUtil.finishActivity(this);
            ActivityUtil.finishAllActivities();

            Activity actv = ActivityUtil.getCurrentActivity();
            if (actv == null || actv.isFinishing()) {
                actv = TaskDispatcher.getInstance().getFallbackActivity();
            }
            PayManager.getInstance().pay(actv, "alipay", orderParams);
        } else if (id == R.id.pay_radio_wechat) {
            ActivityUtil.finishActivity(this);
            ActivityUtil.finishAllActivities();

            Activity actv = ActivityUtil.getCurrentActivity();
            if (actv == null || actv.isFinishing()) {
                actv = TaskDispatcher.getInstance().getFallbackActivity();
            }
            PayManager.getInstance().pay(actv, "wechat", orderParams);
        } else if (id == R.id.pay_radio_pcredit) {
            try {
                // Pcredit is paid through the "alipay" channel, with alipay_method set to
                // "pcredit" as the only difference. The put comes before any finishing, so a
                // JSONException leaves the dialog open.
                orderParams.put("alipay_method", "pcredit");
                ActivityUtil.finishActivity(this);
                ActivityUtil.finishAllActivities();
                Activity actv = ActivityUtil.getCurrentActivity();
                if (actv == null || actv.isFinishing()) {
                    actv = TaskDispatcher.getInstance().getFallbackActivity();
                }
                PayManager.getInstance().pay(actv, "alipay", orderParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /*
     ************************************************** 生命周期 *********************************************************
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcsdk_activity_purchase);
        this.created = true;

        // Intent handling runs before initViews and before the params are parsed.
        handleIntent(getIntent());

        // Registering with ActivityUtil lets finishAllActivities in the pay handler close this
        // activity too; onDestroy removes it again.
        ActivityUtil.addActivity(this);

        // view初始化
        initViews();

        // Any parse failure, including a missing extra, is caught below and leaves orderParams
        // null. The dialog then stays open but cannot pay.
        String params_json = getIntent().getStringExtra("params");
        try {

            JSONObject tempParams = new JSONObject(params_json);
            boolean allParamsContained = true;
            // The loop checks every key before deciding, so each missing one is logged. For
            // example, params lacking both roleId and price produce two warnings, and then a
            // return.
            for (int j = 0; j < requiredParamKeys.length; j++) {
                if (!tempParams.has(requiredParamKeys[j])) {
                    QCLog.w(TAG, "缺少支付参数：" + requiredParamKeys[j]);
                    allParamsContained = false;
                }
            }

            QCLog.d(TAG, "onCreate: " + params_json);
            if (!allParamsContained) {
                return;
            }
            orderParams = tempParams;

            // A gameId supplied by the caller wins; otherwise the kGameId value from ConfigReader
            // is added.
            if (!orderParams.has("gameId")) {
                orderParams.put("gameId", ConfigReader.getValue("kGameId"));
            }
            bindOrderInfo();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    @Override
    public void onClickBackButton(View v) {
        // Closes the dialog first, then reports status "2" for the order. productId is a required
        // key, so getString finds it whenever orderParams is set. When orderParams is null, the
        // callback receives "{}".
        ActivityUtil.finishActivity(this);
        JSONObject json = new JSONObject();
        try {
            if (orderParams != null) {
                json.put("price", orderParams.optString("price"));
                json.put("productDesc", orderParams.optString("productDesc"));
                json.put("status", "2");
                json.put("channel", "");
                json.put("extra", orderParams.optString("extra", ""));
                json.put("productId", orderParams.getString("productId"));
            }
            QCPlatformEx.getInstance().callback(4, -1, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
