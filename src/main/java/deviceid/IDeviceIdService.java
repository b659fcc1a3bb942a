/*
 * Defines a Binder interface for asking a service for device identifiers and whether they are
 * supported, with Stub on the serving side and Proxy on the calling side. Proxy writes the
 * descriptor token and any string argument into a parcel, sends it with the method's code, checks
 * for a remote exception, then reads the result. Stub.onTransact checks the token, reads the
 * argument, calls the matching method and writes a no-exception marker followed by the value.
 * Booleans travel as ints, 1 for true and 0 for false.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the device id service. Each method maps to a fixed transaction code that
 * both Proxy and Stub.onTransact must agree on.
 */
public interface IDeviceIdService extends IInterface{
    /**
     * The no-argument and string-argument overloads use different codes, so each pair is sent and
     * dispatched separately.
     */
    boolean isSupported() throws RemoteException;

    String getOAID(java.lang.String s) throws RemoteException;

    boolean isSupported(java.lang.String s) throws RemoteException;

    String getOAID() throws RemoteException;

    String getUDID(java.lang.String s) throws RemoteException;

    String getUDID() throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceIdService
    {
        /**
         * Wraps a remote IBinder; each call blocks in transact until the reply arrives, because
         * flags are 0 and not one-way.
         */
        public static class Proxy implements IDeviceIdService
        {

            public String getOAID() throws RemoteException
            {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    mRemote.transact(TRANSACTION_getOAID, parcel, reply, 0);
                    // If the service side wrote an exception, readException rethrows it here
                    // instead of a value being returned.
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getUDID() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    mRemote.transact(TRANSACTION_getUDID, parcel, reply, 0);
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public boolean isSupported() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    mRemote.transact(TRANSACTION_isSupported, parcel, reply, 0);
                    reply.readException();
                    // Any nonzero int reads as true, matching Stub writing 1 or 0.
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.zui.deviceidservice.IDeviceidInterface";
            }

            public String getOAID(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // The string is the only argument; a null s is written as a null string.
                    parcel.writeString(s);
                    // Code 5 is used here, distinct from code 1 for getOAID without an argument.
                    mRemote.transact(TRANSACTION_getOAIDFor, parcel, reply, 0);
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public String getUDID(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    parcel.writeString(s);
                    mRemote.transact(TRANSACTION_getUDIDFor, parcel, reply, 0);
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public boolean isSupported(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    parcel.writeString(s);
                    mRemote.transact(TRANSACTION_isSupportedFor, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Set once in the constructor and returned by asBinder.
             */
            public IBinder mRemote;

            public Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }


        /**
         * Stub is itself the Binder, so it returns this.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Returns null for a null binder. A same-process binder gives back its local object; any
         * other binder is wrapped in a Proxy.
         */
        public static IDeviceIdService asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            // attachInterface in the constructor registers a Stub under this descriptor, so the
            // lookup succeeds only for a Stub in this process; the instanceof check guards against
            // another type under the same descriptor.
            IInterface iinterface = ibinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if(iinterface != null && (iinterface instanceof IDeviceIdService))
                return (IDeviceIdService)iinterface;
            else
                return new Proxy(ibinder);
        }

        /**
         * Returning true tells the Binder framework the code was handled; unknown codes go to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            default:
                return super.onTransact(code, parcel, reply, flags);

            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered without a
            // token check.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.zui.deviceidservice.IDeviceidInterface");
                return true;

            case TRANSACTION_isSupported:
                // enforceInterface rejects a parcel whose token differs from the descriptor, so
                // the method is not reached for it.
                parcel.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                boolean supported = isSupported();
                // The no-exception marker must come before the value, because Proxy calls
                // readException before reading.
                reply.writeNoException();
                reply.writeInt(((supported) ? 1 : 0));
                return true;

            case TRANSACTION_isSupportedFor:
                parcel.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                // Arguments are read in the same order Proxy wrote them, after the token check.
                String supportedArg = parcel.readString();
                boolean supportedFor = isSupported(supportedArg);
                reply.writeNoException();
                reply.writeInt(((supportedFor) ? 1 : 0));
                return true;

            case TRANSACTION_getOAID:
                parcel.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                String oaid = getOAID();
                reply.writeNoException();
                reply.writeString(oaid);
                return true;

            case TRANSACTION_getOAIDFor:
                parcel.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                String oaidArg = parcel.readString();
                String oaidFor = getOAID(oaidArg);
                reply.writeNoException();
                reply.writeString(oaidFor);
                return true;

            case TRANSACTION_getUDID:
                parcel.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                String udid = getUDID();
                reply.writeNoException();
                reply.writeString(udid);
                return true;

            case TRANSACTION_getUDIDFor:
                parcel.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                String udidArg = parcel.readString();
                String udidFor = getUDID(udidArg);
                reply.writeNoException();
                reply.writeString(udidFor);
                return true;
            }
        }

        /**
         * DESCRIPTOR holds the same string that is written as a literal throughout, so the two
         * must stay equal.
         */
        public static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * The three For codes, 4 to 6, are the ones whose handlers read a string before calling.
         */
        public static final int TRANSACTION_getOAID = 1;
        public static final int TRANSACTION_getUDID = 2;
        public static final int TRANSACTION_isSupported = 3;
        public static final int TRANSACTION_getUDIDFor = 4;
        public static final int TRANSACTION_getOAIDFor = 5;
        public static final int TRANSACTION_isSupportedFor = 6;

        public Stub()
        {
            // Registering this object under the descriptor makes queryLocalInterface return it to
            // same-process callers of asInterface.
            attachInterface(this, "com.zui.deviceidservice.IDeviceidInterface");
        }
    }

}
