package com.pelletia.entity;

/**
 * Gson wrapper for a whole reply: the payload under "data".
 */
public class Data<T> {

    private T data;

    public T getData() {
        return data;
    }
}
