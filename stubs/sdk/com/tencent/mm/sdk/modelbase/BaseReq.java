/*
 * Stand-in for the WeChat SDK's BaseReq (WeChat Pay can't be had here): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
