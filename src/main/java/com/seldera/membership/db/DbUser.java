/*
 * Stores the app's membership cards, card groups, group-to-card links and notices in one local
 * SQLite file, reached through a single shared helper. getInstance builds the helper lazily on the
 * application context, and the db field initialiser opens a writable database during construction,
 * which runs onCreate on first install to make the four tables, their indexes and a welcome
 * notice. Every read and write method then uses that one db handle, and card and group deletes and
 * group saves run in transactions so GroupListDetail link rows change together with their cards
 * and groups. Cards and groups are both returned as CardItem, tagged '1' for a group row and '2'
 * for a card row, and their text sort values are ordered as integers. close clears the shared
 * instance, so the next getInstance builds a fresh helper and handle.
 */
package com.seldera.membership.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldera.membership.model.CardItem;
import com.seldera.membership.model.Notice;
import com.seldera.membership.util.Logger;

import java.util.ArrayList;

/**
 * Subclasses SQLiteOpenHelper so the platform decides, from the stored schema version, whether
 * onCreate or onUpgrade runs when the database file is first opened.
 */
public class DbUser extends SQLiteOpenHelper {

    public static String TAG = DbUser.class.getSimpleName();

    /**
     * Shared helper returned by getInstance; it stays null until the first call and close sets it
     * back to null.
     */
    public static DbUser userInstance = null;

    /**
     * Schema version handed to the helper. onUpgrade only logs, so raising this number triggers
     * onUpgrade without changing any table or row.
     */
    public static int DB_USER_VERSION = 1;

    /**
     * Table names are spliced into every statement in this class. onCreate runs only once per
     * install, so renaming one here would point queries at a table that existing databases do not
     * have.
     */
    String cardListTable        = "CardList";                        // 카드정보
    String groupListTable        = "GroupList";                        // 그룹정보
    String groupDetailTable        = "GroupListDetail";               // 그룹상세정보

    String noticeTable       = "Notice";                        // 공지사항

    /**
     * Holds the application context passed in by getInstance, not the caller's own context.
     */
    Context context;

    /**
     * Card rows use an autoincrement id as their key. sort is text, so reads cast it to INTEGER or
     * read it with getInt, and regDate holds the text produced by datetime('now', 'localtime').
     */
    String createCardListSql      = " CREATE TABLE "+cardListTable
                                    +" (  id integer PRIMARY KEY autoincrement,"
                                    +"  cardName text,"
                                    +"  cardNumber text,"
                                    +"  barcodeType text,"
                                    +"  icon text,"
                                    +"  color text,"
                                    +"  sort text,"
                                    +"  memo  text,"
                                    +"  useYn text,"
                                    +"  regDate date"
                                    +"  )";

    /**
     * Group rows carry their own groupId beside the row id. insertFolderList assigns groupId as
     * max plus one, and link rows, deletes, lookups and sort updates match on groupId, while
     * updateFolderList matches the row id.
     */
    String createGroupListSql      = " CREATE TABLE "+groupListTable
                                    +" (  id integer PRIMARY KEY autoincrement,"
                                    +"  groupId integer,"
                                    +"  groupName text,"
                                    +"  color text,"
                                    +"  sort text,"
                                    +"  memo text,"
                                    +"  useYn text,"
                                    +"  regDate date"
                                    +"  )";

    /**
     * One link row per card placed in a group, with sort giving the card's position inside that
     * group. Only id is unique, so the insert or replace statements on this table always add a
     * row; updateFolderList avoids duplicates by deleting a group's links before adding them back.
     */
    String createGroupDetailSql      = " CREATE TABLE "+groupDetailTable
                                       +" (  id integer PRIMARY KEY autoincrement,"
                                       +"  groupId integer,"
                                       +"  cardId integer,"
                                       +"  sort text,"
                                       +"  regDate date"
                                       +"  )";

    /**
     * Each sample card statement names no id or barcodeType, so it adds a new row with barcodeType
     * null, useYn 'Y' and the current local time.
     */
    String sampleCard1Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '통신사' "
            + " , '98562346798' "
            + " , '' "
            + " , '' "
            + " , '1' "
            + " , '최초등록카드1' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard2Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '빵집' "
            + " , '189464234567' "
            + " , '' "
            + " , '' "
            + " , '2' "
            + " , '최초등록카드2' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard3Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '백화점' "
            + " , '98956312345678' "
            + " , '' "
            + " , '' "
            + " , '3' "
            + " , '최초등록카드3' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard4Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본4' "
            + " , '123456789' "
            + " , '' "
            + " , '' "
            + " , '4' "
            + " , '최초등록카드4' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard5Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본5' "
            + " , '1234567890' "
            + " , '' "
            + " , '' "
            + " , '5' "
            + " , '최초등록카드5' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard6Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본65' "
            + " , '1234567890' "
            + " , '' "
            + " , '' "
            + " , '5' "
            + " , '최초등록카드5' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard7Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본75' "
            + " , '1234567890' "
            + " , '' "
            + " , '' "
            + " , '5' "
            + " , '최초등록카드5' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard8Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본85' "
            + " , '1234567890' "
            + " , '' "
            + " , '' "
            + " , '5' "
            + " , '최초등록카드5' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard9Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본95' "
            + " , '1234567890' "
            + " , '' "
            + " , '' "
            + " , '5' "
            + " , '최초등록카드5' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    String sampleCard10Sql     = "insert or replace into "+cardListTable+" "
            + " (   "
            + "   cardName "
            + " , cardNumber "
            + " , icon "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '기본10' "
            + " , '1234567890' "
            + " , '' "
            + " , '' "
            + " , '5' "
            + " , '최초등록카드5' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    /**
     * The groupId value is quoted text, but the column's integer affinity makes SQLite store it as
     * the integer 1.
     */
    String sampleGroupSql     = "insert or replace into "+groupListTable+" "
            + " (   "
            + "   groupId "
            + " , groupName "
            + " , color "
            + " , sort "
            + " , memo "
            + " , useYn "
            + " , regDate "
            + " ) "
            + " values "
            + " (   "
            + "   '1' "
            + " , '최초그룹1' "
            + " , '-7461718' "
            + " , '1' "
            + " , '최초등록그룹1' "
            + " , 'Y' "
            + " , datetime('now', 'localtime') );";

