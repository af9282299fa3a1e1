/*
 * Holds one list row for SortedListAdapter: a display name, a sort key, a selection flag, and a
 * catalog string whose first character decides the row's section header.
 */
package com.melberix.payclient.common;

public class SortEntry {

    private String name;/*姓名*/
    private String sortKey;
    /**
     * The adapter reads charAt(0) of this value, so an empty or null catalog makes it throw when
     * the row is shown.
     */
    private String catalog;//首字母

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
}
