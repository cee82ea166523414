/*
 * Collects a name and an ID-card number for real-name verification in a dialog. setupViews styles
 * the inputs and turns the tail of the explanation text into a link that passes the typed values
 * to ArtificialCertificationDialogActivity. It also keeps the submit button enabled only while
 * both fields are non-empty. Submitting fills realNameInfo and hands it to TaskDispatcher as a
 * RealName task, passing the account's current auth mode when one is set. Back either finishes
 * every tracked activity or, for an unverified account of type 1, first offers a choice between
 * continuing and logging out.
 */
package com.privirix.qcsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.obf.RealNameTask;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;

public class RealNameDialogActivity extends QCBaseActivity {

  private TextView descText = null;
  private EditText nameInput = null;
  private EditText idCardInput = null;
  private Button submitButton = null;

  /**
   * A single instance is reused: each submit overwrites its name and idCard before dispatching it.
   */
  RealNameTask.RealNameInfo realNameInfo = new RealNameTask.RealNameInfo();

  /**
   * Must run after initViews, because it dereferences descText, both inputs and the submit button.
   */
  private void setupViews() {
    setDialogSize(60, 0);

    if (descText != null) {
      descText.setTextColor(QCSdkUIConfigUtil.getQcSdkTipsTextColor());
    }

    if (nameInput != null) {
      nameInput.setTextColor(QCSdkUIConfigUtil.getQcSdkEdtTextColor());
      nameInput.setHintTextColor(QCSdkUIConfigUtil.getQcSdkEdtTextHintColor());
    }

    if (idCardInput != null) {
      idCardInput.setTextColor(QCSdkUIConfigUtil.getQcSdkEdtTextColor());
      idCardInput.setHintTextColor(QCSdkUIConfigUtil.getQcSdkEdtTextHintColor());
    }

    final LinearLayout layout_edt_name = (LinearLayout) findViewById(R.id.layout_input_name);
    final LinearLayout layout_id_card = (LinearLayout) findViewById(R.id.layout_id_card);
    final ImageView name_image = (ImageView) findViewById(R.id.name_img);
    final ImageView id_card_image = (ImageView) findViewById(R.id.id_card_img);

    // The configured background is applied to the container layouts rather than the EditTexts, so
    // that setSelected on focus can change their look.
    if (layout_edt_name != null && QCSdkUIConfigUtil.getQcSdkEdtBackgroundPath() != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        layout_edt_name.setBackground(QCSdkUIConfigUtil.getQcSdkEdtBackgroundPath());
      } else {
        layout_edt_name.setBackgroundDrawable(QCSdkUIConfigUtil.getQcSdkEdtBackgroundPath());
      }
    }

