/*
 * Common contract for the field widgets: the host can position and draw them, restyle them piece
 * by piece, reload content from a definition or from data, and read user input back with update.
 */
package com.telnovik.beans;

import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

public interface BComponent {
    void drawLabel(Graphics g);

    void free();

    FieldDef getFieldDef();

    JLabel getLabelComponent();

    /**
     * Supplied by java.awt.Component.getSize, which each widget inherits from its Swing
     * superclass.
     */
    Dimension getSize();

    void position(int x, int y);

    void refreshAll();

    void refreshBorder();

    void refreshColor();

    void refreshContent();

    void refreshContent(FieldData data);

    void refreshFont();

    void refreshLabelColor();

    void refreshLabelFont();

    void refreshLabelText();

    void refreshVisibility();

    void setSeqId(int seqId);

    void setSelectionColor(Color c);

    /**
     * Copies user input into the bound FieldData and may throw when the input is rejected.
     */
    void update() throws InputValidationException;
}
