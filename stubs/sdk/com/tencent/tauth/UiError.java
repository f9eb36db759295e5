/* Stand-in for the QQ SDK (com.tencent.tauth, not served by any registry): an error QQ answered with. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
