/*
 * Binder base for a remote interface. onTransact checks the caller's interface token for codes up
 * to 16777215, the highest user transaction code (LAST_CALL_TRANSACTION). It lets Binder handle
 * higher system codes first, then passes the call to M0, whose base version throws
 * NullPointerException.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return M0(code, data, reply);
    }

    public boolean M0(int code, Parcel data, Parcel reply) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
