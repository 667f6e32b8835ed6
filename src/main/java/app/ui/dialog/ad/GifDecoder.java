package app.ui.dialog.ad;

import android.graphics.Bitmap;

import com.android.dazhihui.ui.widget.adv.GifView.GifFrame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Decodes a GIF stream into frames on a background thread.
 */

public class GifDecoder extends Thread {
    /** File read status: No errors. */
    public static final int STATUS_OK = 0;
    /** File read status: Error decoding file (may be partially decoded) */
    public static final int STATUS_FORMAT_ERROR = 1;
    /** File read status: Unable to open source. */
    public static final int STATUS_OPEN_ERROR = 2;
    /** File read status: decoding finished. */
    public static final int STATUS_UNDECODABLE = -1;

    /** max decoder pixel stack size */
    protected static final int MaxStackSize = 4096;

    public boolean hasGlobalTable;
    public boolean hasLocalTable;
    public boolean interlaced;

    /** local color table */
    public int localTableSize;
    public int localColors[];

    /**global color table */
    public int globalTableSize;
    public int globalColors[];
    public int bgColorIndex;
    public int bgColor;

    /** active color table: local ? local : global */
    public int activeColors[];

    public int pixelAspect;

    public Bitmap previousFrame;
    public int imageWidth;       // full image width
    public int imageHeight;      // full image height
    public Bitmap currentFrame;
    /** current frame position and size */
    public int frameLeft;
    public int frameTop;
    public int frameWidth;
    public int frameHeight;
    /** source stream */
    public InputStream input;
    public short[] prefixTable;
    public byte[] suffixTable;
    public byte[] pixelStack;
    public byte[] indexBuffer;
    /** current data block */
    public byte[] blockBuffer = new byte[256];
    /**
     * decoder status: OK, FORMAT_ERROR, OPEN_ERROR, UNDECODABLE
     */
    public int status;
    /** block size */
    public int blockSize = 0;
    /** disposal method of the current frame */
    public int disposalMethod = 0;

    public int lastDisposal = 0;

    public boolean hasTransparency = false;

    public int transparentIndex;

    public int previousBgColor;

    /** delay in milliseconds */
    public int frameDelay = 0;
    public int lastWidth;         // previous frame width
    public int lastHeight;        // previous frame height
    /** number of decoded frames */
    public int frameCount;
    public int lastLeft;     // previous display position - x
    public int lastTop;      // previous display position - y
    public int loopCount = 1;
    public GifFrame frameHead;
    public GifFrame frameCursor = null;
    public boolean firstFrameReturned = false;
    public DecodeListener listener = null;
    public byte[] sourceBytes = null;

