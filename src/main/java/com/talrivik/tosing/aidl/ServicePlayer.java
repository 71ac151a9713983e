/*
 * Defines a two-method Binder interface for asking a player in another component for its current
 * playback time and whether it has completed. A caller passes the IBinder it received to
 * Stub.asInterface. That returns the object itself when it lives in the same process and a Proxy
 * otherwise. The Proxy writes the interface token, sends a numbered transaction and reads the
 * reply. The service's Stub subclass decodes the same numbers in onTransact and runs its own
 * methods.
 */
package com.talrivik.tosing.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServicePlayer extends IInterface {

    abstract class Stub extends Binder implements ServicePlayer {
        /**
         * Every request starts with this string and the receiving side checks it with
         * enforceInterface, so both ends must use the same value.
         */
        private static final String DESCRIPTOR = "com.talrivik.tosing.aidl.ServicePlayer";
        static final int TRANSACTION_getCurrentTime = 1;
        static final int TRANSACTION_isCompletion = 2;

        private static class Proxy implements ServicePlayer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getCurrentTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The code must match the case in onTransact that answers it.
                    this.mRemote.transact(TRANSACTION_getCurrentTime, _data, _reply, 0);
                    // Rethrows any exception the remote side reported before the result is read;
                    // onTransact writes "no exception" first, so normal replies pass.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isCompletion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isCompletion, _data, _reply, 0);
                    _reply.readException();
                    // The boolean travels as an int: onTransact writes 1 for true and 0 for false,
                    // and any nonzero value reads as true.
                    if (_reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServicePlayer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Proxy is used when no local object is found or when the one found is not a
            // ServicePlayer.
            if (iin == null || !(iin instanceof ServicePlayer)) {
                return new Proxy(obj);
            }
            return (ServicePlayer) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getCurrentTime:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getCurrentTime();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_isCompletion:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result2 = isCompletion();
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                // This code is answered with only the descriptor and skips the interface check;
                // other unknown codes fall through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean isCompletion() throws RemoteException;

    int getCurrentTime() throws RemoteException;
}
