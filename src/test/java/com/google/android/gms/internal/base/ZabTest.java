/*
 * Checks how zab routes Binder transactions under Robolectric. Codes that Binder handles itself
 * are answered before M0. Other codes reach M0 only when the parcel's interface token matches the
 * descriptor attached to the service.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZabTest {
    static final class Service extends zab {
        int code;

        Service() {
            // The descriptor set here is what INTERFACE_TRANSACTION writes back and what incoming
            // tokens are compared with.
            attachInterface(this, "test.Service");
        }

        @Override
        public boolean M0(int code, Parcel data, Parcel reply) {
            this.code = code;
            return true;
        }
    }

    @Test
    public void userCodesWithTheTokenReachM0() throws Exception {
        Service service = new Service();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("test.Service");
        // Rewinding lets the reader start at the token just written.
        data.setDataPosition(0);
        assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, Parcel.obtain(), 0));
        assertEquals(IBinder.FIRST_CALL_TRANSACTION + 1, service.code);
    }

    @Test
    public void aWrongTokenIsRefused() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other.Service");
        data.setDataPosition(0);
        // onTransact is called directly with code 1, so the token check throws out of it rather
        // than through transact.
        assertThrows(SecurityException.class, () -> new Service().onTransact(1, data, Parcel.obtain(), 0));
    }

    @Test
    public void systemCodesGoToBinderFirst() throws Exception {
        Service service = new Service();
        Parcel reply = Parcel.obtain();
        assertTrue(service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals("test.Service", reply.readString());
        assertEquals(0, service.code);
    }
}
