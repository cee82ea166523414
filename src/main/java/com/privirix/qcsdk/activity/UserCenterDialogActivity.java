/*
 * Shows an account menu as a non-cancelable dialog. On creation it picks which entries apply from
 * the account type and from remote and local config, then lays them out in a table grid scaled to
 * the dialog size and the screen orientation. Each resume refreshes the account label and the
 * three agreement URLs from preferences, and fetches the agreement config when any URL is missing.
 * Clicks are filtered through ActivityUtil.isFastClick, then either handed to QCPlatformEx, opened
 * as a URL through QCSdkToolkit, or shown in a dialog. The activity is registered with
 * ActivityUtil for its lifetime.
 */
package com.privirix.qcsdk.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.ConfigManager;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.PackageUtil;
import com.privirix.qcsdk.util.PrefsUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its menu once in onCreate and keeps it for the activity's life. Only the account label
 * and the cached agreement URLs are refreshed on each resume.
 */
public class UserCenterDialogActivity extends QCBaseActivity {
    /**
     * Filled by initViews. In onResume it gets either a not-logged-in text or a current-account
     * label.
     */
    private TextView titleView;
    /**
     * Shows the user name prefixed with ":", or "-" when the name is empty. Set in onResume.
     */
    private TextView currAcctView;
    /**
     * Agreement URLs read from preferences by loadUrls. An empty value makes the matching click
     * handler fall back to an ApiUrls constant.
     */
    private String protocolUrl;
    private String privacyUrl;
    private String childPrivacyUrl;
    /**
     * Parent that receives one TableRow per group of four menu buttons, added by setupButtons.
     */
    private TableLayout centerTable;
    /**
     * Its bottom margin is adjusted in landscape so the title's gap follows the button count.
     */
    private LinearLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // cancelable is set to false right after the base onCreate, before any view setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcsdk_activity_user_center);
        this.cancelable = false;
        handleIntent(getIntent());
        ActivityUtil.addActivity(this);
        // initViews must run before setupButtons, because setupButtons reads titleView,
        // currAcctView, titleLayout and centerTable and dereferences the last two without null
        // checks.
        this.initViews();
        this.setupButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Account type 0 gets the not-logged-in title. Type 2 is treated as a guest both here and
        // when choosing the bind entry in setupButtons.
        int type = UserData.getInstance().getAccountType();
        if (type == 0) {
            String acct = "-" + CtxUtil.getLocalizedString(R.string.qc_sdk_user_center_not_login);
            titleView.setText(acct);
        } else {
            titleView.setText(R.string.qc_sdk_user_center_current_acct);
        }

        String acct = UserData.getInstance().getUserName();
        // Worked case: type 2 with user name "abc" gives the guest string followed by "abc", and
        // the line after turns that into ":" plus that text. An empty name shows just "-" whatever
        // the type.
        if (UserData.getInstance().getAccountType() == 2 && !TextUtils.isEmpty(acct)) {
            acct = getString(R.string.qc_sdk_guest) + acct;
        }
        acct = TextUtils.isEmpty(acct) ? "-" : ":" + acct;
        currAcctView.setText(acct);

