// Stand-in for Cocoa's NSTabView (com.apple.cocoa.application), which no machine here has:
// a list of tab items with one selected; draws nothing.
package com.apple.cocoa.application;

import java.util.ArrayList;
import java.util.List;

public class NSTabView extends NSView {
    private final List items = new ArrayList();
    private NSTabViewItem selected;

    public void selectTabViewItemWithIdentifier(Object identifier) {
        for (int i = 0; i < items.size(); i++) {
            NSTabViewItem item = (NSTabViewItem) items.get(i);
            Object id = item.identifier();
            if (id == null ? identifier == null : id.equals(identifier)) {
                selected = item;
                return;
            }
        }
        NSTabViewItem item = new NSTabViewItem(identifier);
        items.add(item);
        selected = item;
    }

    public NSTabViewItem selectedTabViewItem() {
        return selected;
    }
}
