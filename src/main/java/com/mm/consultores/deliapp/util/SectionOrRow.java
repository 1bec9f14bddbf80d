/*
 * Marks each list item as a header or an add-on row; only the field matching its kind is set, and
 * the other stays null.
 */
package com.mm.consultores.deliapp.util;

/**
 * An item of the add-ons list: a section header, or a row holding one add-on.
 */
public class SectionOrRow {
    private boolean row;
    private String section;
    private comprasProd compra;

    /**
     * These factories are instance methods but never touch this; each returns a fresh item, so any
     * instance can make them.
     */
    public SectionOrRow createSection(String section) {
        SectionOrRow item = new SectionOrRow();
        item.section = section;
        return item;
    }

    public SectionOrRow createRow(comprasProd compra) {
        SectionOrRow item = new SectionOrRow();
        item.row = true;
        item.compra = compra;
        return item;
    }

    public boolean isRow() {
        return row;
    }

    public String getSection() {
        return section;
    }

    public comprasProd getCompra() {
        return compra;
    }
}
