/*
 * Holds the server's JSON envelope: a success code, a message and a typed payload. message()
 * formats as "[code] text", for example "[0] bad token".
 */
package com.dalvevo.android.network;

import java.io.Serializable;

public class NetworkResponse<T> implements Serializable {

    private int success;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    boolean isSuccessful() {
        return success == 1;
    }

    public String message() {
        return String.format("[%s] %s", success, msg);
    }

}