    if (layout_id_card != null && QCSdkUIConfigUtil.getQcSdkEdtBackgroundPath() != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        layout_id_card.setBackground(QCSdkUIConfigUtil.getQcSdkEdtBackgroundPath());
      } else {
        layout_id_card.setBackgroundDrawable(QCSdkUIConfigUtil.getQcSdkEdtBackgroundPath());
      }
    }

    if (name_image != null && QCSdkUIConfigUtil.getQcSdkRealNameEdtNameImgPath() != null) {
      name_image.setImageDrawable(QCSdkUIConfigUtil.getQcSdkRealNameEdtNameImgPath());
    }

    if (id_card_image != null && QCSdkUIConfigUtil.getQcSdkRealNameEdtIdCardImgPath() != null) {
      id_card_image.setImageDrawable(QCSdkUIConfigUtil.getQcSdkRealNameEdtIdCardImgPath());
    }

    CharSequence explainText = getText(R.string.qc_sdk_real_name_explain);

    SpannableString ss = new SpannableString(explainText);
    // The link covers the four characters ending just before the last one. For text of length 20
    // the span is [15, 19), so the final character stays plain. Text shorter than five characters
    // would give a negative start and make setSpan throw.
    ss.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // The keyboard is hidden first so the next dialog is not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(widget.getWindowToken(), 0);
        }

        String nameStr = RealNameDialogActivity.this.nameInput.getText().toString();
        String idCardStr = RealNameDialogActivity.this.idCardInput.getText().toString();

        // The manual-certification page receives the typed values directly; nothing is checked
        // beyond non-emptiness.
        if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(idCardStr)) {
          Intent intent = new Intent(RealNameDialogActivity.this, ArtificialCertificationDialogActivity.class);
          intent.putExtra("name", nameStr);
          intent.putExtra("idCard", idCardStr);
          intent.putExtra("isBackState", true);
          ActivityUtil.startBaseActivity(RealNameDialogActivity.this, intent, 0);
        } else {
          QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_input_info));
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(QCSdkUIConfigUtil.getQcSdkAppPrivacyCLAUSE_COLOR());
        ds.setUnderlineText(false);
      }
    }, explainText.length() - 5, explainText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
    // highlight avoids a colored flash when it is pressed.
    descText.setText(ss);
    descText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    descText.setMovementMethod(LinkMovementMethod.getInstance());

    TextWatcher edtChangeListener = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any edit in either field re-evaluates whether submit is allowed.
        updateSubmitState();
      }
    };

    nameInput.addTextChangedListener(edtChangeListener);
    nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Marks the field's container selected while it has focus, so the container's background
        // can show the focused state.
        layout_edt_name.setSelected(hasFocus);

        if (hasFocus && submitButton != null) {
          // Scrolls the submit button into view when a field gains focus; the two fields pass
          // different offsets (0 and 35).
          scrollToView(submitButton, 0);
        }
      }
    });
    idCardInput.addTextChangedListener(edtChangeListener);
    idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        layout_id_card.setSelected(hasFocus);

        if (hasFocus && submitButton != null) {
          scrollToView(submitButton, 35);
        }
      }
    });

    // Sets the initial state: with both fields empty the button starts disabled.
    updateSubmitState();
  }

  private void initViews() {
    initBase();
    this.descText = (TextView) findViewById(R.id.desc_tv);
    this.nameInput = (EditText) findViewById(R.id.input_name);
    this.idCardInput = (EditText) findViewById(R.id.input_id_card);
    this.submitButton = (Button) findViewById(R.id.btn_submit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qcsdk_activity_real_name);

    handleIntent(this.getIntent());

    initViews();
    setupViews();

    ActivityUtil.addActivity(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityUtil.removeActivity(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  private void updateSubmitState() {
    // TextUtils.isEmpty treats an empty Editable as empty. Whitespace-only input counts as filled.
    boolean enabled = !TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(idCardInput.getText());
    submitButton.setEnabled(enabled);
  }

  public void onClickSubmitButton(View v) {
    // Drops rapid repeated taps.
    if (ActivityUtil.isFastClick(0)) {
      return;
    }

    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    String nameStr = this.nameInput.getText().toString();
    String idCardStr = this.idCardInput.getText().toString();

    // Repeats the emptiness check even though the button is normally disabled in that case.
    if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idCardStr)) {
      QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_input_info));
      return;
    }

    this.realNameInfo.name = nameStr;
    this.realNameInfo.idCard = idCardStr;

    BaseTask.TaskType currentTaskType = UserData.getInstance().getAuthMode();

    // With an auth mode set (for example, a login flow already in progress) that mode is passed as
    // the last argument; otherwise RealName itself is passed.
    if (BaseTask.TaskType.None != currentTaskType) {
      TaskDispatcher.getInstance().doTask(this, BaseTask.TaskType.RealName, realNameInfo, currentTaskType);
    } else {
      TaskDispatcher.getInstance().doTask(this, BaseTask.TaskType.RealName, realNameInfo, BaseTask.TaskType.RealName);
    }
  }

  @Override
  public void onClickBackButton(View v) {
    //如果用户没认证
    if (UserData.getInstance().getAccountType() == 1 && !UserData.getInstance().isVerified()) {
      AlertDialogBuilder.create(this,
              getString(R.string.qc_sdk_real_name_logout),
              getString(R.string.qc_sdk_real_name_warning))
              .setPrimaryButton(getString(R.string.qc_sdk_go_to_real_name), null)
              .setSecondaryButton(getString(R.string.qc_sdk_logout), new Runnable() {
                @Override
                public void run() {
                  // Before logging out, it reports callback code 10 with result -1 and an empty
                  // JSON object, then closes every tracked activity.
                  QCPlatformEx.getInstance().callback(10, -1, "{}");
                  //手动登出
                  QCPlatformEx.getInstance().logout(RealNameDialogActivity.this);
                  ActivityUtil.finishAllActivities();
                }
              }).show();
    } else {
      ActivityUtil.finishAllActivities();
    }
  }
}
