package com.vivo.popcorn.consts;

/**
 * A task's state: a code (1000 for a new task) and an optional message.
 */
public class StateDetail implements Cloneable {
    public static final int STATE_INIT = 1000;

    private final int code;
    private String message;

    public StateDetail(int code) {
        this.code = code;
    }

    public StateDetail(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public StateDetail clone() {
        return new StateDetail(code, message);
    }

    @Override
    public String toString() {
        return "StateDetail{" + code + (message == null ? "" : ", " + message) + "}";
    }
}
