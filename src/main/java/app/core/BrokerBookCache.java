/*
 * Keeps a process-wide map of broker ids to names, plus two integer tables fetched for one code at
 * a time. On construction it reads a stored CRC and fills the map from a downloaded file in app
 * storage, or from the copy in assets. It then sends a 3200 request with that CRC. A reply that
 * carries file data is written to disk, the map is rebuilt and the listener is told. requestBook
 * sends a 2999 request with the current version and code, and the reply fills primaryTable and
 * secondaryTable before the listener is called. The loading flag is set when a 3200 request is
 * sent and cleared by its reply, error or timeout, so getBrokerName does not start a second load
 * meanwhile.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;

import app.codec.CompressUtil;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BrokerBookCache implements RequestListener {
   /**
    * Volatile so the double-checked locking in getInstance publishes a fully built object.
    */
   public static volatile BrokerBookCache instance = null;
   public boolean loading = false;

   public Context context;
   /**
    * Only one listener is held, and weakly, so the cache never keeps a screen alive after it is
    * gone.
    */
   public WeakReference<BrokerBookCache.CacheListener> listener;
   public String brokerCode;
   public NioRequest bookRequest;
   /**
    * Sent as a short in each 2999 request, replaced by the first short of each reply, and reset to
    * 0 when requestBook gets a different code.
    */
   public int bookVersion;
   public NioRequest crcRequest;
   public int bookCrc;
   /**
    * Keys are broker ids as decimal strings, which is the form getBrokerName looks them up in.
    */
   public HashMap<String, String> brokerNames;
   /**
    * One row per array read from the 2999 reply; null when the reply's count is 0 or no reply has
    * arrived.
    */
   public int[][] primaryTable;
   public int[][] secondaryTable;

   public BrokerBookCache(Context cx) {
      this.context = cx;
      // Runs the whole start-up sequence: read the CRC, load names, then send the check.
      this.loadPrefs();
   }

   public static BrokerBookCache getInstance() {
      if (instance == null) {
         synchronized (BrokerBookCache.class) {
            if (instance == null) {
               // Uses the application context so the singleton holds no activity.
               instance = new BrokerBookCache(DzhApplication.getInstance().getApplicationContext());
            }
         }
      }
      return instance;
   }

   public interface CacheListener {
      void onBookUpdated();
   }

   /**
    * 读取本地保存的券商表 CRC，加载券商名称并向服务器发起 3200 校验请求。
    */
   public final void loadPrefs() {
      SharedPreferences exchangeSp = this.context.getSharedPreferences("HK_QUEUE", 0);
      // The default is used whenever no CRC is stored, for example on first run or after
      // saveBookFile removed the key.
      this.bookCrc = exchangeSp.getInt("HK_QUEUE_BOOK_CRC", 290665553);

      // false keeps any existing map and adds entries to it.
      this.loadBrokerNames(false);
      this.sendCrcRequest();
   }
   public final void sendCrcRequest() {
      // Set before sending so a getBrokerName call that finds no map does not fire another
      // request.
      this.loading = true;
      this.crcRequest = new NioRequest();
      PacketWriter pw = new PacketWriter(3200);
      pw.writeInt(this.bookCrc);
      pw.writeString("hkbroker.txt");
      this.crcRequest.addRequest(pw);
      // handleResponse matches replies by identity against crcRequest, so once a newer request
      // replaces this field, replies to the older one are ignored.
      this.crcRequest.setCallback(this);
      NetworkManager.getInstance().sendRequest(this.crcRequest);
   }
   /**
    * 把券商表写入本地文件，重新加载券商名称并通知监听。
    */
   public final void saveBookFile(byte[] data) {
      if (data != null) {
         if (this.context.getFilesDir() != null) {
            String filename = this.context.getFilesDir().getPath() + "/hkbroker.txt";
            File file = new File(filename);
            // The old file is removed first, so a failed write never leaves old and new bytes
            // mixed.
            if (file.exists()) {
               file.delete();
            }

            FileOutputStream stream = null;
            try {
               stream = new FileOutputStream(file);
               stream.write(data);
            } catch (IOException e) {
               // The partial file is removed and the saved CRC cleared, so the bundled file is used
               // and the next check fetches the file again.
               file.delete();
               this.context.getSharedPreferences("HK_QUEUE", 0).edit().remove("HK_QUEUE_BOOK_CRC").commit();
               return;
            } finally {
               if (stream != null) {
                  try {
                     stream.close();
                  } catch (IOException e) {
                  }
               }
            }

            // true replaces the map, so names missing from the new file do not linger.
            this.loadBrokerNames(true);
            if (this.listener != null && this.listener.get() != null) {
               (this.listener.get()).onBookUpdated();
            }
         }
      }
   }
   /**
    * 优先读取本地下载的券商表文件，不可读时读取 assets 中自带的文件。
    */
   public final void loadBrokerNames(boolean forceLoad) {
      // Without forceLoad an existing map is reused, so entries are merged and later lines
      // overwrite earlier ones for the same key.
      if (this.brokerNames == null || forceLoad) {
         this.brokerNames = new HashMap();
      }

      String bookFile = this.context.getFilesDir().getPath() + "/hkbroker.txt";
      File file = new File(bookFile);
      // A line must split into more than three fields; field 0 becomes the key and field 2 the
      // name. Runs of tabs count as one separator, so "1234\tA\t\tName\tB" gives four fields, and
      // key "1234" maps to "Name".
      int expectedSize = 3;
      BufferedReader br = null;
      // Falls back to the copy in assets when the downloaded file is absent or cannot be read.
      if (file.exists() && file.canRead()) {
         FileReader fr = null;

         try {
            // FileReader decodes with the platform default charset, while the assets copy is read
            // explicitly as UTF-8.
            fr = new FileReader(file);
            br = new BufferedReader(fr);

            String line;
            String[] strs;
            while((line = br.readLine()) != null) {
               line = line.trim();
               strs = line.split("(\t)+");
               if (strs.length > expectedSize) {
                  this.brokerNames.put(strs[0], strs[2]);
               }
            }
         } catch (Exception e) {
         } finally {
            if (fr != null) {
               try {
                  fr.close();
               } catch (IOException e) {
               }
            }

            if (br != null) {
               try {
                  br.close();
               } catch (IOException e) {
               }
            }

         }
      } else {
         InputStreamReader isr = null;
         BufferedReader br2 = null;

         try {
            isr = new InputStreamReader(this.context.getAssets().open("hkbroker.txt"), "UTF-8");
            br2 = new BufferedReader(isr);

            String line;
            String[] strs;
            while((line = br2.readLine()) != null) {
               line = line.trim();
               strs = line.split("(\t)+");
               if (strs.length > 3) {
                  this.brokerNames.put(strs[0], strs[2]);
               }
            }
         } catch (Exception e) {
         } finally {
            if (isr != null) {
               try {
                  isr.close();
               } catch (IOException e) {
               }
            }

            if (br2 != null) {
               try {
                  br2.close();
               } catch (IOException e) {
               }
            }

         }
      }

   }

   public int[][] getPrimaryTable() {
      return this.primaryTable;
   }

   public int[][] getSecondaryTable() {
      return this.secondaryTable;
   }

   /**
    * Unknown ids give an empty string rather than null. With no map and no load in progress, this
    * also starts a load and a CRC check, but still returns "" for this call.
    */
   public String getBrokerName(int brokerId) {
      String name = "";
      if (this.brokerNames != null) {
         String name1 = this.brokerNames.get(String.valueOf(brokerId));
         if (name1 != null) {
            name = name1;
         }
      } else if (!this.loading) {
         this.loadBrokerNames(false);
         this.sendCrcRequest();
      }

      return name;
   }

   public void setListener(BrokerBookCache.CacheListener listener) {
      // Registering the listener already held keeps the existing reference.
      if (this.listener == null || this.listener.get() != listener) {
         this.listener = new WeakReference(listener);
      }

   }

   public void removeListener(BrokerBookCache.CacheListener listener) {
      if (this.listener != null && this.listener.get() == listener) {
         // Clears only when the listener passed in is the registered one, so one screen cannot
         // unregister another.
         this.listener.clear();
      }

   }

   public void requestBook(String code, BrokerBookCache.CacheListener listener) {
      this.setListener(listener);
      // This compares contents, so only a different code resets the version to 0, which asks for
      // a full table.
      if (code == null ? this.brokerCode != null : !code.equals(this.brokerCode)) {
         this.bookVersion = 0;
      }

      this.brokerCode = code;
      // Each call sends a fresh request, and only the reply to the most recent one is applied.
      this.sendBookRequest();
   }
   /**
    * 发送 2999 请求
    */
   public final void sendBookRequest() {
      this.bookRequest = new NioRequest();
      PacketWriter pw = new PacketWriter(2999);
      pw.writeShort(this.bookVersion);
      pw.writeString(this.brokerCode);
      this.bookRequest.addRequest(pw);
      this.bookRequest.setCallback(this);
      NetworkManager.getInstance().sendRequest(this.bookRequest);
   }

   @Override
   public void netException(Request request, Exception e) {
      // Only failures of the CRC check clear loading; a failed 2999 request changes no state.
      if (request == this.crcRequest) {
         this.loading = false;
      }

   }

   @Override
   public void handleTimeout(Request request) {
      if (request == this.crcRequest) {
         this.loading = false;
      }

   }

   @Override
   public void handleResponse(Request request, Response response) {
      if (request == this.bookRequest) {
         PacketResponse pr = (PacketResponse)response;
         PacketResponse.ResponseData rd = pr.getResponseData();
         this.applyBookData(rd);
      } else if (request == this.crcRequest) {
         PacketResponse pr = (PacketResponse)response;
         PacketResponse.ResponseData rd = pr.getResponseData();
         // The compressed flag comes from the packet and decides whether the payload is unpacked
         // before saving.
         this.applyCrcData(rd, pr.isCompressed());
         this.loading = false;
      }

   }
   /**
    * 2999 响应：解析两组表数据，通知监听
    */
   public final void applyBookData(PacketResponse.ResponseData rd) {
      if (rd != null) {
         if (rd.data != null && rd.data.length > 0) {
            ByteReader br = new ByteReader(rd.data);
            // The reply holds a short version, two ints that are skipped, then a short count
            // followed by that many short arrays for each of the two tables in turn.
            this.bookVersion = br.readShort();
            br.readInt();
            br.readInt();
            int count = br.readShort();
            // Each table is cleared before its count is read, so a count of 0 leaves it null
            // rather than keeping old rows.
            this.primaryTable = null;
            if (count > 0) {
               this.primaryTable = new int[count][];

               for(int i = 0; i < this.primaryTable.length; ++i) {
                  this.primaryTable[i] = br.readShortArray();
               }
            }

            count = br.readShort();
            this.secondaryTable = null;
            if (count > 0) {
               this.secondaryTable = new int[count][];

               for(int i = 0; i < this.secondaryTable.length; ++i) {
                  this.secondaryTable[i] = br.readShortArray();
               }
            }

            br.close();
            if (this.listener != null && this.listener.get() != null) {
               (this.listener.get()).onBookUpdated();
            }

         }
      }
   }

   /**
    * 3200 响应：保存新的 CRC；若回包带有券商表数据，则（压缩时先解压）写入本地文件。
    */
   public final void applyCrcData(PacketResponse.ResponseData rd, boolean compressed) {
      if (rd != null) {
         if (rd.data != null && rd.data.length > 0) {
            ByteReader br = new ByteReader(rd.data);
            // The CRC is saved before the file; saveBookFile clears it again if writing the file
            // fails.
            this.bookCrc = br.readInt();
            SharedPreferences exchangeSp = this.context.getSharedPreferences("HK_QUEUE", 0);
            exchangeSp.edit().putInt("HK_QUEUE_BOOK_CRC", this.bookCrc).commit();
            // totalSize only decides whether file data follows; its value is not used as a length,
            // and all bytes left in the reply are taken.
            int totalSize = br.readInt();
            if (totalSize > 0) {
               byte[] totalData = br.readAvailableBytes();
               if (compressed) {
                  this.saveBookFile(CompressUtil.decompress(totalData));
               } else {
                  this.saveBookFile(totalData);
               }
            }

            br.close();
         }
      }
   }
}
