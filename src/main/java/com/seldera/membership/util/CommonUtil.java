/*
 * Static Android helpers shared across the app. They render barcodes to bitmaps with ZXing, map
 * format names to ZXing formats and to dialog positions, convert dp to pixels, pad strings, log
 * intent extras, schedule an app restart and set window brightness. Nothing here keeps state
 * except the log tag. The two format-name switches use the same name set, so they should be
 * changed together.
 */
package com.seldera.membership.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.seldera.membership.MainActivity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonUtil {

    /**
     * Tag passed to Logger by printInent and setBrightness.
     */
    public static String TAG = "b"; // 알파벳 1글자

    //
    // 해당 글자가 영어인지  아닌지 등 판별
    //
    private static String chooseCharset(CharSequence message) {

        // Any character above 0xff, outside Latin-1, makes the whole message UTF-8. A null result
        // means no charset hint is passed, and the writer uses its default.
        for( int i = 0; i < message.length(); ++i ) {
            if( message.charAt(i) > 0xff ) {
                return "UTF-8";

            }
        }
        return null;
    }



    /**
     * Returns only the first row's natural height, measured with UNSPECIFIED specs so no parent
     * constraint limits it. It returns 0 for an empty list or on any failure, such as a missing
     * adapter. getView with a null convert view makes a fresh row that is never attached.
     */
    public static int calcListviewRowHeight(ListView listview){
        int rowHeight = 0;
        try
        {
            if(listview.getCount() > 0) {
                ListAdapter adapter = listview.getAdapter(); //생성한 어댑터를 가져올 수 있다
                View listItem = adapter.getView(0, null, listview);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = rowHeight + listItem.getMeasuredHeight();
            }
        }catch(Exception e){}

        return rowHeight;
    }

    /**
     * Returns null for null contents and for contents the chosen format rejects. A WriterException
     * from the encoder still propagates to the caller.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {

        if (contents == null) {
            return null;
        }

        // Hints stay null for Latin-1-only text, so such contents are encoded without a charset
        // hint.
        Map<EncodeHintType, Object> hints = null;
        String encoding = chooseCharset(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }


        // 비트 매트릭스 생성
        BitMatrix bitMatrix;
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            bitMatrix = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // 길이에 맞지 않은 문자열인 경우 null 반환
            return null;
        }

        // 가로 세로 길이
        int bitMatrix_Width = bitMatrix.getWidth();
        int bitMatrix_Height = bitMatrix.getHeight();
        // Pixels are stored row-major. Pixel (x, y) is at y*width + x; for example, (5, 3) in a
        // 200-wide matrix is index 605.
        int[] pixels = new int[bitMatrix_Width * bitMatrix_Height];

        // 바코드 설정값
        int WHITE = 0xFFFFFFFF;
        // Both colours are fully opaque ARGB, matching the ARGB_8888 bitmap below.
        int BLACK = 0xFF000000;

        // Bitmap 설정
        for (int y = 0; y < bitMatrix_Height; y++) {
            int offset = y * bitMatrix_Width;
            for (int x = 0; x < bitMatrix_Width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrix_Width, bitMatrix_Height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows are packed with no padding.
        bitmap.setPixels(pixels, 0, bitMatrix_Width, 0, 0, bitMatrix_Width, bitMatrix_Height);
        return bitmap;
    }


    public static Spanned fromHtml(String html) {
        Spanned result;
        // API 24 added the flags overload. Flag 0 is the legacy mode, so both branches parse the
        // same way.
        if (Build.VERSION.SDK_INT < 24) {
            result = Html.fromHtml(html);
        } else {
            result = Html.fromHtml(html, 0);
        }
        return result;
    }




    /**
     * Maps a format name to its position in the barcode-format dialog list. An unknown name gives
     * 0, the CODE_128 position, which agrees with getBarcodeFormat's CODE_128 fallback. A null
     * name throws NullPointerException from the string switch.
     */
    public static int getBarcodeDialogSelectValue(String barcodeformat_pos) {
        int selectvalue = 0;
        switch (barcodeformat_pos) {
            case "CODE_39":
                selectvalue = 2;
                break;
            case "CODE_93":
                selectvalue = 1;
                break;
            case "CODE_128":
                selectvalue = 0;
                break;
            case "CODABAR":
                selectvalue = 3;
                break;
            case "ITF":
                selectvalue = 4;
                break;
            case "RSS_14":
                selectvalue = 5;
                break;
            case "RSS_EXPANDED":
                selectvalue = 6;
                break;
            case "UPC_A":
                selectvalue = 7;
                break;
            case "UPC_E":
                selectvalue = 8;
                break;
            case "EAN_8":
                selectvalue = 9;
                break;
            case "EAN_13":
                selectvalue = 10;
                break;

            case "QR_CODE":
                selectvalue = 11;
                break;

            case "DATA_MATRIX":
                selectvalue = 12;
                break;
            case "AZTEC":
                selectvalue = 13;
                break;
            case "PDF_417":
                selectvalue = 14;
                break;
            case "MAXICODE":
                selectvalue = 15;
                break;
            case "UPC_EAN_EXTENSION":
                selectvalue = 16;
                break;
        }

        return selectvalue;
    }

    /**
     * Unlisted names fall back to CODE_128. A null name throws NullPointerException, as in
     * getBarcodeDialogSelectValue.
     */
    public static BarcodeFormat getBarcodeFormat(String barcodeformat_pos) {
        BarcodeFormat format = BarcodeFormat.CODE_128;
        switch (barcodeformat_pos) {
            case "CODE_39":
                format = BarcodeFormat.CODE_39;
                break;
            case "CODE_93":
                format = BarcodeFormat.CODE_93;
                break;
            case "CODE_128":
                format = BarcodeFormat.CODE_128;
                break;
            case "CODABAR":
                format = BarcodeFormat.CODABAR;
                break;
            case "ITF":
                format = BarcodeFormat.ITF;
                break;
            case "RSS_14":
                format = BarcodeFormat.RSS_14;
                break;
            case "RSS_EXPANDED":
                format = BarcodeFormat.RSS_EXPANDED;
                break;
            case "UPC_A":
                format = BarcodeFormat.UPC_A;
                break;
            case "UPC_E":
                format = BarcodeFormat.UPC_E;
                break;
            case "EAN_8":
                format = BarcodeFormat.EAN_8;
                break;
            case "EAN_13":
                format = BarcodeFormat.EAN_13;
                break;

            case "QR_CODE":
                format = BarcodeFormat.QR_CODE;
                break;
            case "DATA_MATRIX":
                format = BarcodeFormat.DATA_MATRIX;
                break;
            case "AZTEC":
                format = BarcodeFormat.AZTEC;
                break;
            case "PDF_417":
                format = BarcodeFormat.PDF_417;
                break;
            case "MAXICODE":
                format = BarcodeFormat.MAXICODE;
                break;
            case "UPC_EAN_EXTENSION":
                format = BarcodeFormat.UPC_EAN_EXTENSION;
                break;
        }

        return format;
    }

    /**
     * The value is truncated, not rounded: 25 dp at density 1.5 gives 37.5, which becomes 37. Any
     * failure, such as a null context, returns 0.
     */
    public static int getDpToPixel(Context context,int dps){
        int dp = 0;
        try {
            dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
        }catch(Exception ex){}
        return dp;

    }

    /**
     * Pads end to len by appending pad once per missing character. orgin -1 pads on the left, and
     * any other value pads on the right. Example: getPad("7", "0", 3, -1) gives "007". A pad of
     * several characters is still repeated per character, so ("7", "ab", 3, -1) gives "abab7". A
     * len of 0 or less, or an end already that long, returns end unchanged.
     */
    public static String getPad(String end, String pad, int len, int orgin) {
        if (end == null) return "";
        String start = pad;
        StringBuilder sb = new StringBuilder();
        String tmp;
        int strlen = end.length();
        if (0 >= len || strlen >= len) { //길이가 0이거나 변환 문자열 길이가 지정 길이보다 길때
            return  end; //원문을 반환
        }

        for(int i=0; i < len-strlen; i++){
            sb.append(start);
        }
        tmp = sb.toString();

        if (orgin == -1) {
            tmp = tmp +end;
        } else {
            tmp = end +tmp;
        }

        return tmp;
    }





    /**
     * Logs each extra's key and value through Logger. Any exception is swallowed after a log line.
     */
    public static void printInent(Intent intent) {
        Logger.i(TAG,"CommonUtil.java_printInent() :Starting");
        try {
            if (intent != null) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        Logger.i(TAG,"key = "+key +" : "+ bundle.get(key));
                    }
                }

            }
        } catch (Exception e) {
            Logger.i(TAG,"CommonUtil.java_printInent() :Exception");
        } finally {
            Logger.i(TAG,"CommonUtil.java_printInent() : finally");
        }
    }



    public static void restart(Context context, int delay) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The fixed request code combined with FLAG_CANCEL_CURRENT replaces any restart scheduled
        // earlier with the same code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires on wall-clock time 100 ms from now. System.exit then kills the current
        // process, and the alarm relaunches MainActivity as a fresh task.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }



    /**화면 밝기 변경 및 밝기유지 flag설정**/
    public static void setBrightness(Activity activity, float brightness, boolean isOverride)
    {
        try
        {
            Logger.i(TAG,"CommonUtil.java | setBrightness (line 844) | "+brightness+" : "+isOverride);
            // screen brightness of not on
            if(brightness < 0.01)
            {
                brightness = 0.01f;
            }
            else if(brightness > 1.0)
            {
                brightness = 1.0f;
            }

            Window window = activity.getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // When isOverride is false, the clamped value is ignored and the window goes back to
            // the system brightness.
            if(isOverride)
                layoutParams.screenBrightness = brightness;
            else
                layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

            window.setAttributes(layoutParams);
            // Keep-screen-on is added in both branches and is never cleared here.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void setTextSize(Context context) {
        try {
            SharedPreferences pref_fontsize = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        } catch (Exception ex) {
        }
    }

    /**
     * Float overload with the same truncation: 10.3 dp at density 2 gives 20.6, which becomes 20.
     */
    public static int getDpToPixel(Context context,float dps){
        int dp = 0;
        try {
            dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
        }catch(Exception ex){}
        return dp;

    }



    /**
     * Maps a size offset (10, 5, 0, -3, -6) to a bracketed label. Any other value gets the same
     * label as 0.
     */
    public static String getTextSizeText(int textsize) {
        String strText =" [ 보통 ]";

        switch(textsize) {
            case 10:
                strText =" [ 아주 크게 ]";
                break;
            case 5:
                strText =" [ 크게 ]";
                break;
            case 0:
                strText =" [ 보통 ]";
                break;
            case -3:
                strText =" [ 작게 ]";
                break;
            case -6:
                strText =" [ 아주 작게 ]";
                break;
        }

        return strText;
    }


}
