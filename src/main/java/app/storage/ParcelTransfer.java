/*
 * Groups state for a descriptor-based transfer: a map from Integer keys to Long offsets, a total
 * size and a ParcelFileDescriptor. It also holds two plain data holders, TransferInfo and
 * FileNode.
 */
package app.storage;

import android.os.ParcelFileDescriptor;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParcelTransfer {
    public final Map<Integer, Long> offsets = new ArrayMap<>();
    public long totalSize;
    public ParcelFileDescriptor descriptor;

    public static class TransferInfo {
        public String id;
        public String url;
        public String host;
        public String token;
        public String user;
        public String path;
        public String mimeType;
        public String fileName;
    }

    public static class FileNode {
        public String name;
        public long offset;
        public long length;
        /**
         * Starts empty so children can be added without a null check; getChildren returns this
         * same list, not a copy.
         */
        public List<FileNode> children = new ArrayList<>();

        public List<FileNode> getChildren() {
            return children;
        }
    }
}
