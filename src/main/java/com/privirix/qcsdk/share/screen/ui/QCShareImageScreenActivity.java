/*
 * Shows a screenshot as a preview, optionally decorated with a game logo, a bottom band with share
 * text, a user avatar and a QR code, and shares it through the channels registered with
 * QCSharePlatform. The caller passes the screenshot file path in the "imagePath" extra. doLayout
 * reads that path, sizes the preview to the display, reveals the slots for the configured channels
 * and turns the decoration switch on, whose listener drives setImageBitmap. setImageBitmap
 * rebuilds the image from the file on every call, stores the result in lastImageBitmap and hands
 * it to Glide. Every share handler except onClickShareWeibo either saves lastImageBitmap to a file
 * once and caches that path in imageSavePath, or, with the switch off, sends the untouched
 * screenshot path. Orientation changes rebuild the layout in place, and three fields track the
 * starting orientation and a rotation angle so the preview can be turned to match.
 */
package com.privirix.qcsdk.share.screen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.R;
import com.privirix.qcsdk.share.data.DouYinShareInfo;
import com.privirix.qcsdk.share.data.KuaishouShareInfo;
import com.privirix.qcsdk.share.data.QQShareInfo;
import com.privirix.qcsdk.share.data.QzoneShareInfo;
import com.privirix.qcsdk.share.data.WXShareInfo;
import com.privirix.qcsdk.share.data.WeiboShareInfo;
import com.privirix.qcsdk.share.data.XhsShareInfo;
import com.privirix.qcsdk.share.misc.BitmapUtil;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.misc.FilesUtil;
import com.privirix.qcsdk.share.misc.QRCodeUtil;
import com.privirix.qcsdk.share.misc.ShareInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class QCShareImageScreenActivity extends Activity {
    private static final String TAG = "QCShareImageScreenActivity";

    /**
     * Path of the decorated image after a share has saved it. It stays empty until then, and each
     * path-based share handler checks it to decide whether a save is still needed.
     */
    private String imageSavePath;
    /**
     * Screenshot file taken from the launch intent. setImageBitmap decodes it afresh on every
     * redraw, so decorations are always drawn onto the plain screenshot and never stack onto an
     * earlier render.
     */
    private String imagePath;
    /**
     * QR target fetched from the server. It stays null until a fetch succeeds, and it survives
     * orientation changes because the activity instance is reused, so once set, onClickCheckBox no
     * longer sends the request.
     */
    private String mQrCodeUrl;
    /**
     * Fallback QR target, re-read in each doLayout. It is used only while mQrCodeUrl is empty.
     */
    private String mDefaultQrCodeUrl;
    private ImageView imageView;
    /**
     * Decoration switch. Its checked state decides what setImageBitmap draws after a QR fetch and
     * which file the share handlers send.
     */
    private Switch qc_swith;

    /**
     * Orientation from the latest onConfigurationChanged, or -1 before any change. While it is -1,
     * setImageBitmap takes neither rotation branch, so the first render is never rotated.
     */
    private int onConfigurationChangedState = -1;
    /**
     * Orientation when the activity was created. A later orientation equal to it resets curAngle
     * to 0.
     */
    private int firstConfigurationChangedState = -1;
    /**
     * Rotation applied to the preview, kept between redraws. It only moves away from 0, to 90 in
     * portrait or -90 in landscape, and returns to 0 when the orientation matches the starting one
     * again.
     */
    private int curAngle = 0;
    /**
     * Latest rendered image, scaled and possibly rotated. The share handlers save or send this
     * bitmap, so it reflects the decoration state at the last redraw.
     */
    private Bitmap lastImageBitmap;
    /**
     * Launches the preview from another activity. The extra key must stay "imagePath" because
     * doLayout reads the path back under that name. If the path cannot be decoded, the new
     * activity shows a toast and finishes at once.
     */
    public static void startActivity(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, QCShareImageScreenActivity.class);
        intent.putExtra("imagePath", imagePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view ID that doLayout and setImageBitmap look up. A
        // missing ID makes findViewById return null, and the next call on that view throws.
        setContentView(R.layout.qcshare_sdk_image_screen_activity);
        // The starting orientation is recorded before doLayout, because any redraw that doLayout
        // triggers compares against it.
        firstConfigurationChangedState = getResources().getConfiguration().orientation;
        doLayout();
    }

    /**
     * Bound in doLayout. A click on its row flips it and redraws with its new state. Setting it
     * from code triggers nothing, because no listener is attached to the box itself.
     */
    private CheckBox checkboxSy = null;

    /**
     * Binds views, listeners, preview size and channel slots. It runs after every setContentView,
     * both in onCreate and in onConfigurationChanged, because inflating the layout again replaces
     * all views and drops their listeners.
     */
    private void doLayout() {
        checkboxSy = findViewById(R.id.check_box_sy);
        imageView = findViewById(R.id.image_view);
        qc_swith = findViewById(R.id.qc_swith);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");
        mDefaultQrCodeUrl = QRCodeUtil.getDefaultQrcodeUrl();
        //查询是否有图片
        Bitmap bitm = BitmapUtil.file2Bitmap(this, imagePath);
        // The decoded bitmap serves only as a readability check here and is then dropped;
        // setImageBitmap decodes the file again. On failure, finish() is called and the rest of
        // the setup is skipped, so no listeners or slots are set up.
        if (bitm == null) {
            Toast.makeText(getApplicationContext(), "获取截屏图片资源失败！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A tap anywhere in the row toggles the box and redraws with the box's new state. This
        // path does not read or change the switch.
        findViewById(R.id.layout_check_box_sy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is flipped first so that onClickCheckBox receives the new value rather
                // than the old one.
                checkboxSy.setChecked(!checkboxSy.isChecked());
                onClickCheckBox(checkboxSy.isChecked());
            }
        });

        checkboxSy.setChecked(true);
        // The listener is attached before setChecked(true) below. If the freshly inflated switch
        // starts unchecked, that call fires the listener and draws the first preview. A
        // CompoundButton calls its listener only when its state actually changes.
        qc_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onClickCheckBox(isChecked);
            }
        });

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics, available from API 17, reports the full display including system bars.
        // Older versions fall back to getMetrics, which can report a smaller area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        // Portrait or landscape is decided by comparing these pixel sizes, not by reading the
        // configuration's orientation.
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // The cast requires the image view's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Portrait takes 65% of each side and landscape 60%, truncated by the int cast. For
        // example, 1080x2340 gives 702x1521, and 2340x1080 gives 1404x648.
        if (width < height) {
            //竖屏
            layoutParams.width = (int) (width * 0.65);
            layoutParams.height = (int) (height * 0.65);
        } else {
            //横屏
            layoutParams.width = (int) (width * 0.6);
            layoutParams.height = (int) (height * 0.6);
        }
        // The new size takes effect on the next layout pass, which requestLayout schedules.
        imageView.setLayoutParams(layoutParams);
        imageView.requestLayout();
        qc_swith.setChecked(true);
        // All eight slots are hidden first, so only channels present in the registry are shown,
        // whatever the layout's own defaults are.
        findViewById(R.id.qc_share_layout_1).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_2).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_3).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_4).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_5).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_6).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_7).setVisibility(View.GONE);
        findViewById(R.id.qc_share_layout_8).setVisibility(View.GONE);
        // A null registry leaves all eight slots hidden. Channel names are matched exactly and
        // unknown names are ignored. WX opens slots 1 and 2, and every other known name opens one
        // slot, so a repeated name only sets the same slot visible again.
        if (null != QCSharePlatform.getInstance().getImplList()) {
            // 显示已配置的平台
            for (ShareInterface shareImpl : QCSharePlatform.getInstance().getImplList().values()) {
                switch (shareImpl.getShareChannelName()) {
                    case "WX":
                        findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                        findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                        break;
                    case "QQ":
                        findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                        break;
                    case "QZONE":
                        findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                        break;
                    case "WEB":
                        findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                        break;
                    case "DOUYIN":
                        findViewById(R.id.qc_share_layout_6).setVisibility(View.VISIBLE);
                        break;
                    case "KUAISHOU":
                        findViewById(R.id.qc_share_layout_7).setVisibility(View.VISIBLE);
                        break;
                    case "XHS":
                        findViewById(R.id.qc_share_layout_8).setVisibility(View.VISIBLE);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Redraws at once with the requested state. Only when decoration is on and no URL has been
     * fetched yet does it ask QRCodeUtil for the QR target; until the answer arrives, the preview
     * uses mDefaultQrCodeUrl.
     */
    public void onClickCheckBox(boolean isCheck) {
        setImageBitmap(isCheck);
        if (isCheck && TextUtils.isEmpty(mQrCodeUrl)) {
            QRCodeUtil.getQrCodeUrl(new HttpUtil.Callback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.i(TAG, "getQrCodeUrl successfully：" + response);
                        // The URL is updated only when the response has code 200 and a data
                        // object. Any other code, a missing data object or a parse error is only
                        // logged and leaves mQrCodeUrl empty, so the next call with decoration on
                        // requests it again.
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (200 != code) {
                            Log.e(TAG, "getQrCodeUrl response error： " + jsonObject.getString("message"));
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            Log.i(TAG, "getQrCodeUrl json data： null");
                            return;
                        }
                        // A missing or null key yields null. That leaves mQrCodeUrl empty and the
                        // default URL still in use. The redraw follows the switch as it is now.
                        mQrCodeUrl = data.isNull("qrcode_url") ? null : data.optString("qrcode_url", null);
                        setImageBitmap(qc_swith.isChecked());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "getQrCodeUrl response Exception: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int code, String body, Exception e) {
                    // A failed request is only logged. mQrCodeUrl stays empty, so the default URL
                    // remains in the image and the next call with decoration on sends another
                    // request.
                    Log.e(TAG, "getQrCodeUrl onError s: " + body);
                }
            });
        }
    }

    private void setShareImpListUI(ShareInterface shareImpl, int layoutId, int imgId, int txtId) {
        switch (shareImpl.getShareChannelName()) {
            case "QQ":
                findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickShareQQ(v);
                    }
                });
                ((ImageView) findViewById(imgId)).setImageResource(R.drawable.qcshare_icon_qq);
                ((TextView) findViewById(txtId)).setText("QQ");
                break;
            case "QZONE":
                findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickShareQzone(v);
                    }
                });
                ((ImageView) findViewById(imgId)).setImageResource(R.drawable.qcshare_icon_qzone);
                ((TextView) findViewById(txtId)).setText("QQ空间");
                break;

            case "WEB":
                findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickShareWeibo(v);
                    }
                });
                ((ImageView) findViewById(imgId)).setImageResource(R.drawable.qcshare_icon_weibo);
                ((TextView) findViewById(txtId)).setText("微博");
                break;
            case "DOUYIN":
                findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickShareDouyino(v);
                    }
                });
                ((ImageView) findViewById(imgId)).setImageResource(R.drawable.qcshare_icon_douyin);
                ((TextView) findViewById(txtId)).setText("抖音");
                break;
            case "KUAISHOU":
                findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickShareKuaishou(v);
                    }
                });
                ((ImageView) findViewById(imgId)).setImageResource(R.drawable.qcshare_icon_kuaishou);
                ((TextView) findViewById(txtId)).setText("快手");
                break;
            case "XHS":
                findViewById(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickShareXhs(v);
                    }
                });
                ((ImageView) findViewById(imgId)).setImageResource(R.drawable.qcshare_icon_xhs);
                ((TextView) findViewById(txtId)).setText("小红书");
                break;
            default:
                return;
        }
    }

    private void setShareImpListClick(HashMap<String, ShareInterface> mapShareImpl, int layoutId, int imgId, int txtId) {
        for (Iterator<ShareInterface> it = mapShareImpl.values().iterator(); it.hasNext(); ) {
            ShareInterface shareImpl = it.next();
            setShareImpListUI(shareImpl, layoutId, imgId, txtId);
            mapShareImpl.remove(shareImpl.getShareChannelName());
            return;
        }
    }

    private void setWxImpClick() {
        findViewById(R.id.qc_share_layout_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareWx(v);
            }
        });
        findViewById(R.id.qc_share_layout_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareWxCircle(v);
            }
        });
    }

    private void setShareImpListShow() {
        HashMap<String, ShareInterface> mapShareImpl = new HashMap<>();
        mapShareImpl.putAll(QCSharePlatform.getInstance().getImplList());
        switch (mapShareImpl.size()) {
            case 1:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                }
                break;

            case 2:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();

                    mapShareImpl.remove("WX");
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_2, R.id.qc_share_image_2, R.id.qc_share_text_2);
                }
                break;
            case 3:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();

                    mapShareImpl.remove("WX");
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_2, R.id.qc_share_image_2, R.id.qc_share_text_2);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                }
                break;
            case 4:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();

                    mapShareImpl.remove("WX");
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_2, R.id.qc_share_image_2, R.id.qc_share_text_2);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                }
                break;
            case 5:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();

                    mapShareImpl.remove("WX");
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_6).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_6, R.id.qc_share_image_6, R.id.qc_share_text_6);
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_2, R.id.qc_share_image_2, R.id.qc_share_text_2);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                }
                break;
            case 6:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();

                    mapShareImpl.remove("WX");
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_6).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_7).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_6, R.id.qc_share_image_6, R.id.qc_share_text_6);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_7, R.id.qc_share_image_7, R.id.qc_share_text_7);
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_6).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_2, R.id.qc_share_image_2, R.id.qc_share_text_2);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_6, R.id.qc_share_image_6, R.id.qc_share_text_6);
                }
                break;
            case 7:
                if (mapShareImpl.containsKey("WX")) {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    setWxImpClick();

                    mapShareImpl.remove("WX");
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_6).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_7).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_8).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_6, R.id.qc_share_image_6, R.id.qc_share_text_6);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_7, R.id.qc_share_image_7, R.id.qc_share_text_7);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_8, R.id.qc_share_image_8, R.id.qc_share_text_8);
                } else {
                    findViewById(R.id.qc_share_layout_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_4).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_5).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_6).setVisibility(View.VISIBLE);
                    findViewById(R.id.qc_share_layout_7).setVisibility(View.VISIBLE);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_1, R.id.qc_share_image_1, R.id.qc_share_text_1);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_2, R.id.qc_share_image_2, R.id.qc_share_text_2);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_3, R.id.qc_share_image_3, R.id.qc_share_text_3);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_4, R.id.qc_share_image_4, R.id.qc_share_text_4);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_5, R.id.qc_share_image_5, R.id.qc_share_text_5);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_6, R.id.qc_share_image_6, R.id.qc_share_text_6);
                    setShareImpListClick(mapShareImpl, R.id.qc_share_layout_7, R.id.qc_share_image_7, R.id.qc_share_text_7);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the preview from the screenshot file on each call. With isCheck, each decoration step
     * takes the previous step's result, in a fixed order: logo, bottom band, share text, avatar,
     * QR code, so this order decides which mark is drawn over which. The image is then scaled,
     * rotated if the orientation changed, stored in lastImageBitmap and shown through Glide.
     */
    private void setImageBitmap(boolean isCheck) {
        Bitmap bitm = BitmapUtil.file2Bitmap(this, imagePath);
        // A file that can no longer be decoded closes the screen with a toast, and nothing after
        // this point runs.
        if (bitm == null) {
            Toast.makeText(getApplicationContext(), "获取截屏图片资源失败！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Bitmap temp;
        temp = bitm;
        if (isCheck) {
            // The logo is drawn only when the share implementation supplies one. logoPosition
            // picks a corner by exact string match. Any other non-empty value, or an empty or null
            // one, falls back to the left-top corner. Every corner uses a 15,15 offset and the
            // configured logo width and height.
            if (QCSharePlatform.getInstance().getQCShareImpl().getGameLogo() != null) {
                // 游戏logo水印
                Bitmap bitmapLogo = QCSharePlatform.getInstance().getQCShareImpl().getGameLogo();
                String logoPosition = QCSharePlatform.getInstance().getQCShareImpl().getLogoPosition();
                if (!TextUtils.isEmpty(logoPosition)) {
                    if ("rightTop".equals(logoPosition)) {
                        temp = BitmapUtil.createWaterMaskRightTop(this, temp, bitmapLogo, 15, 15,
                                QCSharePlatform.getInstance().getQCShareImpl().getWidthLogo(),
                                QCSharePlatform.getInstance().getQCShareImpl().getHeightLogo());
                    } else if ("leftBottom".equals(logoPosition)) {
                        temp = BitmapUtil.createWaterMaskLeftBottom(this, temp, bitmapLogo,
                                15, 15,
                                QCSharePlatform.getInstance().getQCShareImpl().getWidthLogo(),
                                QCSharePlatform.getInstance().getQCShareImpl().getHeightLogo());
                    } else if ("rightBottom".equals(logoPosition)) {
                        temp = BitmapUtil.createWaterMaskRightBottom(this, temp, bitmapLogo,
                                15, 15,
                                QCSharePlatform.getInstance().getQCShareImpl().getWidthLogo(),
                                QCSharePlatform.getInstance().getQCShareImpl().getHeightLogo());
                    } else {
                        temp = BitmapUtil.createWaterMaskLeftTop(this, temp, bitmapLogo, 15, 15,
                                QCSharePlatform.getInstance().getQCShareImpl().getWidthLogo(),
                                QCSharePlatform.getInstance().getQCShareImpl().getHeightLogo());
                    }
                } else {
                    temp = BitmapUtil.createWaterMaskLeftTop(this, temp, bitmapLogo, 15, 15,
                            QCSharePlatform.getInstance().getQCShareImpl().getWidthLogo(),
                            QCSharePlatform.getInstance().getQCShareImpl().getHeightLogo());
                }
            }

            // The band height is 90dp converted to pixels, for example 270 px at density 3, drawn
            // in the configured bottom colour. The text step below receives the same bottom
            // colour.
            temp = BitmapUtil.drawRectToBitmap(temp, QCSharePlatform.getInstance().getQCShareImpl()
                    .getBottomBgColorInt(), CommonUtil.dp2px(this, 90.0f));

            // 分享自定义文本
            String text = QCSharePlatform.getInstance().getQCShareImpl().getShareContent();
            // The text is skipped when empty. topMost is 50, or 100 when an avatar will also be
            // drawn afterwards.
            if (!TextUtils.isEmpty(text)) {
                int topMost = 50;
                if (QCSharePlatform.getInstance().getQCShareImpl().getUserAavatar() != null) {
                    topMost = 100;
                }
                // This scales 18 by 22dp in pixels divided by the configured text size. At density
                // 3 with a size of 33, that is 66 / 33 * 18 = 36. The numerator is a float, so a
                // size of 0 makes the result infinite, and the int cast then yields
                // Integer.MAX_VALUE.
                float textSize = (CommonUtil.dp2px(this, 22.0f) * 1.0f) / QCSharePlatform.getInstance().getQCShareImpl().getShareContentTextSize() * 1.0f;
                // 水印文字
                temp = BitmapUtil.drawTextToLeftBottom(this, temp, text,
                        QCSharePlatform.getInstance().getQCShareImpl().getShareContentTextSize(),
                        QCSharePlatform.getInstance().getQCShareImpl().getBottomBgColorInt(),
                        QCSharePlatform.getInstance().getQCShareImpl().getTextColorInt(),
                        25, topMost, (int) (textSize * 18));
            }

            // 用户头像水印
            if (QCSharePlatform.getInstance().getQCShareImpl().getUserAavatar() != null) {
                // The avatar is drawn at 50dp square, offset 15,32, on top of the text step's
                // result. The two log lines only record its source width next to that target size.
                Bitmap bitmapUserAavatar = QCSharePlatform.getInstance().getQCShareImpl().getUserAavatar();
                Log.e(TAG, "bitmapUserAavatar.getWidth():" + bitmapUserAavatar.getWidth());
                Log.e(TAG, "CommonUtil.dp2px(50):" + CommonUtil.dp2px(this, 50.0f));

                temp = BitmapUtil.createWaterMaskLeftBottom2(this, temp, bitmapUserAavatar,
                        15, 32, CommonUtil.dp2px(this, 50.0f), CommonUtil.dp2px(this, 50.0f));
            }

            // The fetched URL takes priority over the default. With both empty, no QR code is
            // drawn and the image keeps the earlier decorations.
            if (!TextUtils.isEmpty(mQrCodeUrl) || !TextUtils.isEmpty(mDefaultQrCodeUrl)) {
                String url = "";
                if (!TextUtils.isEmpty(mQrCodeUrl)) {
                    url = mQrCodeUrl;
                } else if (!TextUtils.isEmpty(mDefaultQrCodeUrl)) {
                    url = mDefaultQrCodeUrl;
                }
                // 二维码水印
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, Object> urlParamsMap = QCSharePlatform.getInstance().getQCShareImpl().getUrlParamsMap();
		    // Query parameters from the share implementation, when there are any, are appended
		    // after a '?'. A null or empty map leaves the URL unchanged.
		    String qrCodeUrl = urlParamsMap != null && urlParamsMap.size() > 0 ?
				    String.format("%s?%s", url, CommonUtil.generateUrlParams(urlParamsMap)) :
				    url;
                    // The QR bitmap is drawn at its own width and height, offset 8,8 from the
                    // right-bottom corner. Afterwards it is recycled, unless the helper returned
                    // that same object as the result.
                    Bitmap urlWaterBitmap = QRCodeUtil.createQRCodeBitmap(this, qrCodeUrl);
                    temp = BitmapUtil.createWaterMaskRightBottom2(this, temp, urlWaterBitmap,
                            8, 8,
                            urlWaterBitmap.getWidth(),
                            urlWaterBitmap.getHeight());

                    if (temp != null && urlWaterBitmap != null && urlWaterBitmap != temp) {
                        urlWaterBitmap.recycle();
                    }
                }
            }
        }

        // Scaling runs whether or not decorations were drawn. The scaled copy is the one that gets
        // rotated and stored.
        bitm = BitmapUtil.scaleBitmap(temp, 0.5f);

        // Worked trace: created in landscape (2), then turned to portrait (1). 1 differs from 2
        // and curAngle is 0, so curAngle becomes 90. Turned back to landscape, the state equals
        // the start, so curAngle resets to 0. Another redraw while still in portrait keeps 90,
        // because curAngle changes only from 0.
        if (onConfigurationChangedState == Configuration.ORIENTATION_PORTRAIT) {
            if (onConfigurationChangedState == firstConfigurationChangedState) {
                curAngle = 0;
            } else {
                if (curAngle == 0) {
                    curAngle += 90;
                }
            }
            lastImageBitmap= rotaingImage(curAngle, bitm);
        } else if (onConfigurationChangedState == Configuration.ORIENTATION_LANDSCAPE) {
            if (onConfigurationChangedState == firstConfigurationChangedState) {
                curAngle = 0;
            } else {
                if (curAngle == 0) {
                    curAngle -= 90;
                }
            }
            lastImageBitmap= rotaingImage(curAngle, bitm);
        } else {
            lastImageBitmap = bitm;
        }
        // Glide loads the in-memory bitmap and applies 5 px rounded corners as a display
        // transformation on the preview.
        Glide.with(this)
                .load(lastImageBitmap)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                .into(imageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.fullScreenMode(this);
        CommonUtil.adjustCutout(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        onConfigurationChangedState = newConfig.orientation;
        setContentView(R.layout.qcshare_sdk_image_screen_activity);
        doLayout();
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public Bitmap rotaingImage(int angle, Bitmap bitmap) {

        //旋转图片 动作
        Matrix matrix = new Matrix();
        // postRotate turns about the origin. createBitmap with filtering then places the result in
        // new bounds, so a turn of 90 or -90 swaps width and height; for example, 1170x540 becomes
        // 540x1170.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled here, so callers must pass a bitmap they will not touch again.
        // setImageBitmap passes only its scaled copy.
        bitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * Closes the screen without saving or sharing anything.
     */
    public void onClickBackButton(View v) {
        finish();
    }

    /**
     * With the switch on, the decorated lastImageBitmap is saved to a path from FilesUtil. Once a
     * save succeeds, every later share through any channel reuses that path without saving again.
     * The save is posted to this thread's looper, so it runs after the click returns. A failed
     * save shows a toast, shares nothing and keeps no path. With the switch off, the original
     * screenshot file is shared.
     */
    public void onClickShareWx(View v) {
        final WXShareInfo info = new WXShareInfo();
        // wxType 20 here and 21 in onClickShareWxCircle are the only difference between the two WX
        // handlers. What each number selects is decided by the share implementation.
        info.setWxType(20);
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // lastImageBitmap is read when the posted task runs, not at the moment of
                        // the tap. A redraw that runs before this task changes what gets saved.
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }

    /**
     * Same save-once-then-share flow as onClickShareWx, with wxType 21. Both handlers read and
     * fill the same imageSavePath, so whichever saves first provides the file for the other.
     */
    public void onClickShareWxCircle(View v) {
        final WXShareInfo info = new WXShareInfo();
        info.setWxType(21);
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }

    /**
     * Same flow as onClickShareWx, but builds a QQShareInfo and sets no channel type. A path
     * already saved by another channel is reused as it is.
     */
    public void onClickShareQQ(View v) {
        final QQShareInfo info = new QQShareInfo();
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }

    /**
     * Same flow as onClickShareQQ, but builds a QzoneShareInfo. With the switch on it sends the
     * cached or newly saved decorated file, and with it off the original screenshot path.
     */
    public void onClickShareQzone(View v) {
        final QzoneShareInfo info = new QzoneShareInfo();
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }

    /**
     * Unlike the other handlers, this one ignores both the switch and imageSavePath and passes
     * lastImageBitmap itself. It shares whatever the preview last rendered, decorated or not,
     * without writing a file.
     */
    public void onClickShareWeibo(View v) {
        WeiboShareInfo info = new WeiboShareInfo();
        info.setmBitmap(lastImageBitmap);
        QCSharePlatform.getInstance().shareSingleImage(this, info);
    }


    public void onClickShareBilibil(View v) {

    }

    /**
     * Same flow as onClickShareQQ, but builds a DouYinShareInfo. A failed save shows the toast,
     * shares nothing and leaves imageSavePath empty for the next try.
     */
    public void onClickShareDouyino(View v) {
        final DouYinShareInfo info = new DouYinShareInfo();
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }

    /**
     * Same flow as onClickShareQQ, but builds a KuaishouShareInfo. The save path is chosen at the
     * tap, and the file is written later when the posted task runs.
     */
    public void onClickShareKuaishou(View v) {
        final KuaishouShareInfo info = new KuaishouShareInfo();
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }

    /**
     * Same flow as onClickShareQQ, but builds an XhsShareInfo. Once any channel has saved the
     * decorated image, this handler shares that file at once without posting a save.
     */
    public void onClickShareXhs(View v) {
        final XhsShareInfo info = new XhsShareInfo();
        if (qc_swith.isChecked()) {
            if (TextUtils.isEmpty(imageSavePath)) {
                final String savePath = FilesUtil.getImageSavePath(this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = FilesUtil.saveImageToGallery(QCShareImageScreenActivity.this, lastImageBitmap, new File(savePath));
                        if (isSuccess) {
                            imageSavePath = savePath;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.setImagePath(imageSavePath);
                                    QCSharePlatform.getInstance().shareSingleImage(QCShareImageScreenActivity.this, info);
                                }
                            });
                        } else {
                            Toast.makeText(QCShareImageScreenActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                info.setImagePath(imageSavePath);
                QCSharePlatform.getInstance().shareSingleImage(this, info);
            }
        } else {
            info.setImagePath(imagePath);
            QCSharePlatform.getInstance().shareSingleImage(this, info);
        }
    }
}
