/*
 * Builds request packets for protocol 3404 and parses the reply into a list of plate items.
 * WrapBuilder collects the request fields through chained setters and writes them into a
 * PacketWriter in a fixed order. parse reads a header and then count Item records from one shared
 * ByteReader. Each Item reads optional groups of fields chosen by the bits of the property mask
 * taken from the reply, and may nest TopStock and ItemStock records that use the same change-rate
 * text rule. getData turns one Item into table cells keyed by column header text, and the two
 * static helpers prefill the builder for related-plate queries.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.util.PriceFormatter;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class Stock3404Vo {
    public static final String TAG = "Stock3404Vo";

    public int type;                  //类型 1：地区，2：行业，3：热点，4：非热点
    /**
     * Bit mask read back from the reply and passed to each Item; bits 0 to 22 each switch on one
     * optional field group, so it must describe exactly what the server wrote.
     */
    public long property;             //属性
    public int total;                 //板块总数
    /**
     * Number of items in this reply, while total is the full number available, which a caller can
     * page through with WrapBuilder.start.
     */
    public int count;                 //返回个数

    /**
     * Final and cleared only when a reply has count > 0, so parsing a reply with count 0 into the
     * same object leaves the earlier items in place.
     */
    public final List<Item> list = new ArrayList<>();//板块列表

    public int getType() {
        return type;
    }

    /**
     * Request fields start at 0 or null; the constructor is private, so instances come from
     * getWrapBuilder.
     */
    public static final class WrapBuilder {
        public int type;
        public long property;
        public int start; // 起始下标
        public int count;
        public byte sort; // 排序字段
        public byte order; // 排序方向 (顺序、逆序)

        public String code; // type = 4094 ; type = 4095 ; type = 6095

        /**
         * Writes int type, long property, int start, int count, byte sort, byte order in that
         * order; for getStockRelatedPlateWrap that is 4094, 0x41, 0, 50, 0, 0 followed by the
         * code.
         */
        public PacketWriter build() {
            int protocolId = 3404;
            PacketWriter writer = new PacketWriter(protocolId);
            writer.writeInt(type);
            writer.writeLong(property);
            writer.writeInt(start);
            writer.writeInt(count);
            writer.writeByte(sort);
            writer.writeByte(order);
            //如果是个股组件和行业板块的时候，后面带一个code
            if (type == 4094 || type == 4095 || type == 6095) {
                writer.writeString(code);
            }
            return writer;
        }

        public WrapBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public WrapBuilder setProperty(long property) {
            this.property = property;
            return this;
        }

        public WrapBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public WrapBuilder setStart(int start) {
            this.start = start;
            return this;
        }

        public WrapBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public WrapBuilder setSort(byte sort) {
            this.sort = sort;
            return this;
        }

        public WrapBuilder setOrder(byte order) {
            this.order = order;
            return this;
        }

        private WrapBuilder() {
        }
    }

    /**
     * Returns false as soon as any read throws; fields already assigned keep their new values and
     * list may then hold only part of the items. The reader is closed on both the success and
     * failure path.
     */
    public boolean parse(byte[] bytes) {
        ByteReader reader = new ByteReader(bytes);
        try {
            type = reader.readInt();
            // Read as a 64-bit value, matching the writeLong used for property in build.
            property = reader.readLong64();
            total = reader.readInt();
            count = reader.readInt();
            if (count > 0) {
                list.clear();
                for (int i = 0; i < count; i++) {
                    // Items are read one after another from the same reader, so each Item must
                    // consume exactly its own bytes or every later item is misread.
                    list.add(new Item(reader, property));
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            reader.close();
        }
        return true;
    }

    public static WrapBuilder getWrapBuilder() {
        return new WrapBuilder();
    }

    /**
     * Leading-stock record nested inside an Item, read as code, name, decimal byte, price and
     * previous close.
     */
    public static class TopStock {
        public String code;     //股票代码   string
        public String name;    //股票名称   string
        public byte decimal;      //小数位数   字节
        public int price;    //当前价格
        public int close;    //昨收
        public String zf;

        public TopStock(ByteReader reader) {
            code = reader.readString();
            name = reader.readString();
            decimal = (byte) reader.readByteSafe();
            price = reader.readInt();
            close = reader.readInt();

            // "--" is kept as is; text containing "-" or equal to "0.00" only gets "%"; any other
            // value gets "+" and "%", so "1.23" becomes "+1.23%" and "-0.50" becomes "-0.50%".
            zf = PriceFormatter.formatChangeRate(price, close);
            if (!zf.equals("--")) {
                if (zf.contains("-") || zf.equals("0.00")) {
                    zf = zf + "%";
                } else if (!zf.equals("-")) {
                    zf = "+" + zf + "%";
                }
            }

        }
    }

    /**
     * One plate or stock row; which fields hold data depends on the property mask given to the
     * reading constructor, and the rest stay 0, null or empty.
     */
    public static class Item {

        public String code;     //股票代码   string
        public String name;    //股票名称   string
        public short unit;
        public byte  decimal;      //小数位数   字节
        public byte  stockType;    //股票类型   字节
        public int price;    //当前价格
        public int close;    //昨收
        public int open;     //开盘
        public int max;       //最高
        public int min;       //最低
        public int close7;
        public int close14;
        public int close30;
        public int close60;
        public int close90;
        public short plateComponentType;
        public short relatedPlateType;
        public short plateType;
        public String zf;
        public TopStock today;
        public TopStock last7Days;
        public TopStock last14Days;
        public TopStock last30Days;
        public TopStock last60Days;
        public TopStock last90Days;
        public int isNew;
        public int hasRelate;

        public List<ItemStock> stocks_1_day = new ArrayList<>();
        public List<ItemStock> stocks_7_day = new ArrayList<>();
        public List<ItemStock> stocks_14_day = new ArrayList<>();
        public List<ItemStock> stocks_30_day = new ArrayList<>();
        public List<ItemStock> stocks_60_day = new ArrayList<>();
        public List<ItemStock> stocks_90_day = new ArrayList<>();


        public short  up;//上涨家数
        public short  down;//下跌家数
        public short  equal;//平盘家数
        public short  upLimit;//涨停家数
        public int createTime;//产生时间
        public  long       inflow;//资金净流入
        public  short      speed;//涨速
        public  short  volumeRatio;//量比

        public Item() {
        }

        /**
         * Reads a fixed prefix (code, name, unit, decimal, stockType, price) and then the optional
         * groups in ascending bit order. With Property.STOCK_RELATED_PLATE (0x41, bits 0 and 6) it
         * reads close, open, max and min, then the three plate type shorts, and nothing more.
         */
        public Item(ByteReader reader, long property) {
            code = reader.readString();
            name = reader.readString();
            unit  = (short) reader.readShort() ;
            decimal = (byte) reader.readByteSafe();
            stockType = (byte) reader.readByteSafe();
            price = reader.readInt();
            // Bit 0 is also the only source of close, which zf and several getData columns compare
            // against; without it close stays 0.
            if ((property & (1L << 0)) != 0) {
                close = reader.readInt();
                open = reader.readInt();
                max = reader.readInt();
                min = reader.readInt();
            }
            // (property >> n) & 1 tests bit n; each test below must stay in this order because the
            // groups sit back to back in the byte stream.
            if (((property >> 1) & (1L << 0)) != 0) {
                close7 = reader.readInt();
            }
            if (((property >> 2) & (1L << 0)) != 0) {
                close14 = reader.readInt();
            }
            if (((property >> 3) & (1L << 0)) != 0) {
                close30 = reader.readInt();
            }
            if (((property >> 4) & (1L << 0)) != 0) {
                close60 = reader.readInt();
            }

            if (((property >> 5) & (1L << 0)) != 0) {
                close90 = reader.readInt();
            }
            if (((property >> 6) & (1L << 0)) != 0) {
                plateComponentType = (short) reader.readShort();
                relatedPlateType = (short) reader.readShort();
                plateType = (short) reader.readShort();
            }

            if (((property >> 7) & (1L << 0)) != 0) {
                // Bits 7 to 12 each read a whole TopStock in place for today and the 7, 14, 30, 60
                // and 90 day windows.
                today = new TopStock(reader);
            }
            if (((property >> 8) & (1L << 0)) != 0) {
                last7Days = new TopStock(reader);
            }
            if (((property >> 9) & (1L << 0)) != 0) {
                last14Days = new TopStock(reader);
            }
            if (((property >> 10) & (1L << 0)) != 0) {
                last30Days = new TopStock(reader);
            }
            if (((property >> 11) & (1L << 0)) != 0) {
                last60Days = new TopStock(reader);
            }
            if (((property >> 12) & (1L << 0)) != 0) {
                last90Days = new TopStock(reader);
            }


            // Bit 13 gives the rise, fall, flat and limit-up counts shown by the "涨跌分布" column.
            if (((property >> 13) & (1L << 0)) != 0) {
                up  = (short) reader.readShort() ;
                down  = (short) reader.readShort() ;
                equal = (short) reader.readShort() ;
                upLimit = (short) reader.readShort() ;
            }
            if (((property >> 14) & (1L << 0)) != 0) {
                createTime = reader.readInt();
            }
            if (((property >> 15) & (1L << 0)) != 0) {
                // Bit 15 group: a 64-bit net inflow, then speed and volume ratio as shorts.
                inflow = reader.readLong64() ;
                speed = (short) reader.readShort() ;
                volumeRatio = (short) reader.readShort() ;

            }

            if (((property >> 16) & (1L << 0)) != 0) {
                // Bits 16 to 21 each carry a short count followed by that many ItemStock records
                // for the 1, 7, 14, 30, 60 and 90 day lists; a count of 0 or less reads nothing
                // more and leaves the list untouched.
                int count = reader.readShort() ;
                if (count > 0) {
                    stocks_1_day.clear();
                    for (int i = 0; i < count; i++) {
                        stocks_1_day.add(new ItemStock(reader));
                    }

                }

            }

            if (((property >> 17) & (1L << 0)) != 0) {
                int count = reader.readShort() ;
                if (count > 0) {
                    stocks_7_day.clear();
                    for (int i = 0; i < count; i++) {
                        stocks_7_day.add(new ItemStock(reader));
                    }

                }

            }
            if (((property >> 18) & (1L << 0)) != 0) {
                int count = reader.readShort() ;
                if (count > 0) {
                    stocks_14_day.clear();
                    for (int i = 0; i < count; i++) {
                        stocks_14_day.add(new ItemStock(reader));
                    }

                }

            }
            if (((property >> 19) & (1L << 0)) != 0) {
                int count = reader.readShort() ;
                if (count > 0) {
                    stocks_30_day.clear();
                    for (int i = 0; i < count; i++) {
                        stocks_30_day.add(new ItemStock(reader));
                    }

                }

            }

            if (((property >> 20) & (1L << 0)) != 0) {
                int count = reader.readShort() ;
                if (count > 0) {
                    stocks_60_day.clear();
                    for (int i = 0; i < count; i++) {
                        stocks_60_day.add(new ItemStock(reader));
                    }

                }

            }
            if (((property >> 21) & (1L << 0)) != 0) {
                int count = reader.readShort() ;
                if (count > 0) {
                    stocks_90_day.clear();
                    for (int i = 0; i < count; i++) {
                        stocks_90_day.add(new ItemStock(reader));
                    }

                }

            }
            if (((property >> 22) & (1L << 0)) != 0) {
                // Bit 22 gives two single-byte values stored as ints.
                isNew = reader.readByteSafe();
                hasRelate = reader.readByteSafe();

            }

            // Same text rule as TopStock, applied to this item's price against close.
            zf = PriceFormatter.formatChangeRate(price, close);
            if (!zf.equals("--")) {
                if (zf.contains("-") || zf.equals("0.00")) {
                    zf = zf + "%";
                } else if (!zf.equals("-")) {
                    zf = "+" + zf + "%";
                }
            }

            String s = "name:" + name +",code:" + code +",plateType:" + plateType+",zf:" + zf;
        }

        public int getCreateTime() {
            return createTime;
        }

        public int getPlateType() {
            return plateType;
        }

        //type = 3404
        public void getData(final String[] headerStr,
                            final String[] contentStr,
                            final int[] tabIndex,
                            final int j) {

            // Writes contentStr[i] and tabIndex[i] for every header, so both arrays must be at
            // least headerStr.length long; text-only columns get tabIndex -1.
            for (int i = 0; i < headerStr.length; i++) {

                //名字 -----------------------------------------------------------------------------------
                if (i == 0) {

                    contentStr[i] = name;
                    tabIndex[i] = -1;

                }
                //涨跌% ---------------------------------------------------------------------------------------------------
                else if (headerStr[i].equals("涨幅%") && i <= 2) {
                    contentStr[i] = NumberFormatter.formatChangePercent(price, close);
                    tabIndex[i] = NumberFormatter.getCompareColor(price, close);

                } else if (headerStr[i].equals("涨幅%") && i > 2 ) {
                    if(this.today!=null) {
                        contentStr[i] = NumberFormatter.formatChangePercent(this.today.price, this.today.close);
                        tabIndex[i] = NumberFormatter.getCompareColor(this.today.price, this.today.close);
                    }else
                    {
                        contentStr[i] = NumberFormatter.formatChangePercent(price, close);
                        tabIndex[i] = NumberFormatter.getCompareColor(price, close);
                    }

                }

                //最新价 ---------------------------------------------------------------------------------------
                else if (headerStr[i].equals("最新价")) {
                    // When today was read, this column shows the leading stock's price with its
                    // own decimal count rather than the item's.
                    if(this.today!=null) {
                        contentStr[i] = NumberFormatter.priceEdit(this.today.price, this.today.decimal);
                        tabIndex[i] = NumberFormatter.getCompareColor(this.today.price, this.today.close);
                    }else
                    {
                        // Without today, this column shows the item's own price.
                        contentStr[i] = NumberFormatter.priceEdit(price, decimal);
                        tabIndex[i] = NumberFormatter.getCompareColor(price, close);
                    }

                }

                //领涨股 ---------------------------------------------------------------------------------------
                else if (headerStr[i].equals("领涨股")) {
                    // Without the bit 7 group there is no leading stock, so the cell is left as an
                    // empty string.
                    if(this.today!=null) {
                        contentStr[i] = this.today.name;
                        tabIndex[i] = -1;
                    } else{
                        contentStr[i] = "";
                        tabIndex[i] = -1;
                    }

                } else if (headerStr[i].equals("涨跌分布")) {
                    // Counts are joined as up/equal/down/upLimit, for example 12/3/5/2, all filled
                    // by the bit 13 group.
                    contentStr[i] = String.valueOf(up)+"/"+String.valueOf(equal)+"/"+String.valueOf(down)+"/"+String.valueOf(upLimit) ;
                    tabIndex[i] = -1;
                }
                //净额
                else if (headerStr[i].equals("资金净额") ||  headerStr[i].equals("净额") ) {
                    // inflow comes from the bit 15 group; its sign picks the color.
                    contentStr[i] = Functions.formatAmount(inflow);
                    tabIndex[i] = NumberFormatter.getSignColor(inflow);
                }   else if (headerStr[i].equals("五日涨幅%") ||  headerStr[i].equals("5日涨幅%") ) {
                    // Five-day change compares price with close7 from bit 1, and the color follows
                    // the sign of price - close7.
                    contentStr[i] = NumberFormatter.formatChangePercent(price, close7);
                    tabIndex[i] = NumberFormatter.getSignColor(price - close7);
                }

                //涨速 ---------------------------------------------------------------------------------------
                else if (headerStr[i].equals("涨速%")) {
                    // Speed is formatted together with the item's current price text, and its sign
                    // picks the color.
                    contentStr[i] = NumberFormatter.formatSpeed(speed, NumberFormatter.priceEdit(price, decimal));
                    tabIndex[i] = NumberFormatter.getSignColor(speed);
                }
                //量比 ---------------------------------------------------------------------------------------
                else if (headerStr[i].equals("量比")) {
                    // volumeRatio is passed to priceEdit with 2 as the decimal count.
                    contentStr[i] =  NumberFormatter.priceEdit(volumeRatio, 2) ;
                    tabIndex[i] = -1;
                }

                //其他 ---------------------------------------------------------------------------------------
                else {
                    // Any header not matched above gets this fixed placeholder text.
                    contentStr[i] = "没有解析的字段";
                    tabIndex[i] = -1;
                }

            }


        }


    }

    /**
     * Stock entry inside an Item's day lists, read as code, name, decimal, zx and zs.
     */
    public static class ItemStock {
        public  String      code;//证券代码
        public  String           name;//证券名字
        public  byte      decimal;//小数位数

        public  String zf;
        public  long zf_l;
        public  int    zx;
        public  int    zs;




        public ItemStock(ByteReader reader) {
            code = reader.readString();
            name = reader.readString();
            decimal = (byte) reader.readByteSafe();
            zx = reader.readInt();
            zs = reader.readInt();

            zf = PriceFormatter.formatChangeRate(zx, zs);
            // zf_l keeps the rate as a number from changeRateScaled, computed before zf gains its
            // sign and percent text.
            zf_l = PriceFormatter.changeRateScaled(zx, zs);
            if (!zf.equals("--")) {
                if (zf.contains("-") || zf.equals("0.00")) {
                    zf = zf + "%";
                } else if (!zf.equals("-")) {
                    zf = "+" + zf + "%";
                }
            }

        }



    }

    public interface Property {
        /**
         * 0x41 sets bits 0 and 6, asking for the price group and the three plate type shorts.
         */
        long STOCK_RELATED_PLATE = 0x0000000000000041;  //相关板块
    }


    /**
     * Values sent as WrapBuilder.type; STOCK_COMPONENT, PLATE_COMPONENT and PLATE_REKATED_PLATE
     * are the three that make build append a code.
     */
    public interface Type {
        int ALL = 0x0000; //全部
        int REGION = 0x0001; //地区
        int INDUSTRY = 0x0002; //行业
        int HOT = 0x0003; //热点
        int NOT_HOT = 0x0004; //非热点
        int KE_CHUANG = 0x0005;//科创
        int STYLE = 0x0006;//风格
        int NEW = 0x0007;    //新概念
        int COMPONET = 0x1000; //成分股

        //个股相关的板块
        int STOCK_COMPONENT = 0x0FFE; //相关板块

        int PLATE_COMPONENT = 0x0FFF; //版块成分股 type = 4095


        int REKATED_PLATE = 0x17D0;  //板块关联指数

        int PLATE_REKATED_PLATE = 0x17CF;   //版块成分股的板块指数 type = 6095

        int PLATE_ALL_COMPONENT_5 = 1025; //所有板块


        int PLATE_3_COMPONENT_5 = 1024;


    }

    /**
     * Requests up to 50 plates related to the given stock code, starting at index 0 with sort and
     * order left at 0.
     */
    public static PacketWriter getStockRelatedPlateWrap(String stockCode) {
        return Stock3404Vo.getWrapBuilder()
                .setProperty(Stock3404Vo.Property.STOCK_RELATED_PLATE)
                .setType(Stock3404Vo.Type.STOCK_COMPONENT)
                .setCode(stockCode)
                .setCount(50)
                .build();

    }

    //查询一个板块的相关信息
    public static PacketWriter getStockRelatedPlateWrap2(String plateCode) {

        // Same type and property as the stock query but with count 1, so the reply holds at most
        // the single plate for plateCode.
        return Stock3404Vo.getWrapBuilder()
                .setProperty(Stock3404Vo.Property.STOCK_RELATED_PLATE)
                .setType(Stock3404Vo.Type.STOCK_COMPONENT)
                .setCode(plateCode) //板块代码
                .setCount(1)
                .build();

    }


}
