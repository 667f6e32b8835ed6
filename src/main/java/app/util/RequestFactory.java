/*
 * Builds protocol packets as PacketWriter objects and sends batches of them. Each builder creates
 * a writer with a fixed protocol number, writes its arguments in a set order, and most attach a
 * readable name made from the same arguments. The order of write calls is the field order of the
 * packet, so reordering a call or changing an argument type changes what the server receives.
 * addAndSend collects built writers into an NioRequest and hands it to a fragment that registers
 * for the response and then sends it.
 */
package app.util;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.List;

import app.net.request.PacketWriter;
import app.signing.BaseFragment;

/**
 * 服务器请求构建工厂
 *
 */

public class RequestFactory {

    //3353 债券历史成交单信息
    public static PacketWriter buildBondTradeHistoryRequest(byte dealType, short property, int position, int count,
                                                            String code) {
        PacketWriter writer = new PacketWriter(3353);
        // Layout is one byte, one short, two ints, then the code string; the 3356 builder uses the
        // same layout under its own protocol number.
        writer.writeByte(dealType);
        writer.writeShort(property);
        writer.writeInt(position);
        writer.writeInt(count);
        writer.writeString(code);
        writer.setName("3353 债券历史成交单信息-" + code + ",dealType:" + dealType + ",position:" + position + ",count:"
                + count);
        return writer;
    }

    //3354 最新申报单信息
    public static PacketWriter buildBondLatestDeclareRequest(byte dealType, short property, String code) {
        PacketWriter writer = new PacketWriter(3354);
        writer.writeByte(dealType);
        writer.writeShort(property);
        writer.writeString(code);
        writer.setName("3354 最新申报单信息-" + code + ",dealType:" + dealType);
        return writer;
    }

    //3356 债券申报单列表信息
    public static PacketWriter buildBondDeclareListRequest(byte dealType, short property, int position, int count, String code) {
        PacketWriter writer = new PacketWriter(3356);
        writer.writeByte(dealType);
        writer.writeShort(property);
        writer.writeInt(position);
        writer.writeInt(count);
        writer.writeString(code);
        writer.setName("3356 债券申报单列表信息-" + code + ",dealType:" + dealType + ",position:" + position + ",count:" + count);
        return writer;
    }

    /**
     * 3372 竞价挂单详情
     */
    public static PacketWriter buildCompetitiveOrderDetailRequest(short property, String code, int key) {
        PacketWriter writer = new PacketWriter(3372);
        writer.writeShort(property);
        String s = "";
        // Only the first two characters of code are sent; a one-character code makes substring
        // throw StringIndexOutOfBoundsException, and a null or empty code writes no market bytes
        // at all, so key then follows property directly.
        if (code != null && code.length() > 0) {
            s = code.substring(0, 2);
        }
        byte[] b = s.getBytes();
        // The pair is written only when it encodes to exactly two bytes in the default charset;
        // for example code "XY123" writes 'X' then 'Y', while a prefix with a multi-byte character
        // is skipped.
        if (b.length == 2) {
            writer.writeByte(b[0]);
            writer.writeByte(b[1]);
        }
        writer.writeInt(key);
        writer.setName("3372 竞价挂单详情-" + property + ",market=" + s + ",key=" + key);
        return writer;
    }

    /**
     * 3373 竞价挂单列表
     */
    public static PacketWriter buildCompetitiveOrderListRequest(byte listType, short property, int position, int count,
                                                                String code) {
        PacketWriter writer = new PacketWriter(3373);
        writer.writeByte(listType);
        writer.writeShort(property);
        writer.writeInt(position); // position start
        writer.writeInt(count); // count
        writer.writeString(code);
        writer.setName("3373 竞价挂单列表-" + listType + ",property=" + property + ",position=" + position + ",count="
                + count + ",code=" + code);
        return writer;
    }

    /**
     * 3374 发起应价列表
     */
    public static PacketWriter buildInitiateOrderListRequest(String code, int key, short property, int position,
                                                             int count) {
        // Same two-character prefix rule as the 3372 builder, but here the prefix comes first and
        // key, property and the two paging ints follow it.
        PacketWriter writer = new PacketWriter(3374);
        String s = "";
        if (code != null && code.length() > 0) {
            s = code.substring(0, 2);
        }
        byte[] b = s.getBytes();
        if (b.length == 2) {
            writer.writeByte(b[0]);
            writer.writeByte(b[1]);
        }
        writer.writeInt(key);
        writer.writeShort(property);
        writer.writeInt(position); // position start
        writer.writeInt(count); // count
        writer.setName("3374 发起应价列表 market=" + s + ",key=" + key + ",property=" + property + ",position="
                + position + ",count=" + count);
        return writer;
    }

    //3358 匹配分钟走势数据
    public static PacketWriter buildMinuteTrendStrengthRequest(String code, short minindex) {
        PacketWriter writer = new PacketWriter(3358);
        writer.writeString(code);
        // The minute index goes out as a short after the code.
        writer.writeShort(minindex);
        writer.setName("3358 匹配分钟走势数据-" + code + ",position:" + minindex);
        return writer;
    }