    /**
     * Either input or sourceBytes must be set before the thread starts. The listener must be
     * non-null, as readFrame and decode call it unconditionally.
     */
    public GifDecoder(InputStream stream, DecodeListener ecodeListener) {
        input = stream;
        this.listener = ecodeListener;
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    public final void decodePixels() {
        // LZW decode of the current frame into indexBuffer, one color index per pixel, always
        // exactly frameWidth * frameHeight entries; readFrame caps that product at
        // Integer.MAX_VALUE.
        int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, codeMask, codeSize, dataSize, endOfInformation, inCode, oldCode, bits, code, i, datum, count, first, top, pixelIndex, bi;
        // The index buffer and the tables are reused across frames and only regrown when a larger
        // frame needs it.
        if ((indexBuffer == null) || (indexBuffer.length < npix)) {
            indexBuffer = new byte[npix];
        }

        if (prefixTable == null) {
            prefixTable = new short[MaxStackSize];
        }

        if (suffixTable == null) {
            suffixTable = new byte[MaxStackSize];
        }

        if (pixelStack == null) {
            // One slot larger than the table so a full-length chain plus its first character still
            // fits.
            pixelStack = new byte[MaxStackSize + 1];
        }

        // Initialize GIF data stream decoder.
        datum = readByte();
        dataSize = datum;
        // dataSize is the minimum code size. E.g. 8 gives clear 256, end-of-information 257, first
        // free entry 258 and 9-bit codes. The checks reject -1 from end of stream and any size
        // whose first free entry would not fit the 4096-entry table.
        if (dataSize < 0 || (1 << dataSize) + 2 > MaxStackSize || dataSize > 11) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        codeSize = dataSize; // 初始codeSize
        clear = 1 << codeSize; // 初始clear
        endOfInformation = clear + 1; // endfInfomartion
        available = clear + 2; // avaliable
        oldCode = nullCode; // OldCode
        codeSize++; // codeSize+1
        codeMask = (1 << codeSize) - 1; // codeMask
        // Root entries: each code below clear decodes to itself.
        for (code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        // Decode GIF pixel stream.
        datum = bits = count = first = top = pixelIndex = bi = 0;
        // top > 0 means pixels are still stacked from the last code; each pass pops one, so the
        // loop stops after exactly npix pixels.
        for (i = 0; i < npix; ) {
            if (top == 0) {
                if (bits < codeSize) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        // Running out of data ends decoding early; the rest of the frame is
                        // zero-filled below.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // 执行byte移位操作，并且与datum相加
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                // Get the next code.
                code = datum & codeMask; // 当前code值，codeSize可变
                datum >>= codeSize; // 右移一部分
                bits -= codeSize;
                // Interpret the code
                if ((code > available) || (code == endOfInformation)) {
                    break;
                }

                if (code == clear) {
                    // Reset decoder.
                    codeSize = dataSize + 1;
                    available = clear + 2;
                    oldCode = nullCode;
                    codeMask = (1 << codeSize) - 1;
                    continue;
                }
                // oldCode为null时直接输出该code
                if (oldCode == nullCode) {
                    pixelStack[top++] = suffixTable[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                inCode = code;
                // The code is not in the table yet: its string is the previous string plus that
                // string's first character.
                if (code == available) { // cur_code == avaliable时
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walking the prefix chain yields characters last-first; the stack reverses them
                // when popped.
                while (code > clear) {
                    // 同时，将左侧数据推向栈中，即先进后出，实现读码的转换
                    pixelStack[top++] = suffixTable[code];
                    code = prefixTable[code];
                }
                first = suffixTable[code] & 0xff;
                // The table is full, so no entry is added.
                if (available >= MaxStackSize) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefixTable[available] = (short) oldCode;
                suffixTable[available] = (byte) first;
                available++;
                // When the next free entry reaches a power of two the code widens by one bit: at
                // 512, codeMask 511 plus 512 gives 1023. The bound keeps codes at 12 bits at most.
                if (((available & codeMask) == 0) && (available < MaxStackSize)) {
                    codeSize++;
                    codeMask += available;
                }
                // The code as read, not the substituted one, becomes the previous code.
                oldCode = inCode;
            }
            // 解码结束条件，也就是pixelIndex == npix;
            top--;
            indexBuffer[pixelIndex++] = pixelStack[top];
            i++;
        }

        // Missing pixels use color index 0.
        for (i = pixelIndex; i < npix; i++) {
            indexBuffer[i] = 0; // clear missing pixels
        }
    }

    public final boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Drops each frame's bitmap reference while unlinking the list, then closes the stream.
     */
    public void release() {
        GifFrame next;
        GifFrame current = frameHead;
        while (current != null) {
            current.bitmap = null;
            next = current.next;
            frameHead = next;
            current = frameHead;
        }
        if (input != null) {
            try {
                input.close();
            } catch (Exception ignored) {
            }
            input = null;
        }
        sourceBytes = null;
    }

    /**
     * Linear walk from the head; returns null for a negative index or one past the last frame.
     */
    public GifFrame getFrameAt(int i) {
        GifFrame frame = frameHead;
        int n = 0;
        while (frame != null) {
            if (i == n) {
                return frame;
            } else {
                n = n + 1;
                frame = frame.next;
            }
        }
        return null;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets the image contents of frame n.
     *
     * @return Bitmap of the frame, or null if n is invalid.
     */
    public Bitmap getBitmapAt(int n) {
        GifFrame frame = getFrameAt(n);
        if (frame == null) {
            return null;
        } else {
            return frame.bitmap;
        }
    }

    /**
     * Gets the first (or only) image read.
     *
     * @return Bitmap of the first frame, or null if none.
     */
    public Bitmap getFirstBitmap() {
        return getBitmapAt(0);
    }

    /**
     * Resets frame state for reading next image.
     */
    public final void reset() {
        status = STATUS_OK;
        frameCount = 0;
        frameHead = null;
        globalColors = null;
        localColors = null;
    }

    /**
     * The first call returns the head without moving. While decoding is still running (status OK)
     * the cursor stops at the last decoded frame. Once decode has finished the status is no longer
     * OK, so the cursor advances, wrapping to the head only when looping and otherwise returning
     * null after the last frame.
     */
    public synchronized GifFrame nextFrame(boolean looping) {
        if (!firstFrameReturned) {
            firstFrameReturned = true;
            return frameHead;
        }
        if (status == STATUS_OK) {
            if (frameCursor.next != null) {
                frameCursor = frameCursor.next;
            }
        } else {
            frameCursor = frameCursor.next;
            if (frameCursor == null) {
                if (looping) {
                    frameCursor = frameHead;
                }
            }
        }
        return frameCursor;
    }

    /**
     * Returns -1 at end of stream; a read exception gives 0 and flags a format error.
     */
    public final int readByte() {
        int curByte = 0;
        try {
            curByte = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * 读取新的数据数组
     *
     */
    public final int readBlock() {
        // A sub-block is one length byte followed by up to 255 data bytes, which fit the 256-byte
        // buffer. Returns the bytes actually read; a zero or end-of-stream length returns 0. A
        // short block flags a format error.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception ignored) {

            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Decodes the GIF from the buffered bytes.
     */
    public final int decodeFromBytes() {
        // The byte array is then held only by the stream.
        input = new ByteArrayInputStream(sourceBytes);
        sourceBytes = null;
        return decode();
    }

    /**
     * Three bytes per entry, e.g. 4 colors read 12 bytes. The table is always 256 long so any byte
     * index is in range. Returns null and flags an error on a short read. Every entry gets full
     * alpha, so a zero entry only arises from transparency.
     */
    public final int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors; // nbtyes是多少byte
        int[] tab = null;
        byte c[] = new byte[nbytes];
        int n = 0;
        try {
            int count;
            while (n < nbytes && (count = input.read(c, n, nbytes - n)) > 0) {
                n += count;
            }
        } catch (Exception e) {
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) { // 一个RGB就是3*8bit,将其显示在256的表中，循环
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Reads GIF content blocks.
     */
    public final void readContents() {
        boolean done = false;
        // Stops at the trailer byte or the first error.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readFrame();
                    break;
                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            // The first 11 bytes of the first sub-block are the application
                            // identifier; the remaining sub-blocks are then read or skipped.
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExtension();
                            } else {
                                skipBlocks(); // don't care
                            }
                            break;
                        default: // 其他扩展模版直接跳过
                            skipBlocks();
                    }
                    break;
                case 0x3b: // per 87a, GIF file terminator
                    done = true;
                    break;
                // A zero byte here is skipped rather than treated as an error.
                case 0x00: // bad byte, 如果取值本身有误(byte返回的为0表示读错了)但能继续向下读
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values
     */
    public final void readGraphicControl() {
        // Skips the block size byte.
        readByte();
        int packed = readByte(); // packed fields
        // Bits 2-4 of the packed byte; e.g. 0x09 gives disposal 2 with the transparency flag set.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary GraphicControl Extension has 0, because the disposal value is not specified.
        }
        hasTransparency = (packed & 1) != 0;
        // Stored in hundredths of a second, e.g. 10 becomes 100 ms.
        frameDelay = readShort() * 10; // 延迟参数为1/100s每一帧
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    public final void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the signature is checked; the version bytes are ignored.
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLogicalScreen();
        if (hasGlobalTable && !hasError()) {
            globalColors = readColorTable(globalTableSize);
            // The background color is only taken when its index lies inside the table.
            if (globalColors != null && bgColorIndex >= 0 && bgColorIndex < globalColors.length) {
                bgColor = globalColors[bgColorIndex];
            }
        }
    }

    /**
     * Reads next frame image
     */
    public final void readFrame() {
        // readShort at end of stream gives -1 | (-1 << 8) = -1, which the negative checks below
        // reject.
        frameLeft = readShort(); // (sub)image position & size
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        int packed = readByte();
        hasLocalTable = (packed & 0x80) != 0; // 1 - local color table flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // Size is 2 << n, from 2 entries (n = 0) to 256 (n = 7).
        localTableSize = 2 << (packed & 7); // 3-5 - local color table size
        int transpIndex = 0;
        if (hasLocalTable) {
            localColors = readColorTable(localTableSize);
            activeColors = localColors;
        } else {
            activeColors = globalColors;
            // With the global table, a background index equal to the transparent index makes the
            // background transparent.
            if (bgColorIndex == transparentIndex) bgColor = 0;
        }
        boolean transparencyApplied = hasTransparency && activeColors != null
                && transparentIndex >= 0 && transparentIndex < activeColors.length;
        // The transparent entry is zeroed so drawFrame leaves those pixels untouched; it is
        // restored after drawing because the global table is shared across frames.
        if (transparencyApplied) {
            transpIndex = activeColors[transparentIndex];
            activeColors[transparentIndex] = 0;
        }
        if (activeColors == null) {
            status = STATUS_FORMAT_ERROR;
        }
        if (hasError()) return;
        try {
            decodePixels(); // decode pixel data
        } catch (OutOfMemoryError e) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        skipBlocks();
        if (hasError()) return;
        // Counted before drawFrame, which uses frameCount to find the frame for disposal 3; undone
        // if the bitmap cannot be allocated.
        frameCount++;
        try {
            // create new image to receive frame data
            currentFrame = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
            drawFrame();
        } catch (OutOfMemoryError e) {
            frameCount--;
            status = STATUS_FORMAT_ERROR;
            return;
        }
        GifFrame next;
        GifFrame old;
        // Frames are appended at the tail, so the list keeps decode order.
        synchronized (this) {
            if (frameHead != null) {
                old = frameHead;
                while ((next = old.next) != null) {
                    old = next;
                }
                old.next = new GifFrame(currentFrame, frameDelay);
            } else {
                // The cursor starts at the first frame for nextFrame.
                frameCursor = frameHead = new GifFrame(currentFrame, frameDelay);
            }
        }
        if (transparencyApplied) {
            activeColors[transparentIndex] = transpIndex;
        }
        // Must run after drawing: the next frame's disposal uses this frame's bitmap, rectangle
        // and background.
        saveFrameState();
        listener.onFrameDecoded(true, frameCount);
    }

    /**
     * Reads the logical screen descriptor.
     */
    public final void readLogicalScreen() {
        imageWidth = readShort();            // logical screen size
        imageHeight = readShort();
        // Zero, negative and overflowing sizes are rejected before drawFrame allocates width *
        // height ints.
        if (imageWidth <= 0 || imageHeight <= 0
                || (long) imageWidth * imageHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }
        int packed = readByte();
        hasGlobalTable = (packed & 0x80) != 0;       // 0 - global color table flag
        // 1-3 - gct color resolution
        // 4 - gct sort flag
        globalTableSize = 2 << (packed & 7);
        bgColorIndex = readByte();           // background color index
        pixelAspect = readByte();            // pixel aspect ratio
    }

    @Override
    public void run() {
        // input takes precedence; sourceBytes is only used when no stream was given.
        if (input != null) {
            decode();
        } else if (sourceBytes != null) {
            decodeFromBytes();
        }
    }

    /**
     * Reads the loop count from the Netscape application extension.
     */
    public final void readNetscapeExtension() {
        do {
            readBlock();
            // Sub-block id 1 carries the loop count as a little-endian 16-bit value, e.g. bytes
            // 0x05 0x00 give 5.
            if (blockBuffer[0] == 1) {
                // loop count sub-block
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    public final int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Decodes the whole stream and reports the result to the listener.
     */
    public final int decode() {
        reset();
        if (input != null) {
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                    listener.onFrameDecoded(false, -1);
                } else {
                    // STATUS_UNDECODABLE here marks a finished decode, not a failure; nextFrame
                    // relies on the status no longer being OK to start advancing and wrapping. The
                    // -1 count tells the listener decoding has ended.
                    synchronized (this) {
                        status = STATUS_UNDECODABLE;
                    }
                    listener.onFrameDecoded(true, -1);
                }
            } else {
                listener.onFrameDecoded(false, -1);
            }
            try {
                input.close();
            } catch (Exception ignored) {
            }
        } else {
            status = STATUS_OPEN_ERROR;
            listener.onFrameDecoded(false, -1);
        }
        return status;
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    public final void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Saves the state of the current frame for disposing it before the next one.
     */
    public final void saveFrameState() {
        lastDisposal = disposalMethod;
        lastLeft = frameLeft;
        lastTop = frameTop;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        previousFrame = currentFrame;
        previousBgColor = bgColor;
        // Per-frame control values reset so a frame without its own control extension gets
        // defaults.
        disposalMethod = 0;
        hasTransparency = false;
        frameDelay = 0;
        localColors = null;
    }

    /**
     * Draws next frame in logical screen
     */
    public final void drawFrame() {
        int iframe;
        int bgFill = 0;
        int[] dest = new int[imageWidth * imageHeight];

        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // use image before last
                iframe = frameCount - 2;
                // frameCount already counts the current frame, so index iframe - 1 is two frames
                // back; e.g. drawing the fourth frame uses the second. Before that there is none
                // and the canvas starts blank.
                previousFrame = iframe > 0 ? getBitmapAt(iframe - 1) : null;
            }
            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                if (lastDisposal == 2) { // fill last image rect area with
                    // background color
                    if (!hasTransparency) bgFill = previousBgColor;
                    for (int i7 = 0; i7 < lastHeight; i7++) {
                        int row = lastTop + i7;
                        // Clipped to the logical screen.
                        if (row >= imageHeight || lastLeft >= imageWidth) {
                            break;
                        }
                        int n7 = row * imageWidth + lastLeft;
                        int n10 = n7 + Math.min(lastWidth, imageWidth - lastLeft);
                        while (n7 < n10) {
                            dest[n7++] = bgFill;
                        }
                    }
                }
            }
        }

        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) { // 隔行存储的图像按遍数计算目标行
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            if (line < imageHeight) {
                int k = line * imageWidth;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                // Clipped at the right edge of the logical screen.
                if ((k + imageWidth) < dlim) {
                    dlim = k + imageWidth; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) indexBuffer[sx++]) & 0xff;
                    int c = activeColors[index];
                    // 0 only comes from the zeroed transparent entry, so those pixels keep what
                    // the disposal step left.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentFrame = Bitmap.createBitmap(dest, imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
    }

    /**
     * Called with (true, count) after each frame, and once with count -1 when decoding ends: true
     * on completion, false when no stream was given or the header is invalid.
     */
    public static interface DecodeListener {
        public void onFrameDecoded(boolean valid, int frameCount);
    }

}