    /**
     * The date column here is spelled regdate, but SQLite column names ignore case, so the regDate
     * written by inserts and read by selects refers to the same column.
     */
    String createNoticeSql      = " CREATE TABLE "+noticeTable
            +" (  id integer PRIMARY KEY autoincrement,"
            +"  title text,"
            +"  content text,"
            +"  url text,"
            +"  readYn text,"
            +"  regdate date"
            +"  )";

    /**
     * The welcome notice is stored with readYn 'M'. selectNotice returns only rows with readYn
     * 'N', so this notice shows up in selectNoticeList but never among the unread ones.
     */
    String welcomeNoticeSql = "insert or replace into " + noticeTable + " "
            + " ("
            + "  title, content, url, readYn, regDate"
            + " ) "
            + " values "
            + " ("
            + "'멤버쉽카드 어플입니다.'"
            + "  ,'안녕하세요. 멤버쉽카드 어플입니다. \n\n카드가 많으신가요? 관리가 어려우신가요? \n\n빠른 실행, 편리한 사용, 최신 UX \n\n다양한 카드를 손쉽게 관리하는 최고의 멤버쉽카드 어플\n\n[ 멤버쉽카드 ] 을 사용해보세요. '"
            +" ,''"
            +"  ,'M'"
            + " ,"
            + " datetime('now', 'localtime')"
            + ");";

    /**
     * Composite index that starts with id. Index names share one namespace in the database, so
     * each of the three index statements needs a distinct name.
     */
    String cardListIndexSql = " CREATE INDEX "+cardListTable+"_idx01 ON "+cardListTable+" "
            + " (   "
            + "   id "
            + " , cardName "
            + " , sort "
            + " , regDate "
            + " )";

    String groupListIndexSql = " CREATE INDEX "+groupListTable+"_idx02 ON "+groupListTable+" "
            + " (   "
            + "   id "
            + " , groupId "
            + " , groupName "
            + " , sort "
            + " , regDate "
            + " )";

    /**
     * Starts with groupId, which matches the groupId filters used by deleteGroupList,
     * updateFolderList, the checkbox subquery in selectFolderList and the join in
     * selectFullFolderList.
     */
    String groupDetailIndexSql = " CREATE INDEX "+groupDetailTable+"_idx01 ON "+groupDetailTable+" "
            + " (   "
            + "   groupId "
            + " , cardId "
            + " , sort "
            + " , regDate"
            + " )";

