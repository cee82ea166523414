package com.privirix.qcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privirix.qcsdk.plugin.RealNameAuthManager;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Manual real-name certification: the user adds photos of the front and back of the ID card to
 * the name and ID number typed in the real-name form, and submits them for review. The photo flow
 * is RealNameAuthManager's; this screen hosts it.
 */
public class ArtificialCertificationDialogActivity extends QCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcsdk_activity_artificial_certification);
        handleIntent(getIntent());
        initBase();
        setDialogSize(60, 0);

        RealNameAuthManager manager = RealNameAuthManager.getInstance();
        manager.init(this, getIntent());
        manager.bindViews(findViewById(R.id.loading),
                (ImageView) findViewById(R.id.img_front_pick), (ImageView) findViewById(R.id.img_back_pick),
                (ImageView) findViewById(R.id.img_front), (ImageView) findViewById(R.id.img_back));
        manager.bindPlaceholderViews(findViewById(R.id.layout_front_placeholder), findViewById(R.id.layout_back_placeholder),
                (ImageView) findViewById(R.id.img_front_delete), (ImageView) findViewById(R.id.img_back_delete));
        ActivityUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RealNameAuthManager.getInstance().release();
        ActivityUtil.removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RealNameAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RealNameAuthManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onClickFrontImage(View v) {
        RealNameAuthManager.getInstance().requestPickImage(1);
    }

    public void onClickBackImage(View v) {
        RealNameAuthManager.getInstance().requestPickImage(2);
    }

    public void onClickFrontDelete(View v) {
        RealNameAuthManager.getInstance().clearImage(1);
    }

    public void onClickBackDelete(View v) {
        RealNameAuthManager.getInstance().clearImage(2);
    }

    public void onClickSubmitButton(View v) {
        RealNameAuthManager.getInstance().submit(this);
    }
}
