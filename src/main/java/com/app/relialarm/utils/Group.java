package com.app.relialarm.utils;

/**
 * A named group of ItemRegistry.
 */
public class Group {
    private String groupId;
    private String name;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
