package com.seldera.membership.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldera.membership.R;
import com.seldera.membership.adapter.MainListAdapter;
import com.seldera.membership.db.DbUser;
import com.seldera.membership.model.CardItem;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

public class MainListFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    public static String TAG = "MainListFragment";
    public Toast mToast;                                           // Toast 메세지를 관리하기 위함
    private RecyclerView recyclerView;                                  // RecyclerView
    private MainListAdapter adapter;                 // MainListAdapter
    private ArrayList<CardItem> cardList = new ArrayList<>();           // Card 리스트
    private RecyclerView.LayoutManager layoutManager;                             // RecyclerView 레이아웃

    private RadioGroup radioKind;

    private View progressBar;

    View rootView;
    TextView emptyView;

    String lastQuery = "", lastKind = "";

    SearchView searchView;
    ListThread listThread;
    Context context;

    Handler handler = new Handler(Looper.getMainLooper(), new IncomingHandlerCallback());
    String errorMessage = "";

    private void setProgressVisible(boolean visible){

        try {

            if(context != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

                    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                    progressBar.animate().setDuration(shortAnimTime).alpha(
                            visible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    });
                } else {
                    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 카드리스트를 읽어오는 Thread 실행
     */
    public void callListThread(){

        // Interrupting only sets the flag on the old thread; a database call already running still
        // finishes, but only the thread held in listThread hands on its list, so a load that a
        // newer one has replaced shows nothing.
        if(listThread != null && listThread.isAlive()){
            listThread.interrupt();
        }

        // The load runs on its own and reports to the handler; the calling thread, normally the
        // UI thread, does not wait for it.
        listThread = new ListThread();
        listThread.setDaemon(true);
        listThread.start();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if(group.getId() == R.id.rgKind) {

            // All three choices reload the same way; the kind is read from the checked button's
            // position inside the thread.
            switch (checkedId) {
                case R.id.rdAll:        //전체
                    callListThread();
                    break;
                case R.id.rdFolder:     //폴더
                    callListThread();
                    break;
                case R.id.rdCard:       //카드
                    callListThread();
                    break;
            }
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.info(TAG, "MainListFragment.java | onCreate (line 122) | ");
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Logger.info(TAG, "MainListFragment.java | onCreate (line 376) | " + getArguments().getString("TYPE") + " : ");
        }else{
            Logger.info(TAG, "MainListFragment.java | onCreate (line 378) | null null");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        Logger.info(TAG, "MainListFragment.java | onCreateView (line 44) | ");

        // Shared toast reused by the error branches so repeated errors replace the text
        // instead of stacking toasts.
        mToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);          // 사용자 메세지를 위한 공용 변수 mToast 생성

        rootView = inflater.inflate(R.layout.fragment_main_list, container, false);


        // recyclerview 초기화, adapter setting
        recyclerView = rootView.findViewById(R.id.recycler_view);            // recyclerview 초기화
        recyclerView.setHasFixedSize(true);                                                 // recyclerview 초기화
        layoutManager                                                                       // recyclerview layout 및 design 초기화
        = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);    // recyclerview layout 및 design 초기화
        recyclerView.setLayoutManager(layoutManager);                                       // recyclerview layout 및 design 초기화
        // The adapter gets the initial list object, but the thread later swaps the field for a new
        // list, so the adapter must be handed each new list through updateArrayList.
        adapter = new MainListAdapter(context, cardList);                    // adapter 설정
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);                                                                    // adapter 설정


        emptyView = rootView.findViewById(R.id.tvEmpty);                            //비어있을때 표시
        progressBar = rootView.findViewById(R.id.PbMain);
        radioKind = rootView.findViewById(R.id.rgKind);                             //폴더 종류
        radioKind.setOnCheckedChangeListener(this);

        searchView = rootView.findViewById(R.id.svSearch);            //검색창
        searchView.setQueryHint("카드이름을 입력하세요.");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                Logger.info(TAG, "MainListFragment.java | onQueryTextSubmit (line 83) | " + query + " : ");
                searchView.clearFocus();

                callListThread();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                Logger.info(TAG, "MainListFragment.java | onQueryTextChange (line 87) | " + newText);
                // Reloads on every keystroke; each call interrupts any previous load and starts a
                // new one.
                callListThread();

                return false;
            }
        });


        //최초 1회 시작
        callListThread();

        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "MainListFragment.java | onDestroy (line 218) | ");

        if(listThread != null && listThread.isAlive()){
            listThread.interrupt();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so late callbacks see null and skip context use; setProgressVisible and the
        // toast code check for it.
        this.context = null;
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "MainListFragment.java | onPause (line 231) | ");

        // Interrupts a pending load when the fragment leaves the foreground; the database call
        // still finishes and hands on its list, and onResume starts no new load.
        if(listThread != null && listThread.isAlive()){
            listThread.interrupt();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "MainListFragment.java | onResume (line 245) | ");
        super.onResume();

    }

    /**
     * Loads the card list for the checked kind and query text, then reports to the main-thread
     * handler: 10 on success, 1000 on failure.
     */
    private class ListThread extends Thread{

        public ListThread(){
        }

        @Override
        public void run() {											// thread로 동작할 내용

            int kind = 0;
            String queryText = "";

            // Reset at the start of each load; nothing else sets or reads it.
            errorMessage = "";

            // Posted because views may only change on the main thread; the progress shows while
            // the load runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setProgressVisible(true);
                }
            });

            try {
                // kind is the index of the checked button inside the group (0 = first); with no
                // selection findViewById gets -1, returns null, and the index is -1.
                kind = radioKind.indexOfChild(rootView.findViewById(radioKind.getCheckedRadioButtonId()));
                queryText = searchView.getQuery().toString();

                Logger.info(TAG, "listThread.java | run (line 289) | " + kind + " : " + queryText);

                // The field is reassigned from the worker thread; the handler reads it afterwards
                // on the main thread. A load that a newer one has replaced drops its list.
                ArrayList<CardItem> list = DbUser.getInstance(context).selectCardList(kind, queryText);
                if (listThread != this) {
                    return;
                }
                cardList = list;

                handler.sendEmptyMessage(10);

            }catch (Exception e){
                Logger.info(TAG, "MemberShipFragment.java | run (line 199) | Exception ");
                e.printStackTrace();
                handler.sendEmptyMessage(1000);
                return;
            }

        }
    }

    /**
     * Runs on the main looper; it ignores messages once the fragment is no longer added, so
     * getString and the views are not touched while detached.
     */
    class IncomingHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            if (!isAdded()) {
                Logger.info(TAG, "IncomingHandlerCallback.java | handleMessage (line 160) | = ");
                return true;
            }

            Logger.info(TAG, "IncomingHandlerCallback.java | handleMessage (line 163) | = ");

            setProgressVisible(false);

            switch (msg.what) {

                case 1000: {

                    Logger.info(TAG, "MemberShipFragment.java | handleMessage (line 104) 1000 | Exception ");

                    // Cancels a pending 10000 timeout message so it cannot overwrite this result;
                    // nothing posts 10000.
                    handler.removeMessages(10000);

                    boolean hasThread = listThread != null;

                    // The non-short-circuit & evaluates isAlive even when listThread is null, so
                    // the null check does not protect this call.
                    if(listThread.isAlive() & hasThread){
                        listThread.interrupt();
                    }
                    // Clears the list object the adapter was last given, then hands it back so the
                    // screen shows no items.
                    cardList.clear();

                    adapter.updateArrayList(cardList);
                    if(context != null){
                        if(mToast == null) {
                            mToast = Toast.makeText(context, R.string.msg_error, Toast.LENGTH_SHORT);
                        }else {
                            mToast.setText(R.string.msg_error);
                        }
                        mToast.show();
                    }
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.msg_error));

                }break;
                // Timeout path; it resets the screen the same way as the 1000 failure path.
                case 10000: {

                    Logger.info(TAG, "MemberShipFragment.java | handleMessage (line 124) 10000 | timeout ");

                    boolean hasThread = listThread != null;

                    if(listThread.isAlive() & hasThread){
                        listThread.interrupt();
                    }
                    cardList.clear();

                    adapter.updateArrayList(cardList);
                    if(context != null){
                        if(mToast == null) {
                            mToast = Toast.makeText(context, R.string.msg_error, Toast.LENGTH_SHORT);
                        }else {
                            mToast.setText(R.string.msg_error);
                        }
                        mToast.show();
                    }
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.msg_error));

                }break;
                case 10: {
                    Logger.info(TAG, "MemberShipFragment.java | handleMessage (line 91) OK | " + cardList.size());

                    handler.removeMessages(10000);

                    adapter.updateArrayList(cardList);

                    // An empty result shows the no-data text instead of the list, which is
                    // different from the error text.
                    if(cardList.size() > 0){
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.msg_no_data_available));
                    }


                }break;
            }

            return true;
        }
    }



}
