/*
 * Stand-in for RongCloud IMLib's RongIMClient (an IM service that can't be had here): the
 * callback and listener types of the 2.x API.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /** Connection errors; with no server to fail, this stand-in never reports one. */
    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
