package com.seldera.membership;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seldera.membership.db.DbUser;
import com.seldera.membership.fragment.MainListFragment;
import com.seldera.membership.util.BackPressCloseHandler;
import com.seldera.membership.util.Logger;

/**
 * 메인 화면. 카드/그룹 목록(MainListFragment)을 담고, 메뉴에서 카드 추가, 그룹 추가, 순서 변경, 공지사항을 연다.
 * 시작할 때 읽지 않은 공지사항을 팝업으로 보여준다.
 */
public class MainActivity extends AppCompatActivity {

    public static String TAG = "MainActivity";

    MainListFragment mainListFragment;
    BackPressCloseHandler backPressCloseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backPressCloseHandler = new BackPressCloseHandler(this);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            mainListFragment = new MainListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, mainListFragment).commit();
        } else {
            mainListFragment = (MainListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // Notices open only on first creation, so recreating the activity does not pop them up
        // again.
        if (savedInstanceState == null) {
            showUnreadNotices();
        }
    }

    /**
     * 읽지 않은 공지사항(최대 3 개)을 하나씩 Notice 팝업으로 연다.
     */
    void showUnreadNotices() {
        try {
            // Each notice starts its own Notice activity. The last one started ends up on top.
            for (com.seldera.membership.model.Notice notice : DbUser.getInstance(this).selectNotice()) {
                Intent intent = new Intent(this, Notice.class);
                intent.putExtra("ID", notice.getId());
                intent.putExtra("TITLE", notice.getTitle());
                intent.putExtra("CONTENT", notice.getContent());
                intent.putExtra("URL", notice.getUrl());
                intent.putExtra("REG_SELECT_DATE", notice.getRegSelectDate());
                intent.putExtra("REG_SSELECT_TIME", notice.getRegSelectTime());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 목록 다시 읽기 (MainListAdapter 에서 삭제 후 호출)
     */
    public void callListThread() {
        mainListFragment.callListThread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Logger.info(TAG, "MainActivity.java | onActivityResult | " + requestCode + " : " + resultCode);

        // Any RESULT_OK reloads the list. The request codes 200, 300 and 400 are only logged.
        if (resultCode == RESULT_OK) {
            callListThread();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to BackPressCloseHandler instead of closing the activity directly.
        backPressCloseHandler.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.ic_add_card:
                intent = new Intent(this, CardMain.class);
                intent.putExtra("TYPE", "INSERT");
                startActivityForResult(intent, 200);
                break;
            case R.id.ic_add_group:
                intent = new Intent(this, GroupMain.class);
                intent.putExtra("TYPE", "INSERT");
                startActivityForResult(intent, 400);
                break;
            case R.id.ic_sort:
                startActivityForResult(new Intent(this, SortList.class), 300);
                break;
            case R.id.ic_notice:
                // Started without a result, so returning from the notice list does not reload.
                startActivity(new Intent(this, NoticeList.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
        return true;
    }
}
