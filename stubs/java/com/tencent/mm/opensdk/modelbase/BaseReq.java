/*
 * Stands in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseReq (a billing service,
 * not rebuilt): a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
