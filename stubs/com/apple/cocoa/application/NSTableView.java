// Stand-in for Cocoa's NSTableView (com.apple.cocoa.application), which no machine here has:
// asks its data source for rows and values, keeps the selection and tells its delegate; draws nothing.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSSelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSTableView extends NSControl {
    private Object dataSource;
    private Object delegate;
    private final List columns = new ArrayList();
    private int selectedRow = -1;
    private NSSelector doubleAction;
    private String autosaveName;
    private boolean autosaveTableColumns;
    private final Map indicatorImages = new HashMap();
    private int numberOfRows;

    public void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public Object delegate() {
        return delegate;
    }

    /**
     * An unknown identifier makes and adds a new column here, unlike Cocoa, which returns null
     * when no column matches.
     */
    public NSTableColumn tableColumnWithIdentifier(Object identifier) {
        if (identifier == null) {
            return null;
        }
        for (int i = 0; i < columns.size(); i++) {
            NSTableColumn column = (NSTableColumn) columns.get(i);
            if (identifier.equals(column.identifier())) {
                return column;
            }
        }
        NSTableColumn column = new NSTableColumn(identifier);
        addTableColumn(column);
        return column;
    }

    public void addTableColumn(NSTableColumn column) {
        columns.add(column);
    }

    public int numberOfRows() {
        NSSelector rows = new NSSelector("numberOfRowsInTableView", new Class[] { NSTableView.class });
        numberOfRows = dataSource != null && rows.implementedByClass(dataSource.getClass())
                ? ((Number) rows.invoke(dataSource, this)).intValue() : 0;
        return numberOfRows;
    }

    public void reloadData() {
        noteNumberOfRowsChanged();
        NSSelector value = new NSSelector("tableViewObjectValueForLocation",
                new Class[] { NSTableView.class, NSTableColumn.class, int.class });
        if (dataSource != null && value.implementedByClass(dataSource.getClass())) {
            for (int row = 0; row < numberOfRows; row++) {
                for (int i = 0; i < columns.size(); i++) {
                    value.invoke(dataSource, new Object[] { this, columns.get(i), Integer.valueOf(row) });
                }
            }
        }
    }

    public void noteNumberOfRowsChanged() {
        if (selectedRow >= numberOfRows()) {
            selectedRow = -1;
        }
    }

    public int selectedRow() {
        return selectedRow;
    }

    /**
     * byExtendingSelection is ignored and only one row is ever selected, unlike Cocoa, which adds
     * the row to the selection when the flag is true.
     */
    public void selectRow(int row, boolean byExtendingSelection) {
        setSelectedRow(row < 0 ? -1 : row);
    }

    public void deselectAll(Object sender) {
        setSelectedRow(-1);
    }

    public void setDoubleAction(NSSelector doubleAction) {
        this.doubleAction = doubleAction;
    }

    public void setIndicatorImage(NSImage image, NSTableColumn column) {
        if (column == null) {
            return;
        }
        if (image == null) {
            indicatorImages.remove(column);
        } else {
            indicatorImages.put(column, image);
        }
    }

    public void setAutosaveName(String autosaveName) {
        this.autosaveName = autosaveName;
    }

    public void setAutosaveTableColumns(boolean autosaveTableColumns) {
        this.autosaveTableColumns = autosaveTableColumns;
    }

    /**
     * Cocoa's selection notification reaches the delegate as a direct call, and only when the row
     * actually changes.
     */
    private void setSelectedRow(int row) {
        if (row == selectedRow) {
            return;
        }
        selectedRow = row;
        NSSelector didChange = new NSSelector("tableViewSelectionDidChange", new Class[] { NSNotification.class });
        if (delegate != null && didChange.implementedByClass(delegate.getClass())) {
            didChange.invoke(delegate, new NSNotification("NSTableViewSelectionDidChangeNotification", this));
        }
    }
}
