/*
 * UiState is mutable screen state: a count, message, visibility flag, error text, numeric code and
 * a value string. Each field has a plain getter and setter.
 */
package com.elnedor.android.model;

public final class UiState {
    private int count;
    private String message;
    private boolean visible;
    private String error;
    private Integer code;
    private String value = "";

    public UiState() {
        // Count, message and code start as 0, "" and 0. Error stays null and visible stays false
        // until set.
        this.count = 0;
        this.message = "";
        this.code = 0;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getMessage() {
        return this.message;
    }


    public final boolean isVisible() {
        return this.visible;
    }

    public final String getError() {
        return error;
    }


    public final Integer getCode() {
        return code;
    }

    public final void setCount(int i) {
        this.count = i;
    }



    public final void setMessage(String message) {
        this.message = message;
    }



    public final void setVisible(boolean visible) {
        this.visible = visible;
    }


    public final void setError(String error) {
        this.error = error;
    }


    /**
     * Code is a boxed Integer, so null is accepted here even though the constructor starts it at
     * 0.
     */
    public final void setCode(Integer code) {
        this.code = code;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
