/*
 * Stands in for the WeChat OpenSDK's com.tencent.mm.opensdk.constants.ConstantsAPI (a billing
 * service, not rebuilt): the command type of a payment.
 */
package com.tencent.mm.opensdk.constants;

public class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
