// Stand-in for React Native's JSApplicationIllegalArgumentException: a bad argument from the JS side.
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
