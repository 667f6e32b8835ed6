/*
 * Binder interface that carries two argument-free notifications, quote update and status update,
 * between processes. Proxy is the sending side: it writes the interface descriptor and calls
 * transact with code 1 or 2. Stub is the receiving side: onTransact checks that descriptor and
 * dispatches the same codes to the implementation's methods. asInterface chooses between them,
 * returning the local object when the binder lives in the caller's process and a Proxy otherwise.
 */
package service.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {

    void onQuoteUpdate() throws RemoteException;

    void onStatusUpdate() throws RemoteException;

    public static abstract class Stub extends Binder implements ServiceCallback {

        /**
         * Registering this object under the descriptor lets queryLocalInterface return it, so
         * asInterface skips the Proxy within the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.android.dazhihui.service.IDzhServiceCallback");
        }

        public static ServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.android.dazhihui.service.IDzhServiceCallback");
                return iin != null && iin instanceof ServiceCallback ? (ServiceCallback) iin : new Stub.Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws a SecurityException when the caller's token differs
                    // from the descriptor, before the implementation runs.
                    data.enforceInterface("com.android.dazhihui.service.IDzhServiceCallback");
                    this.onQuoteUpdate();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.android.dazhihui.service.IDzhServiceCallback");
                    this.onStatusUpdate();
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.android.dazhihui.service.IDzhServiceCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static ServiceCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements ServiceCallback {
            public IBinder remote;
            /**
             * Local fallback used only when transact returns false; while it is null, the reply is
             * read as usual and no call is redirected.
             */
            public static ServiceCallback sDefaultImpl;

            public Proxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onQuoteUpdate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dazhihui.service.IDzhServiceCallback");
                    // Flags 0 makes this a blocking call that waits for the reply, and
                    // readException then rethrows any exception written by the remote side.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onQuoteUpdate();
                } finally {
                    // Both parcels are recycled on every path, including when an exception is
                    // thrown.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onStatusUpdate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dazhihui.service.IDzhServiceCallback");
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onStatusUpdate();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

}
