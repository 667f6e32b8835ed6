/*
 * Holds one order's code, name, integer flag and time as set by the constructor; getFlag and
 * getType both return that same flag field.
 */
package app.trade.querymenu;

public class OrderInfo {
   public String code;
   public String name;
   public int flag;
   public long time;

   public OrderInfo(String code, String name, int flag, long time) {
      this.code = code;
      this.name = name;
      this.flag = flag;
      this.time = time;
   }

   public String getName() {
      return this.name;
   }

   public String getCode() {
      return this.code;
   }

   public long getTime() {
      return this.time;
   }

   public int getFlag() {
      return this.flag;
   }

   /** The market type of the picked stock (the flag). */
   public int getType() {
      return this.flag;
   }
}
