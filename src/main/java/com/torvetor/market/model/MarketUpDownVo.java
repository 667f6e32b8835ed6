/*
 * Serializable value holder for one timestamped snapshot: four int arrays plus float, String and
 * int tables in two dimensions. Getters and setters pass the arrays themselves, not copies.
 * Changes made through a returned array alter this object, and any array given to a setter stays
 * shared with the caller.
 */
package com.torvetor.market.model;

import java.io.Serializable;

public class MarketUpDownVo implements Serializable {

    /**
     * Every field is a primitive, a primitive array or a String array, so default Java
     * serialization can write the whole object.
     */
    private long time;

    private int[] micro;
    private int[] small;
    private int[] medium;
    private int[] big;

    private float[][] ratioArr;
    private String[][] ratioStringArr;
    private int[][] valueArr;


    public int[] getBig() {
        return big;
    }

    public int[] getMedium() {
        return medium;
    }

    public int[] getMicro() {
        return micro;
    }

    public float[][] getRatioArr() {
        return ratioArr;
    }

    public String[][] getRatioStringArr() {
        return ratioStringArr;
    }

    public int[] getSmall() {
        return small;
    }

    public long getTime() {
        return time;
    }

    public int[][] getValueArr() {
        return valueArr;
    }

    public void setBig(int[] big) {
        this.big = big;
    }

    public void setMedium(int[] medium) {
        this.medium = medium;
    }

    public void setMicro(int[] micro) {
        this.micro = micro;
    }

    public void setRatioArr(float[][] ratioArr) {
        this.ratioArr = ratioArr;
    }

    public void setRatioStringArr(String[][] ratioStringArr) {
        this.ratioStringArr = ratioStringArr;
    }

    public void setSmall(int[] small) {
        this.small = small;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValueArr(int[][] valueArr) {
        this.valueArr = valueArr;
    }
}
