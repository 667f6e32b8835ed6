/*
 * Holds fixed-layout market summary values. decodeAndUpdate fills the first seven fields from a
 * byte buffer, and clear resets all nine.
 */
package com.torvetor.market.model;

import app.net.request.ByteReader;

public class Api2206 {
    public int riseNum;
    public int equalNum;
    public int downNum;
    public int avgPrice;
    public int weightAvgPrice;
    public int sumCirculationValue;
    public int sumValue;
    public long cjeValue;
    public int pjzfValue;

    /**
     * Reads three shorts and then four ints, strictly in field order. cjeValue and pjzfValue are
     * untouched and keep their earlier values. The reader closes even if a read throws, and the
     * exception still propagates with api partly updated.
     */
    public static void decodeAndUpdate(byte[] data, Api2206 api){
        ByteReader reader = new ByteReader(data);
        try {
            api.riseNum = reader.readShort();
            api.equalNum = reader.readShort();
            api.downNum = reader.readShort();
            api.avgPrice = reader.readInt();
            api.weightAvgPrice = reader.readInt();
            api.sumCirculationValue = reader.readInt();
            api.sumValue = reader.readInt();
        } finally {
            reader.close();
        }
    }

    public void clear() {
        riseNum = 0;
        equalNum = 0;
        downNum = 0;
        avgPrice = 0;
        weightAvgPrice = 0;
        sumCirculationValue = 0;
        sumValue = 0;
        cjeValue = 0;
        pjzfValue = 0;
    }
}
