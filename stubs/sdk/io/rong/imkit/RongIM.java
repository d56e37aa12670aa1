/*
 * Stand-in for RongCloud IMKit's RongIM (an IM service that can't be had here): no server is
 * reached. connect() checks only that a token was given; the user info, the provider and the
 * message listener are kept; the conversation list is recorded, not opened (there is no IM
 * screen here).
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM instance;
    static UserInfoProvider userInfoProvider;
    static boolean cacheUserInfo;
    static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    Context context;
    String connectedUserId;
    UserInfo currentUserInfo;
    final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    Map<String, Boolean> shownConversationTypes;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        instance = new RongIM();
        instance.context = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Answers on the main thread: an empty token is incorrect; any other one connects. With no
     * server to resolve the token, the user is the current user set before, else the token.
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                instance.connectedUserId = instance.currentUserInfo != null
                        ? instance.currentUserInfo.getUserId() : token;
                callback.onSuccess(instance.connectedUserId);
            }
        });
        return instance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        shownConversationTypes = supportedConversation;
    }

    public void logout() {
        connectedUserId = null;
    }
}