        // Re-reads preferences on every resume, so a URL saved while another screen was open is
        // picked up without a fetch.
        this.loadUrls();
        // A fetch starts if any one of the three URLs is empty. All three are then re-read
        // together once it succeeds.
        if (TextUtils.isEmpty(this.protocolUrl) || TextUtils.isEmpty(this.privacyUrl) || TextUtils.isEmpty(this.childPrivacyUrl)) {
            ConfigManager.getInstance().fetchAgreement(new AsyncCallback<Object>() {
                @Override
                public void execute(Object result) {
                    // A null result is ignored, so the fields stay empty and the click handlers
                    // keep using the ApiUrls fallbacks.
                    if (result != null) {
                        // The reload is posted to the UI thread because the callback may arrive on
                        // another thread, and the fields are read by click handlers on the UI
                        // thread.
                        CtxUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                loadUrls();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates. When this method is delivered the activity is not recreated, so the grid
        // keeps the sizes computed for the orientation it was built in.
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        // initBase runs before the lookups below.
        this.initBase();
        titleView = findViewById(R.id.tvTitle);
        currAcctView = findViewById(R.id.curr_acct);
        centerTable = findViewById(R.id.centerTable);
        titleLayout = findViewById(R.id.title_layout);
    }

    private void loadUrls() {
        // Each getString result may be empty. loadUrls overwrites all three fields every time,
        // including with empty values.
        this.protocolUrl = PrefsUtil.getInstance().getString("welcome_agree_svc_protocol_url");
        this.privacyUrl = PrefsUtil.getInstance().getString("welcome_agree_privacy_url");
        this.childPrivacyUrl = PrefsUtil.getInstance().getString("welcome_agree_children_privacy_url");
    }

    private void setupButtons() {
        // setDialogSize is called before the sizing code below, which reads dialogWidth and
        // dialogHeight.
        this.setDialogSize(60, 0);
        if (titleView != null) {
            titleView.setTextColor(QCSdkUIConfigUtil.getQcSdkTitleTextColor());
        }
        if (currAcctView != null) {
            currAcctView.setTextColor(QCSdkUIConfigUtil.getQcSdkTitleTextColor());
        }
        // Every entry starts with a built-in drawable looked up by name. It is replaced by the UI
        // config drawable when that getter returns non-null.
        MenuItem btnBindTourist = new MenuItem();
        btnBindTourist.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_chain_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterChainImgPath() != null) {
            btnBindTourist.icon = QCSdkUIConfigUtil.getQcSdkUserCenterChainImgPath();
        }
        btnBindTourist.textRes = R.string.qc_sdk_bind_account;
        btnBindTourist.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickBindButton(v);
            }
        };

        MenuItem btnChgPasswd = new MenuItem();
        btnChgPasswd.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_secure_color_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterChgPwdImgPath() != null) {
            btnChgPasswd.icon = QCSdkUIConfigUtil.getQcSdkUserCenterChgPwdImgPath();
        }
        btnChgPasswd.textRes = R.string.qc_sdk_change_pwd;
        btnChgPasswd.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickChangePasswordButton(v);
            }
        };


        MenuItem btnLeaveMessage = new MenuItem();
        btnLeaveMessage.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_chat_service_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterChatServiceImgPath() != null) {
            btnLeaveMessage.icon = QCSdkUIConfigUtil.getQcSdkUserCenterChatServiceImgPath();
        }
        btnLeaveMessage.textRes = R.string.qc_sdk_user_center_contact_chart_service;
        btnLeaveMessage.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickServiceButton(v);
            }
        };

        MenuItem btnJoinQQGroup = new MenuItem();
        btnJoinQQGroup.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_qq_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterQQGroupImgPath() != null) {
            btnJoinQQGroup.icon = QCSdkUIConfigUtil.getQcSdkUserCenterQQGroupImgPath();
        }
        btnJoinQQGroup.textRes = R.string.qc_sdk_user_center_join_group;
        btnJoinQQGroup.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickQQGroupButton(v);
            }
        };

        MenuItem btnGiftBox = new MenuItem();
        btnGiftBox.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_gift_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterGiftImgPath() != null) {
            btnGiftBox.icon = QCSdkUIConfigUtil.getQcSdkUserCenterGiftImgPath();
        }
        btnGiftBox.textRes = R.string.qc_sdk_user_center_game_gift;
        btnGiftBox.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickWxGift(v);
            }
        };

        MenuItem btnPrivacy = new MenuItem();
        btnPrivacy.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_guard_color_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterPrivacyImgPath() != null) {
            btnPrivacy.icon = QCSdkUIConfigUtil.getQcSdkUserCenterPrivacyImgPath();
        }
        btnPrivacy.textRes = R.string.qc_sdk_user_center_privacy;
        btnPrivacy.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickPrivacyButton(v);
            }
        };

        MenuItem btnProtocol = new MenuItem();
        btnProtocol.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_content_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterProtocolImgPath() != null) {
            btnProtocol.icon = QCSdkUIConfigUtil.getQcSdkUserCenterProtocolImgPath();
        }
        btnProtocol.textRes = R.string.qc_sdk_user_center_user_agreement;
        btnProtocol.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickProtocolButton(v);
            }
        };

        MenuItem btnChildProtocol = new MenuItem();
        btnChildProtocol.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_etyszc_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterChildProtocolImgPath() != null) {
            btnChildProtocol.icon = QCSdkUIConfigUtil.getQcSdkUserCenterChildProtocolImgPath();
        }
        btnChildProtocol.textRes = R.string.qc_sdk_user_center_child_privacy;
        btnChildProtocol.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickChildProtocolButton(v);
            }
        };


        MenuItem btnCancelAcct = new MenuItem();
        btnCancelAcct.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_zhzx_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterCancelAccountImgPath() != null) {
            btnCancelAcct.icon = QCSdkUIConfigUtil.getQcSdkUserCenterCancelAccountImgPath();
        }
        btnCancelAcct.textRes = R.string.qc_sdk_user_center_acct_cancel;
        btnCancelAcct.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickCancelAccountButton(v);
            }
        };


        MenuItem btnExit = new MenuItem();
        btnExit.icon = ActivityUtil.getDrawable(this, "qcsdk_drawable_exit_btn");
        if (QCSdkUIConfigUtil.getQcSdkUserCenterLogoutImgPath() != null) {
            btnExit.icon = QCSdkUIConfigUtil.getQcSdkUserCenterLogoutImgPath();
        }
        btnExit.textRes = R.string.qc_sdk_logout;
        btnExit.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterDialogActivity.this.onClickLogoutButton(v);
            }
        };

        // Entry order in this list is the left-to-right, top-to-bottom order in the grid. Guests
        // (type 2) get bind instead of change password, and change password also needs the local
        // flag to leave it enabled.
        List<MenuItem> btnList = new ArrayList<>();
        if (UserData.getInstance().getAccountType() == 2) {
            btnList.add(btnBindTourist);
        } else {
            if (!ConfigManager.getLocalConfig().isChangePasswordDisabled()) {
                btnList.add(btnChgPasswd);
            }
        }
        // Service chat shows when either the remote flag is set or the package is listed by
        // PackageUtil. The QQ group entry below needs both its remote and its local flag.
        if (ConfigManager.getInstance().getConfig().isService() || PackageUtil.isServiceChatPackage(getApplication().getPackageName())) {
            btnList.add(btnLeaveMessage);
        }

        if (ConfigManager.getInstance().getConfig().isQqGroup() && ConfigManager.getLocalConfig().isQqGroupEnabled()) {
            btnList.add(btnJoinQQGroup);
        }

        String wxCode = ConfigManager.getInstance().getConfig().getWxGiftCode();
        // The gift entry needs the local visibility flag and a non-empty code, because
        // onClickWxGift displays that code.
        if (ConfigManager.getLocalConfig().isGiftVisible() && !TextUtils.isEmpty(wxCode)) {
            btnList.add(btnGiftBox);
        }

        // Privacy, protocol and logout are always listed, so btnCount is at least 3 and btnNum is
        // at least 2.
        btnList.add(btnPrivacy);
        btnList.add(btnProtocol);

        // Cancel account is listed only when its URL is non-empty at setup time, which is the URL
        // onClickCancelAccountButton opens.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig().getCancelAccountUrl())) {
            btnList.add(btnCancelAcct);
        }
        btnList.add(btnExit);

        int orientation = getResources().getConfiguration().orientation;
        int btnCount = btnList.size();
        // btnNum is the last valid index in btnList. The loop below compares nextItem against it
        // with <=.
        int btnNum = btnCount - 1;

        // Spacing, margins and icon size scale against a 450 x 340 dp reference. For example,
        // dialogWidth 450 gives a space of 20 dp before dp2Pix converts it to pixels.
        int space = ActivityUtil.dp2Pix(this, this.dialogWidth * 20 / 450.0F);
        int spaceCross = ActivityUtil.dp2Pix(this, this.dialogHeight * 30 / 340.0F);
        int btnMarginTop = ActivityUtil.dp2Pix(this, this.dialogWidth * 34 / 450.0F);
        int btnMarginBtm = ActivityUtil.dp2Pix(this, this.dialogHeight * 32 / 340.0F);
        int iconSize = ActivityUtil.dp2Pix(this, this.dialogWidth * 28 / 450.0F);
        int masterWidth = this.dialogWidth;
        // textSize, btnWidth and btnHeight use integer division in dp units. With dialogWidth 300
        // they become 8, 33 (from 33.3) and 44 instead of 12, 50 and 66.
        int textSize = 12 * masterWidth / 450;
        int btnWidth = 50 * masterWidth / 450;
        int btnHeight = 66 * masterWidth / 450;

        // In landscape the icon, text and button sizes scale with dialogHeight over 340 instead of
        // dialogWidth over 450. For example, height 340 gives 12, 50 and 66 again.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iconSize = ActivityUtil.dp2Pix(this, this.dialogHeight * 28 / 340.0F);
            int height = this.dialogHeight;
            textSize = 12 * height / 340;
            btnWidth = 50 * height / 340;
            btnHeight = 66 * height / 340;
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            // With more than eight entries the title gets no bottom gap. Otherwise the gap is
            // dialogHeight*20/340 dp.
            if (btnCount > 8) {
                titleParams.bottomMargin = 0;
            } else {
                titleParams.bottomMargin = ActivityUtil.dp2Pix(this, this.dialogHeight * 20 / 340.0F);
            }
            this.titleLayout.setLayoutParams(titleParams);
        }
        // More than eight entries switches both row margins to fixed 5 dp and 2 dp values,
        // whatever the orientation.
        if (btnCount > 8) {
            btnMarginTop = ActivityUtil.dp2Pix(this, 5.0F);
            btnMarginBtm = ActivityUtil.dp2Pix(this, 2.0F);
        }
        // Button width and height are converted from dp to pixels here. textSize stays in dp
        // because setTextSize is given COMPLEX_UNIT_DIP.
        btnWidth = ActivityUtil.dp2Pix(this, btnWidth);
        btnHeight = ActivityUtil.dp2Pix(this, btnHeight);

        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }

        // Buttons are laid out four per row, separated by spacer views
        LayoutInflater inflater = getLayoutInflater();
        int nextItem = 0;
        TableRow tableRow;
        View verticalLine;
        // Each pass fills one row and advances nextItem by up to four. For example, six entries
        // (btnNum 5) give row one with items 0 to 3, and row two with items 4 and 5 plus two
        // hidden slots.
        while (nextItem <= btnNum) {
            tableRow = new TableRow(this);
            tableRow.setGravity(Gravity.CENTER);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            // Inflating with attachToRoot true returns the parent, so the cast to TableRow holds.
            // The new Button is appended as the row's last child.
            tableRow = (TableRow) inflater.inflate(R.layout.qcsdk_sub_layout_user_center_btn, tableRow, true);
            Button btn = (Button) tableRow.getVirtualChildAt(0);

            // The icon goes on top. Index 1 of getCompoundDrawables is that top drawable, so each
            // entry's icon must be non-null for the setBounds call that resizes it to an iconSize
            // square.
            btn.setCompoundDrawablesWithIntrinsicBounds(null, btnList.get(nextItem).icon, null, null);
            btn.getCompoundDrawables()[1].setBounds(0, 0, iconSize, iconSize);
            btn.setText(btnList.get(nextItem).textRes);
            if (QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor() != null) {
                btn.setTextColor(QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor());
            }
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (btn != null) {
                // The cast holds because a child inflated into a TableRow gets
                // TableRow.LayoutParams, a subclass of LinearLayout.LayoutParams.
                ViewGroup.LayoutParams lp = btn.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).width = btnWidth;
                btn.setLayoutParams(lp);
                // Both min-height setters are called: setMinHeight applies to the TextView's own
                // minimum and setMinimumHeight to the View's, so the button is at least btnHeight
                // tall either way.
                btn.setMinHeight(btnHeight);
                btn.setMinimumHeight(btnHeight);
            }
            btn.setOnClickListener(btnList.get(nextItem).clickListener);

            nextItem++;
            // A 1-pixel-high spacer sits between columns. Its width is space in portrait and
            // spaceCross in landscape.
            verticalLine = new View(this);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                verticalLine.setLayoutParams(new TableRow.LayoutParams(space, 1));
            } else {
                verticalLine.setLayoutParams(new TableRow.LayoutParams(spaceCross, 1));
            }
            // Inserting at index 1 puts the spacer after the first button. Children then alternate
            // button, spacer, button, so buttons end up at indices 0, 2, 4 and 6.
            tableRow.addView(verticalLine, 1);

            // Inflated even when the list is exhausted, so every row has all four button slots.
            tableRow = (TableRow) inflater.inflate(R.layout.qcsdk_sub_layout_user_center_btn, tableRow, true);

            if (nextItem <= btnNum) {
                btn = (Button) tableRow.getVirtualChildAt(2);
                btn.setCompoundDrawablesWithIntrinsicBounds(null, btnList.get(nextItem).icon, null, null);
                btn.getCompoundDrawables()[1].setBounds(0, 0, iconSize, iconSize);
                btn.setText(btnList.get(nextItem).textRes);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                if (btn != null) {
                    ViewGroup.LayoutParams lp = btn.getLayoutParams();
                    ((LinearLayout.LayoutParams) lp).width = btnWidth;
                    btn.setLayoutParams(lp);
                    btn.setMinHeight(btnHeight);
                    btn.setMinimumHeight(btnHeight);
                }
                if (QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor() != null) {
                    btn.setTextColor(QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor());
                }
                btn.setOnClickListener(btnList.get(nextItem).clickListener);

                nextItem++;
            } else {
                // An unused slot is made INVISIBLE rather than GONE, so it keeps its width and a
                // short last row lines up with the full rows above.
                tableRow.getVirtualChildAt(2).setVisibility(View.INVISIBLE);
            }
            verticalLine = new View(this);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                verticalLine.setLayoutParams(new TableRow.LayoutParams(space, 1));
            } else {
                verticalLine.setLayoutParams(new TableRow.LayoutParams(spaceCross, 1));
            }
            // Index 3 puts this spacer between the second and third buttons.
            tableRow.addView(verticalLine, 3);

            tableRow = (TableRow) inflater.inflate(R.layout.qcsdk_sub_layout_user_center_btn, tableRow, true);
            if (nextItem <= btnNum) {
                btn = (Button) tableRow.getVirtualChildAt(4);
                btn.setCompoundDrawablesWithIntrinsicBounds(null, btnList.get(nextItem).icon, null, null);
                btn.getCompoundDrawables()[1].setBounds(0, 0, iconSize, iconSize);
                btn.setText(btnList.get(nextItem).textRes);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                if (btn != null) {
                    ViewGroup.LayoutParams lp = btn.getLayoutParams();
                    ((LinearLayout.LayoutParams) lp).width = btnWidth;
                    btn.setLayoutParams(lp);
                    btn.setMinHeight(btnHeight);
                    btn.setMinimumHeight(btnHeight);
                }
                if (QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor() != null) {
                    btn.setTextColor(QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor());
                }
                btn.setOnClickListener(btnList.get(nextItem).clickListener);
                nextItem++;
            } else {
                tableRow.getVirtualChildAt(4).setVisibility(View.INVISIBLE);
            }

            verticalLine = new View(this);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                verticalLine.setLayoutParams(new TableRow.LayoutParams(space, 1));
            } else {
                verticalLine.setLayoutParams(new TableRow.LayoutParams(spaceCross, 1));
            }
            // Index 5 puts the last spacer between the third and fourth buttons, completing seven
            // children per row.
            tableRow.addView(verticalLine, 5);

            tableRow = (TableRow) inflater.inflate(R.layout.qcsdk_sub_layout_user_center_btn, tableRow, true);

            if (nextItem <= btnNum) {
                btn = (Button) tableRow.getVirtualChildAt(6);
                btn.setCompoundDrawablesWithIntrinsicBounds(null, btnList.get(nextItem).icon, null, null);
                btn.getCompoundDrawables()[1].setBounds(0, 0, iconSize, iconSize);
                btn.setText(btnList.get(nextItem).textRes);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                if (btn != null) {
                    ViewGroup.LayoutParams lp = btn.getLayoutParams();
                    ((LinearLayout.LayoutParams) lp).width = btnWidth;
                    btn.setLayoutParams(lp);
                    btn.setMinHeight(btnHeight);
                    btn.setMinimumHeight(btnHeight);
                }

                if (QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor() != null) {
                    btn.setTextColor(QCSdkUIConfigUtil.getQcSdkUserCenterBtnTextColor());
                }

                btn.setOnClickListener(btnList.get(nextItem).clickListener);
                nextItem++;
            } else {
                tableRow.getVirtualChildAt(6).setVisibility(View.INVISIBLE);
            }

            // The cast holds because the row was given TableLayout.LayoutParams, which extend
            // MarginLayoutParams. Portrait rows are spaced by btnMarginTop and landscape rows by
            // btnMarginBtm.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((ViewGroup.MarginLayoutParams) tableRow.getLayoutParams()).bottomMargin = btnMarginTop;

            } else {
                ((ViewGroup.MarginLayoutParams) tableRow.getLayoutParams()).bottomMargin = btnMarginBtm;
            }

            // Rows are added in order, so the table shows btnList top to bottom.
            centerTable.addView(tableRow);
        }
    }

    public void onClickBindButton(View view) {
        // When isFastClick returns true the tap is dropped. Each handler passes its own integer
        // argument, and this one passes 0.
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        // Stores the current orientation constant as a string before leaving this screen: "1" for
        // portrait, "2" for landscape. Every handler that opens another screen or URL does this,
        // except change password and logout.
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        // Only reachable for account type 2, since setupButtons lists the bind entry only for that
        // type.
        QCPlatformEx.getInstance().bindAccount(this, true);
    }

    public void onClickChangePasswordButton(View view) {
        if (ActivityUtil.isFastClick(1)) {
            return;
        }

        // Unlike the other handlers, this one passes 1 to isFastClick and does not store the
        // orientation.
        QCPlatformEx.getInstance().changePassword(this, true);
    }

    public void onClickQQGroupButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        QCPlatformEx.getInstance().joinQQGroup(this);
    }

    public void onClickServiceButton(View view) {
        if (ActivityUtil.isFastClick(4)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        // Passes 4 to isFastClick. The entry is listed when the remote service flag or the package
        // check allows it.
        QCPlatformEx.getInstance().openServiceChat(this);
    }

    public void onClickWxGift(final View v) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }

        // Re-reads the code from config at click time, so it shows the current value even if it
        // changed after the entry was listed.
        String wxCode = ConfigManager.getInstance().getConfig().getWxGiftCode();
        AlertDialogBuilder.create(this, getString(R.string.qc_sdk_user_center_game_gift), wxCode)
                .setButton(getString(R.string.qc_sdk_confirm), new Runnable() {
                    @Override
                    public void run() {
                    }
                }).show();
    }

    public void onClickPrivacyButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        String url = ApiUrls.PRIVACY_URL;
        // Uses the URL cached by loadUrls, falling back to ApiUrls.PRIVACY_URL when it is empty,
        // for example before the agreement fetch has finished.
        QCSdkToolkit.openUrl(this, !TextUtils.isEmpty(this.privacyUrl) ? this.privacyUrl : url);
    }

    public void onClickProtocolButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        String url = ApiUrls.PROTOCOL_URL;
        // Same fallback rule as the privacy entry: the cached protocol URL if non-empty, otherwise
        // ApiUrls.PROTOCOL_URL.
        QCSdkToolkit.openUrl(this, !TextUtils.isEmpty(this.protocolUrl) ? this.protocolUrl : url);
    }

    public void onClickChildProtocolButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        String url = ApiUrls.CHILD_PRIVACY_URL;
        // The cached child-privacy URL if non-empty, otherwise ApiUrls.CHILD_PRIVACY_URL.
        QCSdkToolkit.openUrl(this, !TextUtils.isEmpty(this.childPrivacyUrl) ? this.childPrivacyUrl : url);
    }

    public void onClickShareProtocolButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));
        // Always opens the ApiUrls constant. There is no preference override for this link.
        String url = ApiUrls.SHARE_PROTOCOL_URL;
        QCSdkToolkit.openUrl(this, url);
    }

    public void onClickCancelAccountButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PrefsUtil.getInstance().putString("last_screen_status_save", String.valueOf(this.getResources().getConfiguration().orientation));

        // Reads the URL again at click time. It was non-empty when setupButtons listed this entry.
        QCSdkToolkit.openUrl(this, ConfigManager.getInstance().getConfig().getCancelAccountUrl());
    }

    public void onClickLogoutButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }

        // Logout goes straight to QCPlatformEx without storing the orientation.
        QCPlatformEx.getInstance().logout(this);
    }

    /**
     * Pairs an icon, a string resource id and a click listener for one grid button. setupButtons
     * fills these and the layout loop reads them by list index.
     */
    private class MenuItem {
        Drawable icon;
        int textRes;
        View.OnClickListener clickListener;
    }

}
