/*
 * Reports success only when the code equals SUCCESS, so a null code counts as failure; toString
 * also prints the extra original object.
 */
package com.garlavo.iap.core;

public class ResultImpl implements Result {

    private Code code;

    private Object original;

    @Override public boolean isSuccess() {
        return Code.SUCCESS == code;
    }

    @Override
    public Code getCode() {
        return code;
    }

    @Override public String toString() {
        return "ResultImpl{" +
                "success=" + isSuccess() +
                ", code=" + code +
                ", original=" + original +
                '}';
    }
}