    //3359 债券列表
    public static PacketWriter buildBondListRequest(short property, int start, int count, byte listType,
                                                    byte sortColumn, byte sortType, long requestFlag) {
        PacketWriter writer = new PacketWriter(3359);
        writer.writeShort(property);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeByte(listType);
        writer.writeByte(sortColumn);
        writer.writeByte(sortType);
        writer.writeLong(requestFlag);
        writer.setName("3359 债券列表 start:" + start + ",count:" + count + ",listType:" + listType
                + ",sortColumn:" + sortColumn + ",sortType:" + sortType);
        return writer;
    }

    //3360 债券盘口
    /** A quote packet of the given type for one code. */
    public static PacketWriter createRequest(String code, long type) {
        // The long type is narrowed to int for the protocol number, and no name is set on this
        // writer, unlike most builders here.
        PacketWriter writer = new PacketWriter((int) type);
        writer.writeString(code);
        return writer;
    }

    public static PacketWriter buildBondQuoteRequest(String code) {
        // Uses the default property value 2048 for the 3360 quote request.
        return buildBondQuoteRequestWithProperty(code, 2048l);
    }

    //3360 债券盘口
    public static PacketWriter buildBondQuoteRequestWithProperty(String code, long property) {
        PacketWriter writer = new PacketWriter(3360);
        writer.writeString(code);
        // The property goes out as a long after the code.
        writer.writeLong(property);
        writer.setName("3360 债券盘口-" + code + ",property:" + property);
        return writer;
    }

    //3362 债券盘口筛选
    public static PacketWriter buildBondFilterRequest(short code, byte surplusValue, byte municipal, byte level,
                                                      byte bondLevel, byte bondType, byte enterpriseType,
                                                      short businessType, short city, int start, int count,
                                                      long requestFlag) {
        PacketWriter writer = new PacketWriter(3362);
        // Twelve fields in fixed order: the short code, six single-byte filter values, business
        // type and city as shorts, start and count as ints, and the request flag as a long.
        writer.writeShort(code);
        writer.writeByte(surplusValue);
        writer.writeByte(municipal);
        writer.writeByte(level);
        writer.writeByte(bondLevel);
        writer.writeByte(bondType);
        writer.writeByte(enterpriseType);
        writer.writeShort(businessType);
        writer.writeShort(city);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeLong(requestFlag);
        // The name labels requestFlag as property and carries only the code and that flag.
        writer.setName("3362 债券盘口筛选-" + code + ",property:" + requestFlag);
        //------------Log信息--------------//
        String paramInfo = "请求参数:债券代码code=" + code + ",剩余期限surplusValue=" + surplusValue
                + ",是否城投municipal=" + municipal + ",主体评级level=" + level + ",债券评级bondLevel=" + bondLevel
                + ",债券烈性bondType=" + bondType + ",企业性质enterpriseType=" + enterpriseType
                + ",行业类型businessType=" + businessType + ",城市city=" + city + ",开始序号start=" + start
                + ",请求数count=" + count + ",请求标记property=" + requestFlag;
        //------------Log信息--------------//
        return writer;
    }

    //3364 债券列表
    public static PacketWriter buildBondListByPublisherRequest(int publisherType, int publisherCode, int start,
                                                               int count, long requestFlag) {
        PacketWriter writer = new PacketWriter(3364);
        // Layout: publisher type through writeShort, publisher code, start and count as ints, then
        // the request flag as a long.
        writer.writeShort(publisherType);
        writer.writeInt(publisherCode);
        writer.writeInt(start);
        writer.writeInt(count);
        writer.writeLong(requestFlag);
        writer.setName("3364 债券列表-" + publisherType + ",publisherCode=" + publisherCode + ",start=" + start + ",count=" + count + ",property:" + requestFlag);
        return writer;
    }

    //2940 个股动态明细
    public static PacketWriter buildDetailPacket(StockVo vo) {
        PacketWriter writer = new PacketWriter(2940);
        // vo must not be null; only its code is sent, and no name is set.
        writer.writeString(vo.getCode());
        return writer;
    }

    //2942 分钟走势
    public static PacketWriter buildMinuteTrendRequest(StockVo vo) {
        PacketWriter writer = new PacketWriter(2942);
        writer.writeString(vo.getCode());
        writer.writeShort(vo.getMinIndex());
        // Every 2942 request ends with this fixed byte value of 1 after the code and minute index.
        writer.writeByte(1);
        return writer;
    }

    /**
     * 添加协议,并发送
     *
     * @param tag        所在的界面，设置监听用
     * @param nioRequest 要发送的请求
     * @param packets    要添加到请求中的协议
     */
    public static void addAndSend(final BaseFragment tag, final NioRequest nioRequest,
                                  List<PacketWriter> packets) {
        // Packets are appended to whatever nioRequest already holds.
        for (PacketWriter packet : packets) {
            nioRequest.addRequest(packet);
        }
        // The check counts every request in nioRequest, so an empty packets list still sends when
        // earlier requests exist, and nothing is registered or sent when there are none.
        if (nioRequest.getRequests().size() == 0) {
            return;
        }
        // The fragment is registered as listener before the request goes out.
        tag.registRequestListener(nioRequest);
        tag.sendRequest(nioRequest);
    }
}
