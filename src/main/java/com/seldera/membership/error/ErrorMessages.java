package com.seldera.membership.error;

public class ErrorMessages {

    /**
     * Maps a result code string to a user-facing Korean message; any unlisted code falls to the
     * default message. A null result throws NullPointerException from the string switch.
     */
    public static String getErrorMessage(String result){
        String msg = "";

        switch (result) {

            case "0":   //정상적으로 로그인되었습니다.
                msg = "정상적으로 로그인되었습니다.";
                break;
            case "1":   //아이디 또는 비밀번호 일치하지 않음
                msg = "아이디 또는 비밀번호가 일치하지 않습니다.";
                break;
            case "2":   //로그인중 오류가 발생하였습니다.
                msg = "로그인중 오류가 발생하였습니다.";
                break;
            case "3":   //세션을 연결하지 못했습니다. 다시 시도해 주세요.
                msg = "Session을 연결하지 못했습니다. 다시 시도해 주세요.";
                break;
            case "11":  //로그인상태를 확인하세요
                msg = "로그인상태를 확인하세요.";
                break;
            case "12":  //이 페이지를 열람할 수 있는 권한이 아닙니다.
                msg = "이 페이지를 열람할 수 있는 권한이 아닙니다.";
                break;
            case "13":  //학급홈페이지 회원만 접근가능합니다.
                msg = "학급홈페이지 회원만 접근가능합니다.";
                break;
            case "1003": //일시적으로 데이터 처리가 지연되고 있습니다.
                msg = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
                break;
            // Codes 1500 and 1503 are the HTTP status plus 1000, so 500 becomes 1500 and 503
            // becomes 1503, and the HTTP code is appended to the message.
            case "1500":
                msg = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 500, Internal Server Error ]";
                break;
            case "1503":
                msg = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 503, Service Unavailable ]";
                break;

            default:
                msg = "요청한 정보를 가져오지 못했습니다.";
                break;
        }

        return msg;
    }
}
