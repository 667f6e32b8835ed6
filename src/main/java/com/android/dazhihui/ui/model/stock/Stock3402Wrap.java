/*
 * Builds outgoing request packets of type 3402 for several kinds of stock, plate and option lists.
 * Each builder class implements a chain of small interfaces, and every setter returns the
 * interface for the next step. A caller who gets a builder from the static factories therefore has
 * to set the fields in a fixed order before buildWrap can be reached. setWhat is offered at that
 * last stage and only labels the packet through setName. buildWrap writes the stored fields into a
 * PacketWriter, in a field order and width that differ for each builder.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.net.request.PacketWriter;

import java.util.Vector;

public class Stock3402Wrap {

	/**国内行业 = 113*/
	public static final int PLATE_INDUSTRY = 113;
	/**国内概念 = 114*/
	public static final int PLATE_CONCEPT = 114;
	/**国内区域 = 115*/
	public static final int PLATE_REGIONAL = 115;
	/**涨幅排序 = 1*/
	public static final int SEQUENCE_INCREASE_RATE = 1;
	/**资金排序 = 17*/
	public static final int SEQUENCE_CAPITAL= 17;
	/**涨速排序 = 25*/
	public static final int SEQUENCE_INCREASE_SPEED = 25;

	/**
	 * Chain: setProperty, setRequestFlag, setStart, setCount, then an optional setWhat and
	 * buildWrap; the list type is fixed at 50001 in the builder.
	 */
	static public IUSUKHotProperty getUSUKHotStockListWrapBuilder() {
		return (new USUKHotStockListWrapBuilder());
	}

	/**
	 * All three plates get the same property from Functions.convertInt(1085945), and the plate
	 * name also becomes what, so the packet name is always set. Any other name throws a
	 * RuntimeException that carries the name, and a null name throws NullPointerException from the
	 * string switch. The concrete return type exposes every setter, so the step order is not
	 * enforced; callers usually go on with setSequence, setTurn, setStart and setCount.
	 */
	public static PlateWrapBuilder createPlateRequestBuilder(String plate) {
		int property = Functions.convertInt(1085945);
		switch (plate) {
			case "行业板块":
				return new PlateWrapBuilder(plate, Stock3402Wrap.PLATE_INDUSTRY, property);
			case "地域板块":
				return new PlateWrapBuilder(plate, Stock3402Wrap.PLATE_REGIONAL, property);
			case "概念板块":
				return new PlateWrapBuilder(plate, Stock3402Wrap.PLATE_CONCEPT, property);
			default:
				throw new RuntimeException("plate is " + plate);
		}
	}

	/**
	 * Chain: setListType, setProperty, setSequence, setTurn, setStart, setCount, setCode, then
	 * buildWrap.
	 */
	static public IPlateListType getComponentStockListWrapBuilder() {
		return (new ComponentStockListWrapBuilder());
	}

	/**
	 * Chain: setListType, setProperty, setSequence, setTurn, setStart, setCount, then buildWrap.
	 */
	static public IListType getMarketListWrapBuilder() {
		return (new PlateWrapBuilder());
	}

	/**
	 * Chain: setProperty, setMarketFlag, setSequence, setTurn, setStart, setCount; no list type
	 * step, because 50002 is fixed in the builder.
	 */
	static public IOptionProperty getOptionSubjectMatterListWrapBuilder() {
		return (new OptionSubjectMatterListWrapBuilder());
	}

	/**
	 * The list type 107 is preset, so the chain starts at setProperty and then needs only
	 * setVector.
	 */
	static public IStockProperty getRalraTorListWrapBuilder() {
		return getStockListWrapBuilder(107);
	}

	static public IStockProperty getBrowserStockListWrapBuilder() {
		return getStockListWrapBuilder(106);
	}

	/**
	 * Both preset factories go through here; the result skips the setListType stage.
	 */
	static public IStockProperty getStockListWrapBuilder(int listType) {
		StockListWrapBuilder stockListWrapBuilder = new StockListWrapBuilder();
		stockListWrapBuilder.setListType(listType);
		return stockListWrapBuilder;
	}

	/**
	 * Full stock chain: setListType, setProperty, setVector, then buildWrap.
	 */
	static public IStockListType getStockListWrapBuilder() {
		return (new StockListWrapBuilder());
	}

	/**
	 * setWhat returns IBuilder again, so it can be called more than once, and the last value wins.
	 */
	public interface IBuilder {

		PacketWriter buildWrap();

		IBuilder setWhat(String what);
	}

	public interface ICount {

		IBuilder setCount(int n);
	}

	public interface IListType {

		IProperty setListType(int listType);
	}

	public interface IProperty {

		ISequence setProperty(long flag);
	}

	public interface ISequence {

		ITurn setSequence(int turn);
	}

	public interface IStart {

		ICount setStart(int n);
	}

	public interface IStockListType {

		IStockProperty setListType(int listType);
	}

	public interface IStockProperty {

		IStockVector setProperty(long flag);
	}

	public interface IStockVector {

		IBuilder setVector(Vector<String> v);
	}

	public interface ITurn {

		IStart setTurn(int turn);
	}

	public interface IUSUKHotCount {

		IBuilder setCount(int n);
	}

	public interface IUSUKHotProperty {

		IUSUKHotRequestFlag setProperty(long flag);
	}

	public interface IUSUKHotRequestFlag {

		IUSUKHotStart setRequestFlag(int f);
	}

	public interface IUSUKHotStart {

		IUSUKHotCount setStart(int n);
	}

	public interface IOptionProperty {

		IOptionMarket setProperty(long flag);
	}

	public interface IOptionMarket {

		IOptionSequence setMarketFlag(int flag);
	}

	public interface IOptionSequence {

		IOptionTurn setSequence(int sequence);
	}

	public interface IOptionTurn {

		IOptionStart setTurn(int turn);
	}

	public interface IOptionStart {

		IOptionCount setStart(int n);
	}

	public interface IOptionCount {

		IBuilder setCount(int n);
	}

	public interface IPlateListType {

		IPlateProperty setListType(int listType);
	}

	public interface IPlateProperty {

		IPlateSequence setProperty(long flag);
	}

	public interface IPlateSequence {

		IPlateTurn setSequence(int sequence);
	}

	public interface IPlateTurn {

		IPlateStart setTurn(int turn);
	}

	public interface IPlateStart {

		IPlateCount setStart(int n);
	}

	public interface IPlateCount {

		IPlateCode setCount(int n);
	}

	public interface IPlateCode {

		IBuilder setCode(String code);
	}

	/**
	 * All fields are public, so code can also assign them directly and bypass the staged order;
	 * unset fields are written as Java defaults (0 or null).
	 */
	public static class ComponentStockListWrapBuilder implements IBuilder,
			IPlateListType, IPlateProperty, IPlateSequence, IPlateTurn,
			IPlateStart, IPlateCount, IPlateCode {

		public String what;
		public String code;
		public int count;
		public int listType;
		public long property;
		public int sequence;
		public int start;
		public byte turn;

		@Override
		public PacketWriter buildWrap() {
			// Wire order: short list type, long property, byte sequence, byte turn, short start,
			// short count, then the code string.
			PacketWriter writer = new PacketWriter(3402);

			writer.writeShort(this.listType);
			writer.writeLong(this.property);
			writer.writeByte(this.sequence);
			writer.writeByte(this.turn);
			writer.writeShort(this.start);
			writer.writeShort(this.count);
			writer.writeString(this.code);
			if (this.what != null)
				writer.setName(what);
			return writer;
		}

		@Override
		public ComponentStockListWrapBuilder setCode(String code) {
			this.code = code;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setCount(int n) {
			this.count = n;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setListType(int listType) {
			this.listType = listType;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setProperty(long flag) {
			this.property = flag;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setSequence(int sequence) {
			this.sequence = sequence;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setStart(int n) {
			this.start = n;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setTurn(int turn) {
			// The int is narrowed to a byte, so setTurn(300) stores 44; the other builders narrow
			// turn the same way.
			this.turn = (byte) turn;
			return (this);
		}

		@Override
		public ComponentStockListWrapBuilder setWhat(String what) {
			this.what = what;
			return (this);
		}
	}

	public static class OptionSubjectMatterListWrapBuilder implements
			IBuilder, IOptionProperty, IOptionMarket, IOptionSequence,
			IOptionTurn, IOptionStart, IOptionCount {


		/**
		 * The list type is a constant, so no setter exists for it.
		 */
		public final int listType = 50002;
		public long property;
		public byte marketFlag;
		public int sequence;
		public byte turn;
		public int start;
		public int count;
		public  String what;

		@Override
		public PacketWriter buildWrap() {
			PacketWriter writer = new PacketWriter(3402);

			// Same order as the component builder, except that a marketFlag byte is inserted after
			// the property and no code string ends the packet.
			writer.writeShort(listType);
			writer.writeLong(this.property);
			writer.writeByte(this.marketFlag);
			writer.writeByte(this.sequence);
			writer.writeByte(this.turn);
			writer.writeShort(this.start);
			writer.writeShort(this.count);
			if (what != null)
				writer.setName(what);
			return writer;
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setCount(int n) {
			this.count = n;
			return (this);
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setMarketFlag(int flag) {
			this.marketFlag = (byte) flag;
			return (this);
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setProperty(long flag) {
			this.property = flag;
			return (this);
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setSequence(int sequence) {
			this.sequence = sequence;
			return (this);
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setStart(int n) {
			this.start = n;
			return (this);
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setTurn(int turn) {
			this.turn = (byte) turn;
			return (this);
		}

		@Override
		public OptionSubjectMatterListWrapBuilder setWhat(String what) {
			this.what = what;
			return (this);
		}
	}

	/**
	 * Besides the staged setters, this builder exposes getters for listType, sequence and turn, so
	 * callers can read back the settings of a request.
	 */
	public static class PlateWrapBuilder implements IBuilder, IListType,
			IProperty, ISequence, ITurn, IStart, ICount {

		public int count;
		public int sequence;
		public int start;
		public byte turn;

		public int listType;
		public String what;
		public long property;

		@Override
		public PlateWrapBuilder setCount(int n) {
			this.count = n;
			return (this);
		}

		@Override
		public PlateWrapBuilder setListType(int listType) {
			this.listType = listType;
			return (this);
		}

		public int getListType() {
			return listType;
		}

		@Override
		public PlateWrapBuilder setProperty(long flag) {
			this.property = flag;
			return (this);
		}

		@Override
		public PlateWrapBuilder setSequence(int sequence) {
			this.sequence = sequence;
			return (this);
		}

		public int getSequence() {
			return sequence;
		}

		@Override
		public PlateWrapBuilder setStart(int n) {
			this.start = n;
			return (this);
		}

		@Override
		public PlateWrapBuilder setTurn(int turn) {
			this.turn = (byte) turn;
			return (this);
		}

		public byte getTurn() {
			return turn;
		}

		@Override
		public PlateWrapBuilder setWhat(String what) {
			this.what = what;
			return (this);
		}

		@Override
		public PacketWriter buildWrap() {
			PacketWriter writer = new PacketWriter(3402);

			writer.writeShort(this.listType);
			writer.writeLong(this.property);
			writer.writeByte(this.sequence);
			writer.writeByte(this.turn);
			writer.writeShort(this.start);
			writer.writeShort(this.count);
			if (this.what != null)
				writer.setName(this.what + " listType=" + listType + " sequence=" + sequence + " turn=" + turn);
			return writer;
		}

		public PlateWrapBuilder() {
		}

		/**
		 * The int property is widened to long; this constructor is used by
		 * createPlateRequestBuilder.
		 */
		private PlateWrapBuilder(String what, int listType, int property) {
			this.listType = listType;
			this.what = what;
			this.property = property;
		}
	}

	/**
	 * Wire order: short list type, long property, then the string vector; it has no paging fields.
	 */
	public static class StockListWrapBuilder implements IBuilder,
			IStockListType, IStockProperty, IStockVector {

		public int listType;
		public long property;
		public Vector<String> vector;
		public String what;

		@Override
		public PacketWriter buildWrap() {
			PacketWriter packetWriter = new PacketWriter(3402);

			packetWriter.writeShort(this.listType);
			packetWriter.writeLong(this.property);
			packetWriter.writeStringVector(this.vector);
			if (this.what != null)
				packetWriter.setName(this.what);
			return (packetWriter);
		}

		@Override
		public StockListWrapBuilder setListType(int listType) {
			this.listType = listType;
			return (this);
		}

		@Override
		public StockListWrapBuilder setProperty(long flag) {
			this.property = flag;
			return (this);
		}

		@Override
		public StockListWrapBuilder setVector(Vector<String> v) {
			this.vector = v;
			return (this);
		}

		@Override
		public StockListWrapBuilder setWhat(String what) {
			this.what = what;
			return (this);
		}
	}

	/**
	 * Reached through getUSUKHotStockListWrapBuilder; the four staged steps follow the order of
	 * the interfaces it implements.
	 */
	public static class USUKHotStockListWrapBuilder implements IBuilder,
			Stock3402Wrap.IUSUKHotProperty, Stock3402Wrap.IUSUKHotRequestFlag, Stock3402Wrap.IUSUKHotStart,
			Stock3402Wrap.IUSUKHotCount {

		public int count;
		public long property;
		public byte requestFlag;
		public int start;
		public String what;

		public final int listType = 50001;

		public USUKHotStockListWrapBuilder() {

		}

		@Override
		public PacketWriter buildWrap() {
			PacketWriter packetWriter = new PacketWriter(3402);

			packetWriter.writeShort(this.listType);
			packetWriter.writeLong(this.property);
			// requestFlag is kept as a byte but written as a short, so setRequestFlag(200) stores
			// -56, and -56 is what gets passed to writeShort.
			packetWriter.writeShort(this.requestFlag);
			packetWriter.writeShort(this.start);
			packetWriter.writeShort(this.count);
			if (this.what != null)
				packetWriter.setName(this.what);
			return (packetWriter);
		}

		@Override
		public USUKHotStockListWrapBuilder setCount(int n) {
			this.count = n;
			return (this);
		}

		@Override
		public USUKHotStockListWrapBuilder setProperty(long flag) {
			this.property = flag;
			return (this);
		}

		@Override
		public USUKHotStockListWrapBuilder setRequestFlag(int f) {
			this.requestFlag = (byte) f;
			return (this);
		}

		@Override
		public USUKHotStockListWrapBuilder setStart(int n) {
			this.start = n;
			return (this);
		}

		@Override
		public USUKHotStockListWrapBuilder setWhat(String what) {
			this.what = what;
			return (this);
		}
	}
}
