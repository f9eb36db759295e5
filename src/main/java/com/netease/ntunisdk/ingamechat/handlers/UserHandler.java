package com.netease.ntunisdk.ingamechat.handlers;

/**
 * Declares no methods; addUserHandler keeps it.
 */
public interface UserHandler {
}
