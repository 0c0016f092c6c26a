/*
 * Shows one notice, passed in through intent extras, in a fixed-size window without a title bar,
 * and lets the user mark it read or just close it. Tapping read starts a daemon thread that writes
 * "Y" for noticeId through DbUser and then sends message 10 to a main-looper handler, which
 * finishes the activity with a slide animation. Close finishes at once with the same animation and
 * no database write. noticeId is set in onCreate before the button listeners are attached, so the
 * thread always sees the id from the intent.
 */
package com.seldera.membership;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.seldera.membership.db.DbUser;
import com.seldera.membership.util.CommonUtil;
import com.seldera.membership.util.Logger;

public class Notice extends AppCompatActivity implements View.OnClickListener {
    public static String TAG = Notice.class.getSimpleName();
    ReadNoticeThread readThread;
    /**
     * Filled from the "ID" extra in onCreate; it is -1 when the intent carries no such extra.
     */
    int noticeId;

    Button readButton;
    Button closeButton;

    /**
     * Bound to the main looper so that finish() from FinishHandler runs on the UI thread, even
     * though the message comes from ReadNoticeThread.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new FinishHandler());

    public void callreadNoticeThread(){
        // While an earlier marking thread still runs, a second tap adds nothing: that thread
        // marks the same notice and closes the screen, so two updates never run at once and the
        // UI thread does not wait.
        if (readThread != null && readThread.isAlive()){
            return;
        }

        readThread = new ReadNoticeThread();
        readThread.setDaemon(true);
        readThread.start();
    }

    class FinishHandler implements Handler.Callback{
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Only message 10 closes the screen; any other message is consumed with no effect,
            // because the callback returns true.
            if (msg.what == 10) {
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnRead:
                callreadNoticeThread();
                break;
            // Closes without any database call, so the notice keeps its earlier read state.
            case R.id.btnClose:
                finish();
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
        }
    }

    private class ReadNoticeThread extends Thread {
        @Override
        public void run() {
            // Any failure in the update is only logged, so control still reaches the message below
            // and the screen closes whether or not the write succeeded.
            try {
                DbUser db = DbUser.getInstance(Notice.this);
                db.updateNotice(noticeId, "Y");

            } catch (Exception e) {
                Logger.i(TAG, "readNoticeThread Exception");
                e.printStackTrace();
            }
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice);
        // The window size comes from CommonUtil.getDpToPixel for 310 and 400, so it scales with
        // the device density rather than using fixed pixels.
        int iWidth = CommonUtil.getDpToPixel(this, 310);
        int iHeight = CommonUtil.getDpToPixel(this, 400);
        Logger.i(TAG, "iWidth " + iWidth);
        Logger.i(TAG, "iHeight " + iHeight);
        getWindow().setLayout(iWidth, iHeight);

        Intent i = getIntent();
        noticeId = i.getIntExtra("ID", -1);
        String strTitle = i.getStringExtra("TITLE");
        String strContent = i.getStringExtra("CONTENT");
        String strUrl = i.getStringExtra("URL");
        String strDate = i.getStringExtra("REG_SELECT_DATE");
        String strTime = i.getStringExtra("REG_SSELECT_TIME");

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvUrl = findViewById(R.id.tvUrl);
        TextView tvDate = findViewById(R.id.tvDate);
        tvTitle.setText(strTitle);
        tvContent.setText(strContent);
        Logger.i(TAG, "url " + strUrl);
        // A null or empty URL hides the link row; otherwise the URL becomes both the href and the
        // visible text of an anchor, and LinkMovementMethod makes that anchor respond to taps.
        if (TextUtils.isEmpty(strUrl)){
            tvUrl.setVisibility(View.GONE);
        } else {
            tvUrl.setText(CommonUtil.fromHtml(("<a href=\"" + strUrl + "\"> 링크 연결 : " + strUrl + " </a>")));
            tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
        }
        tvDate.setText(strDate + " " + strTime);

        readButton = findViewById(R.id.btnRead);
        closeButton = findViewById(R.id.btnClose);
        readButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}
