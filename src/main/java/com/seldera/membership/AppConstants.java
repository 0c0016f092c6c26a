package com.seldera.membership;

/**
 * 앱 전체 설정값
 */
public class AppConstants {

    /** true: 카드 화면을 최대 밝기로 표시, false: 화면 켜짐만 유지 */
    public static boolean B_BRIGHTNESS = true;

    /** 메인 목록에서 바코드를 기본으로 표시할지 여부 (행마다 펼치기 버튼으로 바꾼다) */
    public static boolean B_BARCODE_VISIBLE = false;
}
