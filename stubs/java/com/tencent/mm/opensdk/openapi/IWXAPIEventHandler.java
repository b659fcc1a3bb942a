/*
 * Stands in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.IWXAPIEventHandler (a billing
 * service, not rebuilt): receives what IWXAPI.handleIntent finds.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