    /**
     * Private so getInstance is the only way to build the helper. The super call only records the
     * file name and version; the file is opened later by the db field initialiser.
     */
    private DbUser(Context context) {
        super(context, "MemberShip.db", null, DB_USER_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two helpers, each with
     * its own open handle. Using the application context keeps the shared helper from holding on
     * to a caller's Activity.
     */
    public static synchronized DbUser getInstance(Context context) {
        if (userInstance == null) {
            Logger.info(TAG, "abcdefg DbUser 오후 5:36_36_getInstance=null");
            userInstance = new DbUser(context.getApplicationContext());
        }
        return userInstance;
    }

    /**
     * Field initialisers run right after the super constructor returns, so this opens or creates
     * the database while the helper is being built, running onCreate on first install. Any error
     * opening it comes out of getInstance.
     */
    private SQLiteDatabase db = this.getWritableDatabase() ;

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every statement shares one try block. If one fails, the rest are skipped and the error
        // is printed and rethrown, so the helper does not record the database as created and
        // onCreate runs again on the next open.
        try {
            // Tables are created before their indexes because CREATE INDEX needs its table to
            // exist, and the welcome notice is inserted only after the Notice table is created.
            database.execSQL(createCardListSql);
            database.execSQL(createGroupListSql);
            database.execSQL(createGroupDetailSql);
            database.execSQL(createNoticeSql);
            database.execSQL(welcomeNoticeSql);
            database.execSQL(cardListIndexSql);
            database.execSQL(groupListIndexSql);
            database.execSQL(groupDetailIndexSql);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Runs on every open of the database and only logs.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        Logger.info(TAG, "dbUser opened database [MemberShip.db].");
    }

    /**
     * The schema is left as it is, so any table or column change tied to a higher DB_USER_VERSION
     * would need its statements here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        Logger.info(TAG,"dbUser Upgrading database from version " + oldVersion + " to " + newVersion + ".");

    }

    /**
     * Closes the shared handle and clears userInstance so the next getInstance builds a new
     * helper. After this the db handle on this object is closed, so callers must take a fresh
     * instance rather than reuse an old reference.
     */
    @Override
    public synchronized void close() {

        if(userInstance != null) {
            Logger.info(TAG,"abcdefg DbUser close오후 5:26_51_close=not null");
            db.close();
            userInstance = null;
        } else {
            Logger.info(TAG,"abcdefg DbUser close오후 5:26_54_close=null");

        }


    }

    /**
     *  즐겨찾기 전체 삭제
     * @throws Exception
     */
    public void deleteBookMarkAll() throws Exception
    {
        // The three deletes run without a transaction and each one commits on its own. If a later
        // delete fails, the tables already cleared stay empty. The Notice table is not touched.
        String sqlDeleteCard = "delete from " + cardListTable;
        Logger.info(TAG, sqlDeleteCard);
        db.execSQL(sqlDeleteCard);

        String sqlDeleteGroup = "delete from " + groupListTable;
        Logger.info(TAG, sqlDeleteGroup);
        db.execSQL(sqlDeleteGroup);

        String sqlDeleteCardDetail = "delete from " + groupDetailTable;
        Logger.info(TAG, sqlDeleteCardDetail);
        db.execSQL(sqlDeleteCardDetail);
    }

    /**
     * 카드 삭제
     * @param id
     * @throws Exception
     */
    public void deleteCardList(int id) throws Exception
    {

        try
        {

            // The transaction ties the card row and its link rows together. If either statement
            // throws, endTransaction runs without setTransactionSuccessful and both deletes roll
            // back.
            db.beginTransaction();

            String sqlDeleteCard = "delete from " + cardListTable + " where id = " + id;
            Logger.info(TAG, "DbUser.java | deleteCardList (line 600) | " + sqlDeleteCard);
            db.execSQL(sqlDeleteCard);


            // Removes the card from every group, so no link row is left pointing at a card that is
            // gone.
            String sqlDeleteCardDetail = "delete from " + groupDetailTable + " where cardId = " + id;
            Logger.info(TAG, "DbUser.java | deleteCardList (line 605) | " + sqlDeleteCardDetail);
            db.execSQL(sqlDeleteCardDetail);

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // In finally so the transaction always ends. It commits only when
            // setTransactionSuccessful was reached and rolls back otherwise.
            db.endTransaction();
        }

    }

    /**
     * 그룹 삭제
     * @param groupId
     * @throws Exception
     */
    public void deleteGroupList(int groupId) throws Exception
    {

        try
        {

            db.beginTransaction();

            // Matches groupId, not the row id, which is the value selectCardList puts in a group
            // item's id.
            String sqlDeleteGroup = "delete from " + groupListTable + " where groupId = " + groupId;
            Logger.info(TAG, "DbUser.java | deleteGroupList (line 600) | " + sqlDeleteGroup);
            db.execSQL(sqlDeleteGroup);


            // Only the link rows are removed; the cards that were in the group stay in CardList.
            String sqlDeleteCardDetail = "delete from " + groupDetailTable + " where groupId = " + groupId;
            Logger.info(TAG, "DbUser.java | deleteGroupList (line 605) | " + sqlDeleteCardDetail);
            db.execSQL(sqlDeleteCardDetail);

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            db.endTransaction();
        }

    }

    /**
     * 직접 쿼리 실행
     */
    public void queryExcute(String sql) throws Exception {

        // Runs the caller's statement exactly as given. execSQL returns no rows, so this is meant
        // for statements that change data or schema, and any error is printed and then rethrown.
        Logger.info(TAG, sql);
        try {
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     *
     * @param type 0 전체, 1 그룹, 2 카드
     * @param searchStr 검색어
     * @return
     */
    public ArrayList<CardItem> selectCardList(int type , String searchStr) throws Exception
    {
        Logger.info(TAG,"DbUser.java | abcdefg selectCardList (line 69) |  : " + type + " : " + searchStr);
        String sql = "";

        String sqlWhereGroup = "";
        if(searchStr != null && searchStr.length() > 0  )
        {
            // Each where clause has two placeholders, one for the name column and one for memo,
            // and the same search text fills both. The || '%' pattern makes it a contains match.
            sqlWhereGroup = " where ( groupName like '%'||?||'%' ) or ( memo like '%'||?||'%' ) ";
        }

        // Reshapes group rows into the card column layout: type '1', groupId returned as id,
        // groupName as cardName, and empty strings for the card-only columns. union all needs the
        // same number and order of columns in both halves.
        sql = "select '1' as type , groupId as id , groupName as cardName  , '' as cardNumber  , '' as barcodeType  , '' as icon  , color  , sort  , memo  , useYn  , regDate  from "+groupListTable+sqlWhereGroup;
        String sqlGroup = sql;

        String sqlWhereCard = "";
        if(searchStr != null && searchStr.length() > 0  )
        {
            sqlWhereCard = " where ( cardName like '%'||?||'%' ) or ( memo like '%'||?||'%' ) ";
        }

        // Card rows are tagged type '2' and keep their real id, so callers tell groups from cards
        // by the type column.
        sql = "select '2' as type , id , cardName  , cardNumber  , barcodeType  , icon  , color  , sort  , memo  , useYn  , regDate  from "+cardListTable+sqlWhereCard;
        String sqlCard = sql;

        // Casting makes the text sort order numeric: '1','2','10' sorts as 1, 2, 10 instead of the
        // text order '1','10','2'. Rows with the same sort come newest regDate first.
        String sqlOrder = " order by CAST(sort AS INTEGER), regDate desc";

        // 검색어 바인딩 개수 (where 절마다 2 개)
        int searchArgCount = 0;

        switch (type)
        {
            case 0 :
                // The union is wrapped in an outer select so the single order by covers groups and
                // cards together, mixing them by sort rather than listing all groups first.
                sql = "select * from ( select * from ("
                        + sqlGroup + ")"
                        + " union all select * from ("
                        + sqlCard + ") ) " + sqlOrder;
                // Two where clauses with two placeholders each. For a search "cafe", params become
                // four copies, bound to group name, group memo, card name and card memo in that
                // order.
                searchArgCount = 4;
                break;
            case 1 :
                sql = sqlGroup + sqlOrder;
                searchArgCount = 2;
                break;
            case 2 :
                sql = sqlCard + sqlOrder;
                searchArgCount = 2;
                break;
            // Any other type leaves sql empty and searchArgCount at zero.
            default:
                sql = "";
                break;
        }

        ArrayList<String> params = new ArrayList<String>();
        // With no search text the where clauses were never added, so params stays empty to match
        // the SQL's zero placeholders.
        if(searchStr != null && searchStr.length() > 0  )
        {
            for (int i = 0; i < searchArgCount; i++) {
                params.add(searchStr);
            }
        }

        Logger.info(TAG, "DbUser.java | selectCardList (line 116) | " + sql);

        ArrayList<CardItem> linkList = new ArrayList<CardItem>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, params.toArray(new String[0]));

            int membershipCount = cursor.getCount();

            Logger.info(TAG, "membershipCount : " + membershipCount);

            // Steps through getCount rows with moveToNext, which moves the cursor from before the
            // first row to each row in turn.
            for (int i = 0; i < membershipCount; i++) {

                cursor.moveToNext();

                // For type '1' rows this id is the groupId, which is why updateSortList and
                // deleteGroupList match groups on groupId.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String rowType         = cursor.getString(cursor.getColumnIndex("type"));
                String cardName         = cursor.getString(cursor.getColumnIndex("cardName"));
                String cardNumber         = cursor.getString(cursor.getColumnIndex("cardNumber"));
                String barcodeType         = cursor.getString(cursor.getColumnIndex("barcodeType"));
                String icon         = cursor.getString(cursor.getColumnIndex("icon"));
                String color          = cursor.getString(cursor.getColumnIndex("color"));
                int sort      = cursor.getInt(cursor.getColumnIndex("sort"));
                String memo         = cursor.getString(cursor.getColumnIndex("memo"));
                String useYn         = cursor.getString(cursor.getColumnIndex("useYn"));
                String regDate         = cursor.getString(cursor.getColumnIndex("regDate"));

                CardItem item = new CardItem();
                item.setType(rowType);
                item.setId(id);
                item.setCardName(cardName);
                item.setCardNumber(cardNumber);
                item.setBarcodeType(barcodeType);
                item.setIcon(icon);
                item.setColor(color);
                item.setSort(sort);
                item.setMemo(memo);
                item.setUseYn(useYn);
                item.setRegDate(regDate);

                linkList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
        }

        return linkList;

    }

    /**
     * 카드 단건 조회
     * @param cardId
     * @return
     * @throws Exception
     */
    public CardItem selectCardListPk(int cardId) throws Exception
    {
        Logger.info(TAG, "DbUser.java | selectCardListPk (line 132) | " + cardId);

        CardItem cardItem = null;

        String sql = "select   id , cardName  , cardNumber  , barcodeType  , icon  , color  , sort  , memo  , useYn  , regDate " +
                " from "+cardListTable+" " +
                " where id = ? ";

        // The id is bound as text. Comparing it with the integer primary key, SQLite converts it
        // to a number, so it matches the row.
        String params[] = new String[] {String.valueOf(cardId)};

        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(sql, params);

            int membershipCount = cursor.getCount();

            Logger.info(TAG, "membershipCount : " + membershipCount);

            // When no card has this id the method returns null, so callers must check before using
            // the result.
            if(membershipCount != 0)
            {
                cursor.moveToNext();

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String cardName = cursor.getString(cursor.getColumnIndex("cardName"));
                String cardNumber = cursor.getString(cursor.getColumnIndex("cardNumber"));
                String barcodeType = cursor.getString(cursor.getColumnIndex("barcodeType"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String color = cursor.getString(cursor.getColumnIndex("color"));
                int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String useYn = cursor.getString(cursor.getColumnIndex("useYn"));
                String regDate = cursor.getString(cursor.getColumnIndex("regDate"));

                cardItem = new CardItem();

                // Row type and checkbox state are not set here, only the stored card columns.
                cardItem.setId(id);
                cardItem.setCardName(cardName);
                cardItem.setCardNumber(cardNumber);
                cardItem.setBarcodeType(barcodeType);
                cardItem.setIcon(icon);
                cardItem.setColor(color);
                cardItem.setSort(sort);
                cardItem.setMemo(memo);
                cardItem.setUseYn(useYn);
                cardItem.setRegDate(regDate);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            cursor.close();
        }

        return cardItem;
    }

    /**
     * CardList 입력
     * @param cardName
     * @param cardNumber
     * @param barcodeType
     * @param icon
     * @param color
     * @param sort
     * @param memo
     * @throws Exception
     */
    public void insertCardList(String cardName   , String cardNumber, String barcodeType, String icon, String color, String sort, String memo) throws Exception {

        // New cards always start with useYn 'Y' and the current local time. An SQLException is
        // printed and rethrown to the caller.
        try {

            // Listing no id makes insert or replace always add a new row with the next
            // autoincrement id. The seven placeholders take the caller's values in the order of
            // the column list.
            String sql     = "insert or replace into "+cardListTable+" "
                    + " (   "
                    + "   cardName "
                    + " , cardNumber "
                    + " , barcodeType "
                    + " , icon "
                    + " , color "
                    + " , sort "
                    + " , memo "
                    + " , useYn "
                    + " , regDate "
                    + " ) "
                    + " values "
                    + " ("
                    + "?"
                    + " , ?"
                    + " , ?"
                    + " , ?"
                    + " , ?"
                    + " , ?"
                    + " , ?"
                    + " , 'Y' "
                    + " ,  datetime('now', 'localtime') );";

            Logger.info(TAG,sql);

            // The Object array order must match the placeholders: name, number, barcode type,
            // icon, color, sort, memo.
            db.execSQL(sql, new Object[] {cardName, cardNumber, barcodeType, icon, color, sort, memo});

        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 폴더리스트 가져오기
     * @param id 그룹아이디
     * @return
     * @throws Exception
     */
    public ArrayList<CardItem> selectFolderList(int id , String searchStr) throws Exception {

        Logger.info(TAG,"DbUser.java | abcdefg selectFolderList (line 69) |  : " + id + " : " + searchStr);

        String sql = "";
        String sqlWhere = "";

        // For each card the subquery returns 'Y' when a link row ties it to this group. ifnull
        // turns a missing link into 'N', which becomes the card's checkbox state.
        String sqlInner  = " , ifnull((select 'Y' from "+groupDetailTable+" b " +
                " where b.groupId= " + id+" "+
                " and b.cardId = a.id),'N') as cardCheckBox ";

        // An id of -1 skips the lookup and marks every card 'N'.
        if(id == -1)
        {
            sqlInner = " , 'N' as cardCheckBox ";
        }

        // Stays null when there is no search text; rawQuery takes null when the SQL has no
        // placeholders.
        String params[] = null;
        if(searchStr != null && searchStr.length() > 0  )
        {
            sqlWhere = " where ( cardName like '%'||?||'%' ) or ( memo like '%'||?||'%' ) ";
            params = new String[] {searchStr, searchStr};
        }

        // Cards are ordered by their own CardList sort, not by their position inside the group.
        String sqlOrder = " order by CAST(sort AS INTEGER), regDate desc";

        sql = "select id" + (sqlInner != null ? sqlInner : "") + "" +
                " , cardName" +
                " , cardNumber" +
                " , barcodeType" +
                " , icon" +
                " , color" +
                " , sort" +
                " , memo" +
                " , useYn" +
                " , regDate" +
                "" +
                " from "
                +cardListTable + " a "
                + (sqlWhere != null ?  sqlWhere : "")
                + (sqlOrder != null ?  sqlOrder : "");

        Logger.info(TAG, "DbUser.java | selectCardList (line 116) | " + sql);

        ArrayList<CardItem> linkList = new ArrayList<CardItem>();
        Cursor cursor = null;

        try {
            // The alias a lets the checkbox subquery refer to the outer card row as a.id.
            cursor = db.rawQuery(sql, params);

            int membershipCount = cursor.getCount();

            Logger.info(TAG, "membershipCount : " + membershipCount);

            for (int i = 0; i < membershipCount; i++) {

                cursor.moveToNext();

                int cardId = cursor.getInt(cursor.getColumnIndex("id"));
                String cardCheckBox         = cursor.getString(cursor.getColumnIndex("cardCheckBox"));
                String cardName         = cursor.getString(cursor.getColumnIndex("cardName"));
                String cardNumber         = cursor.getString(cursor.getColumnIndex("cardNumber"));
                String barcodeType         = cursor.getString(cursor.getColumnIndex("barcodeType"));
                String icon         = cursor.getString(cursor.getColumnIndex("icon"));
                String color          = cursor.getString(cursor.getColumnIndex("color"));
                int sort      = cursor.getInt(cursor.getColumnIndex("sort"));
                String memo         = cursor.getString(cursor.getColumnIndex("memo"));
                String useYn         = cursor.getString(cursor.getColumnIndex("useYn"));
                String regDate         = cursor.getString(cursor.getColumnIndex("regDate"));

                CardItem item = new CardItem();
                // Items here get an empty type instead of '1' or '2', and carry the checkbox value
                // that insertFolderList and updateFolderList use to pick linked cards.
                item.setType("");
                item.setCardCheckBox(cardCheckBox);
                item.setId(cardId);
                item.setCardName(cardName);
                item.setCardNumber(cardNumber);
                item.setBarcodeType(barcodeType);
                item.setIcon(icon);
                item.setColor(color);
                item.setSort(sort);
                item.setMemo(memo);
                item.setUseYn(useYn);
                item.setRegDate(regDate);

                linkList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
        }

        return linkList;

    }

    /**
     * 그룹 단건 조회
     * @param groupId
     * @return
     */
    public CardItem selectFolderListPk(int groupId) throws Exception
    {
        Logger.info(TAG, "DbUser.java | selectCardListPk (line 132) | " + groupId);

        CardItem cardItem = null;

        // Looks up by groupId but returns the row id too. updateFolderList needs both: id to
        // update the GroupList row and groupId to rewrite its link rows.
        String sql = "select   id , groupId  , groupName  , color  , sort  , memo  , useYn  , regDate " +
                " from "+groupListTable+" " +
                " where groupId = ? ";

        String params[] = new String[] {String.valueOf(groupId)};

        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(sql, params);

            int membershipCount = cursor.getCount();

            Logger.info(TAG, "membershipCount : " + membershipCount);

            // Returns null when no group has this groupId.
            if(membershipCount != 0)
            {
                cursor.moveToNext();

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int rowGroupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                String color = cursor.getString(cursor.getColumnIndex("color"));
                int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                String memo = cursor.getString(cursor.getColumnIndex("memo"));
                String useYn = cursor.getString(cursor.getColumnIndex("useYn"));
                String regDate = cursor.getString(cursor.getColumnIndex("regDate"));

                cardItem = new CardItem();

                // Only group fields are set; card fields such as cardName and the type tag are
                // left unset on this item.
                cardItem.setId(id);
                cardItem.setGroupId(rowGroupId);
                cardItem.setGroupName(groupName);
                cardItem.setColor(color);
                cardItem.setSort(sort);
                cardItem.setMemo(memo);
                cardItem.setUseYn(useYn);
                cardItem.setRegDate(regDate);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            cursor.close();
        }

        return cardItem;
    }

    /**
     * 그룹에 담긴 카드 조회 (GroupListDetail 의 sort 순서)
     * @param groupId 그룹아이디
     * @param searchStr 검색어
     * @return
     * @throws Exception
     */
    public ArrayList<CardItem> selectFullFolderList(int groupId , String searchStr) throws Exception
    {
        Logger.info(TAG,"DbUser.java | selectFullFolderList |  : " + groupId + " : " + searchStr);

        ArrayList<String> params = new ArrayList<String>();
        // The group id goes first because its placeholder comes before the two search placeholders
        // in the final SQL, and rawQuery binds by position.
        params.add(String.valueOf(groupId));

        String sqlWhere = "";
        if(searchStr != null && searchStr.length() > 0  )
        {
            // The outer parentheses keep the or inside the search, so it cannot match cards from
            // other groups. For group 3 searching "cafe", params are 3, cafe, cafe.
            sqlWhere = " and ( ( a.cardName like '%'||?||'%' ) or ( a.memo like '%'||?||'%' ) ) ";
            params.add(searchStr);
            params.add(searchStr);
        }

        // Joins link rows to their cards and takes sort from the link row, so each item's sort is
        // its position in this group. Links with the same sort keep the order they were added, by
        // d.id.
        String sql = "select a.id , a.cardName , a.cardNumber , a.barcodeType , a.icon , a.color , d.sort , a.memo , a.useYn , a.regDate "
                + " from " + groupDetailTable + " d , " + cardListTable + " a "
                + " where d.cardId = a.id and d.groupId = ? " + sqlWhere
                + " order by CAST(d.sort AS INTEGER), d.id";

        ArrayList<CardItem> linkList = new ArrayList<CardItem>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, params.toArray(new String[0]));

            // moveToNext returns false at once on an empty result, so a group with no cards gives
            // an empty list.
            while (cursor.moveToNext()) {
                CardItem item = new CardItem();
                // Every row here is a card, so each item is tagged '2'.
                item.setType("2");
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setCardName(cursor.getString(cursor.getColumnIndex("cardName")));
                item.setCardNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
                item.setBarcodeType(cursor.getString(cursor.getColumnIndex("barcodeType")));
                item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                item.setColor(cursor.getString(cursor.getColumnIndex("color")));
                item.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                item.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                item.setUseYn(cursor.getString(cursor.getColumnIndex("useYn")));
                item.setRegDate(cursor.getString(cursor.getColumnIndex("regDate")));

                linkList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (cursor != null) cursor.close();
        }

        return linkList;
    }

    /**
     *  group 입력
     * @param groupName
     * @param color
     * @param sort
     * @param memo
     * @param list
     */
    public void insertFolderList(String groupName, String color, String sort, String memo, ArrayList<CardItem> list) throws Exception
    {
        try {

            // One transaction covers reading the next groupId, inserting the group and inserting
            // its links, so a failure leaves no part of the new group behind.
            db.beginTransaction();

            int groupId = 0;

            // The next groupId is one more than the largest in use, and 1 when the table is empty.
            // With groupIds 1 and 3 the new group gets 4; if the top group is later deleted, its
            // number is given out again.
            String sqlMax = "select ifnull(max(groupId), 0) + 1 as groupId  "
                    + " from "+groupListTable;

            Logger.info(TAG,"DbUser.java | insertFolderList (line 460) sqlMax | " + sqlMax);

            Cursor cursor = null;

            try
            {
                cursor = db.rawQuery(sqlMax, null);
                // An aggregate select always returns exactly one row, even on an empty table, so a
                // single moveToNext lands on the result.
                cursor.moveToNext();
                groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw e;
            }
            finally
            {
                cursor.close();
            }

            Logger.info(TAG,"DbUser.java | insertFolderList (line 473) | " + groupId);

            // The computed groupId is written into the SQL as quoted text and stored as an integer
            // through the column's affinity. The other four values are bound in order: name,
            // color, sort, memo.
            String sql     = "insert or replace into "+groupListTable+" "
                    + " (   "
                    + "   groupId "
                    + " , groupName "
                    + " , color "
                    + " , sort "
                    + " , memo "
                    + " , useYn "
                    + " , regDate "
                    + " ) "
                    + " values "
                    + " (  "
                    + "'" + groupId+"'"
                    + " , ?"
                    + " , ?"
                    + " , ?"
                    + " , ?"
                    + " , 'Y' "
                    + " ,  datetime('now', 'localtime') );";

            Logger.info(TAG,"DbUser.java | insertFolderList (line 492) sql| " + sql);

            db.execSQL(sql, new Object[] {groupName, color, sort, memo});

            // i counts every item in the list, not only the checked ones, so stored positions can
            // skip numbers. With four items where the first and third are checked, sorts are '0'
            // and '2', which still keeps their order.
            for (int i = 0; i < list.size(); i++)
            {
                CardItem cardItem = list.get(i);

                if ("Y".equals(cardItem.getCardCheckBox()))
                {
                    String sqlDetail = "insert or replace into " + groupDetailTable + " ( groupId, cardId, sort, regdate ) "
                            + " values "
                            + " (  "
                            + "'" + groupId + "'"
                            + " , '" + cardItem.getId() + "'"
                            + " , '" + i + "'"
                            + " ,  datetime('now', 'localtime') "
                            + " );";

                    Logger.info(TAG, "DbUser.java | insertFolderList (line 512) sqlDetail| " + sqlDetail);

                    db.execSQL(sqlDetail);
                }
            }

            db.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * 그룹 수정
     * @param id
     * @param groupId
     * @param groupName
     * @param color
     * @param sort
     * @param memo
     * @param list
     * @throws Exception
     */
    public void updateFolderList(int id, int groupId, String groupName,   String color, String sort, String memo , ArrayList<CardItem> list) throws Exception
    {


        try {

            db.beginTransaction();

            // Updates by the row id and always sets useYn back to 'Y' and regDate to now. id and
            // groupId must belong to the same group row, because the link rows below are rewritten
            // by groupId.
            String sql = "update "+groupListTable+" set "
                    + "  groupName = ?"
                    + " , color = ?"
                    + " , sort = ?"
                    + " , memo = ?"
                    + " , useYn = 'Y'"
                    + " , regDate = datetime('now', 'localtime') "
                    + " where id = "+id + ";";

            Logger.info(TAG,"DbUser.java | updateFolderList (line 551) | " + sql);

            db.execSQL(sql, new Object[] {groupName, color, sort, memo});

            // Clears all links for the group before adding back the checked cards, so afterwards
            // the group holds exactly the checked cards in list order.
            String sqlDelete = "delete from " + groupDetailTable + " where groupId = " + groupId;

            Logger.info(TAG,"DbUser.java | updateFolderList (line 558) | " + sqlDelete);

            db.execSQL(sqlDelete);

            // Positions come from the full list index, as in insertFolderList, so unchecked items
            // leave gaps in the numbers.
            for (int i = 0; i < list.size(); i++)
            {
                CardItem cardItem = list.get(i);

                if ("Y".equals(cardItem.getCardCheckBox()))
                {
                    String sqlDetail = "insert or replace into " + groupDetailTable + " ( groupId, cardId, sort, regdate ) "
                            + " values "
                            + " (  "
                            + "'" + groupId + "'"
                            + " , '" + cardItem.getId() + "'"
                            + " , '" + i + "'"
                            + " ,  datetime('now', 'localtime') "
                            + " );";

                    Logger.info(TAG, "DbUser.java | updateFolderList (line 572) | " + sqlDetail);

                    db.execSQL(sqlDetail);
                }

            }

            db.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * 공지 입력
     * @param title
     * @param content
     * @param url
     * @throws Exception
     */
    public void insertNotice(String title , String content , String url) throws Exception {
        // New notices start with readYn 'N', so they appear in selectNotice until updateNotice
        // marks them read.
        String sql = "insert or replace into "+noticeTable+" "
                + " ("
                + " title"
                + ", content"
                + ", url"
                + ", readYn"
                + ", regDate"
                + " ) "
                + " values "
                + " ("
                + "?"
                + " , ?"
                + " , ?"
                + " , 'N'"
                + " , datetime('now', 'localtime') "
                + ");";

        Logger.info(TAG,sql);

        db.execSQL(sql, new Object[] {title, content, url});
    }

    /**
     * 읽지 않은 공지사항 최대 3 개 조회
     * @return
     * @throws Exception
     */
    public ArrayList<Notice> selectNotice() throws Exception {

        Logger.info(TAG,"executeRawQueryParam called.");

        // Columns are read back by position, so this select order must match the indexes used
        // below. The two strftime columns split regDate into a year-month-day date and an
        // hour:minute time.
        String sql = "select "
                + "id"
                + ", title"
                + ", content"
                + ", url"
                + ", readYn"
                + ", regDate"
                + ", strftime('%Y-%m-%d', regDate)"
                + ", strftime('%H:%M', regDate)"
                +" from "+noticeTable
                + " where readYn = 'N' "
                + " order by id desc limit 3" ;

        ArrayList<Notice> linkList = new ArrayList<Notice>();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);

            int noticeCount = cursor.getCount();
            Logger.info(TAG,"cursor count : " + noticeCount);
            // An empty result gives an empty list, not null.
            for (int i = 0; i < noticeCount; i++) {

                cursor.moveToNext();
                // Position 0 to 7 follow the select list: id, title, content, url, readYn, full
                // regDate, date part, time part.
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                String content    = cursor.getString(2);
                String url = cursor.getString(3);
                String readYn    = cursor.getString(4);
                String regDate = cursor.getString(5);
                String regSelectDate = cursor.getString(6);
                String regSelectTime = cursor.getString(7);

                Notice item = new Notice(id,title,content,url,readYn,regDate,regSelectDate,regSelectTime);

                linkList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
           cursor.close();
        }

        return linkList;

    }

    /**
     * 공지사항 전체 조회
     * @return
     * @throws Exception
     */
    public ArrayList<Notice> selectNoticeList() throws Exception {

        Logger.info(TAG,"executeRawQueryParam called.");
        // Returns every notice, read, unread and the welcome one, newest id first, with the same
        // eight columns and positions as selectNotice.
        String sql = "select id"
                + ", title"
                + ", content"
                + ", url"
                + ", readYn"
                + ", regDate"
                + ", strftime('%Y-%m-%d', regDate)"
                + ", strftime('%H:%M', regDate)"
                +" from "+noticeTable
                + " order by id desc" ;

        Logger.info(TAG,sql);
        ArrayList<Notice> linkList = new ArrayList<Notice>();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);

            int noticeCount = cursor.getCount();
            Logger.info(TAG,"cursor count : " + noticeCount);
            for (int i = 0; i < noticeCount; i++) {

                cursor.moveToNext();
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                String content    = cursor.getString(2);
                String url = cursor.getString(3);
                String readYn    = cursor.getString(4);
                String regDate = cursor.getString(5);
                String regSelectDate = cursor.getString(6);
                String regSelectTime = cursor.getString(7);

                Notice item = new Notice(id,title,content,url,readYn,regDate,regSelectDate,regSelectTime);

                linkList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            cursor.close();
        }

        return linkList;
    }

    /**
     * 카드 수정
     * @param id
     * @param cardName
     * @param cardNumber
     * @param barcodeType
     * @param icon
     * @param color
     * @param sort
     * @param memo
     * @throws Exception
     */
    public void updateCardList(int id, String cardName, String cardNumber, String barcodeType,   String icon, String color, String sort, String memo) throws Exception {


        // An SQLException is printed and rethrown to the caller. Saving the card also moves its
        // regDate to the current time.
        try {

            // useYn is not changed by this update. When no card has this id the statement matches
            // no row and finishes without error.
            String sql = "update "+cardListTable+" set "
                    + "  cardName = ?"
                    + " , cardNumber = ?"
                    + " , barcodeType = ?"
                    + " , icon = ?"
                    + " , color = ?"
                    + " , sort = ?"
                    + " , memo = ?"
                    + " , regDate = datetime('now', 'localtime') "
                    + " where id = "+id + ";";

            Logger.info(TAG,sql);

            db.execSQL(sql, new Object[] {cardName, cardNumber, barcodeType, icon, color, sort, memo});


        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 공지사항 읽음 변경
     * @param id
     * @param readYn
     * @throws Exception
     */
    public void updateNotice(int id, String readYn) throws Exception {

        // Always sets readYn to 'Y' and moves regDate to now, so the notice leaves selectNotice
        // and its shown date and time change to the moment it was read.
        String sql = "update "+noticeTable+" set "
                + "  readYn = 'Y'"
                + " , regDate = datetime('now', 'localtime') "
                + " where id = "+id + ";";

        Logger.info(TAG,sql);

        db.execSQL(sql);
    }

    /**
     * 폴더, 카드 sort 변경
     * @param list
     * @throws Exception
     */
    public void updateSortList(ArrayList<CardItem> list) throws Exception
    {
        Logger.info(TAG, "updateSortList");

        // index is increased before use, so the first item gets sort '1' and each following item
        // the next number, matching the list's current order.
        int index = 0;

        for (CardItem  card :  list)
        {
            index++;

            String sql = "";

            switch (card.getType())
            {
                // Group items are matched on groupId because selectCardList returns groupId as the
                // id of type '1' rows.
                case "1" :
                    sql = "update "+groupListTable+" set "
                            + "  sort = '"+index+"'"
                            + " , regDate = datetime('now', 'localtime') "
                            + " where groupId = "+card.getId() + ";";
                    break;
                // Card items are matched on their own row id.
                case "2" :
                    sql = "update "+cardListTable+" set "
                            + "  sort = '"+index+"'"
                            + " , regDate = datetime('now', 'localtime') "
                            + " where id = "+card.getId() + ";";
                    break;
            }

            Logger.info(TAG,"DbUser.java | updateSortList (line 807) | " + sql);


            // Each update commits on its own without a transaction, so a failure partway leaves
            // the items before it already renumbered. Each update also moves that row's regDate to
            // now.
            db.execSQL(sql);
        }

    }

    /**
     * 카드 sort 변경
     * @param groupId
     * @param list
     * @throws Exception
     */
    public void updateGroupListDetailList(int groupId, ArrayList<CardItem> list) throws Exception
    {
        Logger.info(TAG, "updateSortList");

        // Numbers the group's cards from 1 in list order, but only updates link rows that already
        // exist for this group. A card not linked to groupId matches no row and is left as it is.
        int index = 0;

        for (CardItem  card :  list)
        {
            index++;

            // Matching both groupId and cardId limits the change to this group, so the same card
            // keeps its position in other groups.
            String sql =  "update "+groupDetailTable+" set "
                    + "  sort = '"+index+"'"
                    + " , regDate = datetime('now', 'localtime') "
                    + " where groupId = "+groupId+" and cardId = "+card.getId() + ";";

            Logger.info(TAG,"DbUser.java | updateGroupListDetailList (line 853) | " + sql);

            db.execSQL(sql);
        }

    }
}
