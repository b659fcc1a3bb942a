/*
 * Stands in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseResp (a billing service,
 * not rebuilt): WeChat's answer.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
    }

    public int errCode;

    public abstract int getType();
}
