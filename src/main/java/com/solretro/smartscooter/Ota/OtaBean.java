/*
 * Holds the display data for one row of the upgrade list, with type choosing between an info row
 * and a step row.
 */
package com.solretro.smartscooter.Ota;

public class OtaBean {
    /**
     * 0 marks an info row; this is the default until setType changes it.
     */
    private int type = 0;
    /**
     * Read only for step rows: 0 shows nothing on the right, 1 a progress bar, and other values an
     * icon.
     */
    private int stepStatus;
    private String title;
    private String tip;
    private String right;
    /**
     * Passed to setTextColor, so these hold colour values rather than resource ids.
     */
    private int tipColor;
    private int rightColor;
    /**
     * Passed to setImageResource, so this holds a drawable resource id.
     */
    private int arrow;

    public int getType() {
        return type;
    }

    public int getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(int stepStatus) {
        this.stepStatus = stepStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getArrow() {
        return arrow;
    }

    public void setArrow(int arrow) {
        this.arrow = arrow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public int getTipColor() {
        return tipColor;
    }

    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }
}
