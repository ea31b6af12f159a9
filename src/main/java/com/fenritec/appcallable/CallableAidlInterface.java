/*
 * A Binder contract with one call, send, which carries a TransferBean to another process and
 * returns one. Stub is the receiving side: it unpacks the parcel, calls the subclass's send, and
 * writes back the result and then the argument. Proxy is the calling side: it writes the argument,
 * makes the transaction, and reads the result, then copies the returned argument into the caller's
 * object. Both sides must agree on the descriptor and on a presence flag before each payload.
 */
package com.fenritec.appcallable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.soltezo.hermes.core.service.TransferBean;

public interface CallableAidlInterface extends IInterface {
    TransferBean send(TransferBean paramTransferBean) throws RemoteException;

    abstract class Stub extends Binder implements CallableAidlInterface {
        private static final String DESCRIPTOR = "com.fenritec.appcallable.CallableAidlInterface";
        /**
         * Matched by case 1 in onTransact and by Proxy's transact call.
         */
        static final int TRANSACTION_send = 1;

        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process gets
            // the Stub itself rather than a Proxy.
            attachInterface(this, "com.fenritec.appcallable.CallableAidlInterface");
        }

        public static CallableAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface binderInterface = obj.queryLocalInterface("com.fenritec.appcallable.CallableAidlInterface");
            if ((binderInterface != null) && ((binderInterface instanceof CallableAidlInterface)))
                return (CallableAidlInterface) binderInterface;
            // Only a binder from another process reaches here and gets wrapped.
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Equals IBinder.INTERFACE_TRANSACTION; the reply tells callers which interface
                // this binder serves.
                case 1598968902:
                    reply.writeString("com.fenritec.appcallable.CallableAidlInterface");
                    return true;
                // Falls out of the switch into the send handling below.
                case 1:
            }

            // Throws SecurityException if the caller's interface token differs from the
            // descriptor.
            data.enforceInterface("com.fenritec.appcallable.CallableAidlInterface");

            TransferBean arg0 = null;
            // A zero flag means the caller passed null, and send then receives null.
            if (data.readInt() != 0)
                arg0 = TransferBean.CREATOR.createFromParcel(data);
            TransferBean result = send(arg0);
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            // Written after the result, in the same order the Proxy reads them.
            if (arg0 != null) {
                reply.writeInt(1);
                arg0.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements CallableAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.fenritec.appcallable.CallableAidlInterface";
            }

            public TransferBean send(TransferBean transferBean) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.fenritec.appcallable.CallableAidlInterface");
                    if (transferBean != null) {
                        parcel.writeInt(1);
                        transferBean.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flags 0 makes a blocking call that waits for the reply.
                    this.mRemote.transact(1, parcel, parcelReply, 0);
                    // Rethrows any exception the remote side wrote.
                    parcelReply.readException();
                    TransferBean localTransferBean1;
                    if (parcelReply.readInt() != 0) {
                        localTransferBean1 = TransferBean.CREATOR.createFromParcel(parcelReply);
                    } else {
                        localTransferBean1 = null;
                    }

                    // A null argument makes the stub write 0, so readFromParcel is skipped.
                    if (parcelReply.readInt() != 0)
                        transferBean.readFromParcel(parcelReply);
                    return localTransferBean1;
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    parcelReply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
