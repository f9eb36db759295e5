/*
 * Callback receiving one user, or null when the reply carries no user.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

public interface GetUserHandler {
    void onResult(UserEntity user, int errorCode, String errorMessage);
}
