// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), not served: the chat screen, with no chat server behind it.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The chat screen: its title, the service it talks to, and the pictures the user sends, each
 * shown through the image loader that Unicorn.init was given.
 */
public class ServiceMessageActivity extends Activity {

    static final int PICK_PICTURE = 1;
    private static final int PICTURE_SIZE = 240;

    private LinearLayout messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long robotId = intent.getLongExtra("robotId", -1);
        long groupId = intent.getLongExtra("groupId", -1);
        boolean robot = intent.getBooleanExtra("robotFirst", false) && robotId != -1;

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("title"));
        screen.addView(title);
        TextView service = new TextView(this);
        service.setText(robot ? "robot " + robotId : "group " + groupId);
        screen.addView(service);
        messages = new LinearLayout(this);
        messages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messages);
        screen.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button picture = new Button(this);
        picture.setText("图片");
        picture.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE));
        screen.addView(picture);
        setContentView(screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final ImageView view = new ImageView(this);
        messages.addView(view);
        Unicorn.getImageLoader().loadImage(data.getData().toString(), PICTURE_SIZE, PICTURE_SIZE,
                new ImageLoaderListener() {
                    @Override
                    public void onLoadComplete(Bitmap bitmap) {
                        view.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Throwable e) {
                        TextView failed = new TextView(ServiceMessageActivity.this);
                        failed.setText("图片加载失败");
                        messages.addView(failed);
                    }
                });
    }
}
