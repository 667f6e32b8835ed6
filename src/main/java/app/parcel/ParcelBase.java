package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Field-framed writer/reader over some storage. The method and class maps are shared by nested
 * instances (see beginNested) so each looked-up writer, reader or class is found once.
 */
public abstract class ParcelBase {
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Class> classes;

    public ParcelBase(ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods, ArrayMap<String, Class> classes) {
        this.writeMethods = writeMethods;
        this.readMethods = readMethods;
        this.classes = classes;
    }

    /** Begins the frame of field fieldId; the payload written next belongs to it. */
    public abstract void startField(int fieldId);

    /** Ends the open frame. */
    public abstract void closeFrame();

    /** Moves to field fieldId; true when it is present, so its payload can be read next. */
    public abstract boolean hasField(int fieldId);

    /** An instance over the current frame, sharing this one's maps. */
    public abstract ParcelBase beginNested();

    public abstract void writeInt(int value);

    public abstract void writeBoolean(boolean value);

    public abstract void writeString(String value);

    public abstract void writeCharSequence(CharSequence value);

    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeParcelable(Parcelable value);

    public abstract int readInt();

    public abstract boolean readBoolean();

    public abstract String readString();

    public abstract CharSequence readCharSequence();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
