package com.netease.cbgbase.web;

/**
 * WebActivity标记接口
 */
interface WebActivityHook {
}
