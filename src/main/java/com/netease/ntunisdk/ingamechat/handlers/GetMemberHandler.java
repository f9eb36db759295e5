/*
 * Callback receiving a channel's member list, which is empty when the reply holds none.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.UserEntity;

import java.util.List;

public interface GetMemberHandler {
    void onResult(List<UserEntity> members, int errorCode, String errorMessage);
}
