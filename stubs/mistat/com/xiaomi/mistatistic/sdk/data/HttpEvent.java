/*
 * Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which is not served
 * anywhere: one HTTP event as the filter sees it. The stand-in never creates any.
 */
package com.xiaomi.mistatistic.sdk.data;

public class HttpEvent {
}
