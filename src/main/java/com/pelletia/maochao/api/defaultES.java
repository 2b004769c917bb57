package com.pelletia.maochao.api;

/**
 * 同ResponseCallback
 */
public abstract class defaultES extends ResponseCallback {
}
