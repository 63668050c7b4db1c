/*
 * The fixed set of HTTP methods a request can use.
 */
package com.gy.mbaselibrary.net;

/**
 * 请求类型
 */
public enum NetType {
    GET, POST, PUT, DELETE
}
