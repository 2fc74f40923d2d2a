/*
 * Defines the single-call binder interface for the billing service and its Stub, which turns an
 * IBinder into an IMarketBillingService. When the binder lives in this process, asInterface hands
 * back the local object itself. Otherwise it returns a proxy that marshals the Bundle into a
 * Parcel, sends transaction FIRST_CALL_TRANSACTION, rethrows any exception the service wrote into
 * the reply and then reads back the answer Bundle.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of Google Play's in-app billing (version 2) service, as its aidl compiles. */
public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            // Registers this stub under DESCRIPTOR, so that queryLocalInterface on this same
            // binder finds it and asInterface skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The service itself when in this process, else a proxy to the market's. */
        public static IMarketBillingService asInterface(final IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return new IMarketBillingService() {
                public IBinder asBinder() {
                    return binder;
                }

                public Bundle sendBillingRequest(Bundle bundle) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // The 1 is a presence flag that the receiving side reads before the
                        // bundle; bundle is written unconditionally, so callers must pass a
                        // non-null one.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                        binder.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                        // The reply carries the same kind of flag: zero means the service answered
                        // with no bundle, so null is returned.
                        return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                    } finally {
                        // Both parcels come from Parcel's pool and are returned in finally, so
                        // they are recycled even when transact or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                }
            };
        }
    }
}
