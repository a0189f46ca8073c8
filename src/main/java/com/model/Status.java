/*
 * Carries one message entry as three independent strings, title, message and price, each null
 * until set; being Serializable, it can be written whole by Java object serialization.
 */
package com.model;

import java.io.Serializable;

/**
 * A message of the message list: title, text and date.
 */
public class Status implements Serializable {

    String title;
    String message;
    String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
