/*
 * An immutable payment outcome built by two factories. One takes plain codes and leaves the error
 * fields at 0 and null; the other also carries the channel's error code and text.
 */
package com.netease.nepaggregate.sdk.open;

/**
 * The result of a payment: its code, the channel it went through and, for an error, the channel's code and text.
 */
public class NEPAggregatePayResult {

    public enum PayCode {
        SUCCESS, FAIL_CANCEL, ERROR_FAIL, ERROR_JSON, ERROR_PARAMETER, ERROR_WX_NOT_INSTALL, ERROR_WX_NOT_SUPPORT_PAY
    }

    public enum Channel {
        CHANNEL_WX, CHANNEL_ANDROIDPAY
    }

    public final PayCode payCode;
    public final Channel channel;
    public final int errCode;
    public final String errMsg;

    private NEPAggregatePayResult(PayCode payCode, Channel channel, int errCode, String errMsg) {
        this.payCode = payCode;
        this.channel = channel;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public static NEPAggregatePayResult create(PayCode payCode, Channel channel) {
        return new NEPAggregatePayResult(payCode, channel, 0, null);
    }

    public static NEPAggregatePayResult createWithError(PayCode payCode, Channel channel, int errCode, String errMsg) {
        return new NEPAggregatePayResult(payCode, channel, errCode, errMsg);
    }

    @Override
    public String toString() {
        // The error part is added only when errMsg is set, for example "ERROR_FAIL
        // CHANNEL_ANDROIDPAY -1 fail". A result from create prints just its code and channel.
        return payCode + " " + channel + (errMsg == null ? "" : " " + errCode + " " + errMsg);
    }
}
