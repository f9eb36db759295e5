/*
 * Callback receiving a list of users, which is empty when the reply holds none.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

import java.util.List;

public interface GetUserListHandler {
    void onResult(List<UserEntity> users, int errorCode, String errorMessage);
}
