/*
 * A mutable set of scan-box appearance settings that a caller fills through chained setters and
 * hands to AliScanView.applyScanOptions, which forwards it to its ScanBoxView. Each setter stores
 * its argument unchecked and returns this; each getter returns the stored value as is. Every int
 * setting starts at -1, scanBoxTips and scanLineColors start null and frameCornerInside starts
 * false, and those are what a reader gets for anything never set.
 */
package com.torveria.aliscan;

import java.util.ArrayList;

/**
 * scan options
 */
public class AliScanOption {

    /**
     * For the color fields, -1 as an ARGB int has the same bits as opaque white (0xFFFFFFFF), so a
     * color left at its default and one explicitly set to white hold the same value.
     */
    private int cornerColor = -1;
    private int cornerLength = -1;
    private int cornerThickness = -1;
    private int borderSize = -1;
    private int borderColor = -1;
    private int scanBoxWidth = -1;
    private int scanBoxHeight = -1;
    private int scanBoxOffset = -1;

    private int scanBoxTipsTextSize = -1;
    private String scanBoxTips;
    private ArrayList<Integer> scanLineColors;
    /**
     * Unlike the int settings, this has no separate starting marker, so the default false can't be
     * told apart from an explicit false.
     */
    private boolean frameCornerInside = false;

    // the laser line animation interval between 2 moves
    private int laserLineMoveInterval = -1;

    private int laserBackgroundResId = -1;

    // the background mask color of scan box
    private int scanBoxFrameMaskColor = -1;
    // top margin between  scan frame and top edge of the view
    private int scanBoxFrameTopMargin = -1;

    private int laserLineResId = -1;

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public int getCornerLength() {
        return cornerLength;
    }

    public int getCornerThickness() {
        return cornerThickness;
    }

    public int getLaserBackgroundResource() {
        return laserBackgroundResId;
    }

    public int getLaserLineMoveInterval() {
        return laserLineMoveInterval;
    }

    public int getLaserLineResId() {
        return laserLineResId;
    }

    public int getScanBoxFrameMaskColor() {
        return scanBoxFrameMaskColor;
    }

    public int getScanBoxFrameTopMargin() {
        return scanBoxFrameTopMargin;
    }

    public int getScanBoxHeight() {
        return scanBoxHeight;
    }

    public int getScanBoxOffset() {
        return scanBoxOffset;
    }

    public String getScanBoxTips() {
        return scanBoxTips;
    }

    public int getScanBoxTipsTextSize() {
        return scanBoxTipsTextSize;
    }

    public int getScanBoxWidth() {
        return scanBoxWidth;
    }

    /**
     * Returns the same list object the setter stored, or null if it was never set.
     */
    public ArrayList<Integer> getScanLineColors() {
        return scanLineColors;
    }

    public boolean isFrameCornerInside() {
        return frameCornerInside;
    }

    /**
     * Every setter returns this so calls can be chained, e.g. new
     * AliScanOption().setBorderColor(c).setBorderSize(2).
     */
    public AliScanOption setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public AliScanOption setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        return this;
    }

    public AliScanOption setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        return this;
    }

    public AliScanOption setCornerLength(int cornerLength) {
        this.cornerLength = cornerLength;
        return this;
    }

    public AliScanOption setCornerThickness(int cornerThickness) {
        this.cornerThickness = cornerThickness;
        return this;
    }

    public AliScanOption setFrameCornerInside(boolean frameCornerInside) {
        this.frameCornerInside = frameCornerInside;
        return this;
    }

    public AliScanOption setLaserBackgroundResource(int laserBackgroundResId) {
        this.laserBackgroundResId = laserBackgroundResId;
        return this;
    }

    public AliScanOption setLaserLineMoveInterval(int laserLineMoveInterval) {
        this.laserLineMoveInterval = laserLineMoveInterval;
        return this;
    }

    public AliScanOption setLaserLineResId(int laserLineResId) {
        this.laserLineResId = laserLineResId;
        return this;
    }

    public AliScanOption setScanBoxFrameMaskColor(int scanBoxFrameMaskColor) {
        this.scanBoxFrameMaskColor = scanBoxFrameMaskColor;
        return this;
    }

    public AliScanOption setScanBoxFrameTopMargin(int scanBoxFrameTopMargin) {
        this.scanBoxFrameTopMargin = scanBoxFrameTopMargin;
        return this;
    }

    public AliScanOption setScanBoxHeight(int scanBoxHeight) {
        this.scanBoxHeight = scanBoxHeight;
        return this;
    }

    public AliScanOption setScanBoxOffset(int scanBoxOffset) {
        this.scanBoxOffset = scanBoxOffset;
        return this;
    }

    public AliScanOption setScanBoxTips(String scanBoxTips) {
        this.scanBoxTips = scanBoxTips;
        return this;
    }

    public AliScanOption setScanBoxTipsTextSize(int scanBoxTipsTextSize) {
        this.scanBoxTipsTextSize = scanBoxTipsTextSize;
        return this;
    }

    public AliScanOption setScanBoxWidth(int scanBoxWidth) {
        this.scanBoxWidth = scanBoxWidth;
        return this;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so changes the caller makes to
     * that list afterwards show through getScanLineColors.
     */
    public AliScanOption setScanLineColors(ArrayList<Integer> scanLineColors) {
        this.scanLineColors = scanLineColors;
        return this;
    }
}
