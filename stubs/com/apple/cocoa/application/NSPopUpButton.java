// Stand-in for Cocoa's NSPopUpButton (com.apple.cocoa.application), which no machine here has:
// a list of menu items with one selected; draws nothing.
package com.apple.cocoa.application;

import java.util.ArrayList;
import java.util.List;

public class NSPopUpButton extends NSButton {
    private final List items = new ArrayList();
    private int selectedIndex = -1;

    public NSPopUpButton() {
    }

    /**
     * Duplicate titles are kept here, unlike Cocoa, which first removes an existing item with the
     * same title.
     */
    public void addItem(String title) {
        items.add(new NSMenuItem(title));
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public void removeAllItems() {
        items.clear();
        selectedIndex = -1;
    }

    public int numberOfItems() {
        return items.size();
    }

    public NSMenuItem itemAtIndex(int index) {
        return (NSMenuItem) items.get(index);
    }

    public void selectItemAtIndex(int index) {
        selectedIndex = (index >= 0 && index < items.size()) ? index : -1;
    }

    public void selectItemWithTitle(String title) {
        selectedIndex = indexOfTitle(title);
    }

    public NSMenuItem selectedItem() {
        return selectedIndex < 0 ? null : itemAtIndex(selectedIndex);
    }

    public int indexOfSelectedItem() {
        return selectedIndex;
    }

    public String titleOfSelectedItem() {
        NSMenuItem item = selectedItem();
        return item == null ? null : item.title();
    }

    private int indexOfTitle(String title) {
        for (int i = 0; i < items.size(); i++) {
            String t = itemAtIndex(i).title();
            if (t == null ? title == null : t.equals(title)) {
                return i;
            }
        }
        return -1;
    }
}
