/*
 * Writes and reads values on an Android Parcel and groups the written values into frames. Each
 * frame starts with a size int and a field id, so a reader can skip ahead to the field it wants.
 * startField back-patches the size of the previous frame and opens a new one. hasField walks the
 * frames from readPostion until it finds the id, and leaves the parcel positioned at that field's
 * data. beginNested makes a child reader over the same parcel that shares the method and class
 * caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelWriterReader extends ParcelBase {
    public final Parcel parcel;
    /**
     * These are the bounds of the region this reader walks; the one-argument constructor uses the
     * current data position and the parcel's dataSize.
     */
    public final int startPostion;
    public final int endPostion;
    public int currentFieldId = -1;
    /**
     * Maps a field id to the offset of its size slot, which closeFrame later overwrites with the
     * real size.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Offset of the next frame header to read; it starts at startPostion and hasField advances it
     * by each frame's size.
     */
    public int readPostion = 0;
    public int readFieldId = -1;
    public final String indent;

    public ParcelWriterReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelWriterReader(Parcel parcel, int startPostion, int endPostion, String indent, ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods, ArrayMap<String, Class> classes) {
        super(writeMethods, readMethods, classes);
        this.parcel = parcel;
        this.startPostion = startPostion;
        this.endPostion = endPostion;
        this.readPostion = startPostion;
        this.indent = indent;
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        // A length of -1 stands for null, and readByteArray turns it back into null.
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public void closeFrame() {
        // The size counts from the size slot itself, so it includes the 8-byte header. For
        // example, a frame opened at 100 that holds one int ends at 112 and gets size 12.
        // currentFieldId is not reset here, so a second call rewrites the same slot using the
        // later position.
        int i = this.currentFieldId;
        int currentPostion;
        if (i >= 0) {
            int lastPostion = this.positions.get(i);
            currentPostion = this.parcel.dataPosition();
            this.parcel.setDataPosition(lastPostion);
            this.parcel.writeInt(currentPostion - lastPostion);
            this.parcel.setDataPosition(currentPostion);
        }
    }

    @Override
    public ParcelBase beginNested() {
        // The child ends at this reader's end if no frame has been read yet; otherwise it ends at
        // readPostion, which is the end of the frame just found.
        return new ParcelWriterReader(this.parcel, this.parcel.dataPosition(), this.readPostion == this.startPostion ? this.endPostion : this.readPostion, this.indent + "  ", this.writeMethods, this.readMethods, this.classes);
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] result = new byte[length];
        this.parcel.readByteArray(result);
        return result;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public boolean hasField(int fieldId) {
        while (this.readPostion < this.endPostion) {
            if (this.readFieldId == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings. With a current id of 2 and a wanted id of 10,
            // "2" sorts after "10", so the search stops and returns false.
            if (String.valueOf(this.readFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // After the header is read, the parcel sits at the field's data while readPostion
            // already points at the next frame. A 12-byte frame at 100 leaves the data at 108 and
            // readPostion at 112.
            this.parcel.setDataPosition(this.readPostion);
            int size = this.parcel.readInt();
            this.readFieldId = this.parcel.readInt();
            this.readPostion += size;
        }
        // Once the region is used up, the last frame read may still be the wanted one.
        if (this.readFieldId != fieldId) {
            return false;
        }
        return true;
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // The Parcelable's class is looked up through this class's loader.
        return (T) this.parcel.readParcelable(ParcelWriterReader.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void startField(int fieldId) {
        // The previous field's size is patched before the new header is written. The 0 written
        // next is a placeholder that closeFrame replaces.
        closeFrame();
        this.currentFieldId = fieldId;
        this.positions.put(this.currentFieldId, this.parcel.dataPosition());
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }
}
