/*
 * Callback receiving the logged-in user, or null if the reply lacks one, plus the error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

public interface LoginHandler {
    void onResult(UserEntity user, int errorCode, String errorMessage);
}
