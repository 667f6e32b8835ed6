/*
 * Pairs a numeric type with a byte payload. parsePackets does not split its input: it returns a
 * one-element array whose packet has type 0 and holds the caller's array itself, not a copy.
 */
package app.trade.protocol;

import java.util.Vector;

public class DataPacket
{

  public int type;
  public byte[] data;


  public byte[] getData()
  {
    return data;
  }


  public int getType()
  {
    return type;
  }


  public static DataPacket[] parsePackets(byte[] bytes)
  {
    new PacketBuffer(bytes);

    Vector result = new Vector(1);
    DataPacket pack = new DataPacket();
    pack.data = bytes;
    result.addElement(pack);
    int size = result.size();
    DataPacket[] datas = new DataPacket[size];

    for (int i = 0; i < size; ++i)
    {
      datas[i] = (DataPacket) result.elementAt(i);
    }

    return datas;
  }


  public DataPacket(int type, byte[] data)
  {
    this.type = type;
    this.data = data;
  }


  public DataPacket()
  {
  }


}
