/*
 * A checked exception whose only content is the given message text.
 */
package com.seldera.membership.error;

public class ErrorException extends Exception{
    private static final long serialVersionUID = 1L;    //UID 직렬화

    public ErrorException(String errorMessage){
        super(errorMessage);
    }

}
