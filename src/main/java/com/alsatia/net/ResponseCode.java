/*
 * Status and body codes: OK is the only HTTP status treated as success, SUCCESS is the body "code"
 * meaning no error, and 460 and 401 are offered to intercept.
 */
package com.alsatia.net;

public class ResponseCode {
    public final static int OK = 200;
    public final static int SUCCESS = 0;
    public final static int ERROR_LOGIN_TIMEOUT_MSG = 401;
    public final static int ERROR_UNLOGIN = 10401;
    public final static int ERROR_LOGIN_FAIL_MSG = 461;
    public final static int ERROR_TOKEN_INVAILD = 10460;
    public final static int ERROR_TOKEN_INVAILD_460 = 460;

    public final static int ERROR_UNKNOWN = -1;

}
