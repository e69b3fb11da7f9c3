package com.app.relialarm.utils;

/**
 * An entry of ItemRegistry, kept under its id.
 */
public class Item {
    private String id;

    public String getId() {
        return id;
    }
}
