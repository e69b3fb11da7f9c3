/*
 * Keeps items by id and groups by name in two maps, filled through the package-private add
 * methods. Lookups return null for unknown keys, and adding an entry under an existing key
 * replaces the old one.
 */
package com.app.relialarm.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRegistry {

    Map<String,Item> items = new HashMap<>();
    Map<String,Group> groups = new HashMap<>();

    ItemRegistry() {
    }

    public Item getItem(String ID) {
        return items.get(ID);
    }

    public Group getGroup(String ID) {
        return groups.get(ID);
    }

    /**
     * Scans every group and returns an empty list when none match, in the map's unspecified
     * iteration order.
     */
    List<String> namesFor(String groupID) {
        List<String> matchingItems = new ArrayList<>();
        for(Group group : groups.values()) {
            if(group.getGroupId().equals(groupID)) {
                matchingItems.add(group.getName());
            }
        }
        return matchingItems;
    }

    void addItem(Item i) {
        items.put(i.getId(), i);
    }

    void addGroup(Group g) {
        groups.put(g.getName(), g);
    }
}
