package com.seldera.membership.util;

import android.util.Log;

/**
 * 로그 표시 클래스 1
 * 모두 표시
 * 모두 비표시 
 */
public final class Logger
{
    // ============================================================================================
    // Data Member 
    // ============================================================================================

    private static boolean enabled;


    // ============================================================================================
    // Public Methods
    // ============================================================================================

    /**
     * Debug Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     *
     * @return 총 길이.
     */
    public static int d( String pTag, String pMesage )
    {
        // Returns 0 without logging when disabled; enabled is never set in this class, so it stays
        // false unless changed here.
        return (enabled) ? Log.d( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * Error Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     *
     * @return 총 길이.
     */
    public static int e( String pTag, String pMesage )
    {
        return (enabled) ? Log.e( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * Info Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     *
     * @return 총 길이.
     */
    public static int i( String pTag, String pMesage )
    {
        return (enabled) ? Log.i( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * Info Log를 출력한다. (i 와 같다)
     */
    public static int info( String pTag, String pMesage )
    {
        return (enabled) ? Log.i( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * Verbose Log를 출력한다. (v 와 같다)
     */
    public static int verbose( String pTag, String pMesage )
    {
        return (enabled) ? Log.v( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * 호출 위치를 반환한다.
     * " ([클래스명].java:[라인수]) [내부클래스명.][메소드명]"
     *
     * @return 호출 위치
     */
    public static String logDetail()
    {
        // Index 4 skips getStackTrace, logDetail, the Logger wrapper and, on Android, the VM
        // frame, to reach the caller of d/e/i/v/w. Calling logDetail directly points one frame too
        // far.
        if (enabled) {
            try
            {
                final StackTraceElement[] lStackTraceElements = Thread.currentThread().getStackTrace();

                String  lclassname = lStackTraceElements[ 4 ].getClassName();
                lclassname = lclassname.substring( lclassname.lastIndexOf( "." ) + 1 );

                String lInnerClassName = "";

                // Nested or anonymous classes split at the first '$': "Outer$Inner" gives class
                // "Outer" and prefix "Inner.".
                if (lclassname.contains( "$" )) {
                    lInnerClassName = lclassname.substring( lclassname.indexOf( "$" ) + 1 ) + ".";
                    lclassname = lclassname.substring( 0, lclassname.indexOf( "$" ) );
                }

                final String lMethodName = lStackTraceElements[ 4 ].getMethodName();
                final String lLineRange = String.valueOf( lStackTraceElements[ 4 ].getLineNumber() );

                final String return_str = " (" + lclassname + ".java:"  + lLineRange + ") " + lInnerClassName + lMethodName;

                return return_str;

            }
            catch( Exception pEx )
            {
                // Any failure yields an empty suffix rather than breaking the log call.
                pEx.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Verbose Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     */
    public static int v( String pTag, String pMesage )
    {
        return (enabled) ? Log.v( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * Warning Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     */
    public static int w( String pTag, String pMesage )
    {
        return (enabled) ? Log.w( pTag, pMesage + logDetail() ) : 0;
    }


    /**
     * Debug Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     *
     * @return 총 길이.
     */
    public static int d( String pTag, String pMesage, Throwable pThrowable )
    {
        return (enabled) ? Log.d( pTag, pMesage + logDetail(), pThrowable ) : 0;
    }


    /**
     * Error Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     * @param pThrowable throw 정보
     *
     * @return 총 길이.
     */
    public static int e( String pTag, String pMesage, Throwable pThrowable )
    {
        return (enabled) ? Log.e( pTag, pMesage + logDetail(), pThrowable ) : 0;
    }



    /**
     * Info Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     * @param pThrowable throw 정보
     *
     * @return 총 길이.
     */
    public static int i( String pTag, String pMesage, Throwable pThrowable )
    {
        return (enabled) ? Log.i( pTag, pMesage + logDetail(), pThrowable ) : 0;
    }


    /**
     * Verbose Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     * @param pThrowable throw 정보
     */
    public static int v( String pTag, String pMesage, Throwable pThrowable )
    {
        return (enabled) ? Log.v( pTag, pMesage + logDetail(), pThrowable ) : 0;
    }


    /**
     * Warning Log를 출력한다.
     *
     * @param pTag    태그
     * @param pMesage 메세지
     * @param pThrowable throw 정보
     */
    public static int w( String pTag, String pMesage, Throwable pThrowable )
    {
        return (enabled) ? Log.w( pTag, pMesage + logDetail(), pThrowable ) : 0;
    }

}
