/*
 * Reads an OAID by binding to a device ID service named by explicit package and class. It waits up
 * to five seconds for that service's binder and then calls getOaid through the AIDL stub. The
 * nested connection hands the binder from the connection callback to the waiting caller through a
 * blocking queue. After a successful bind, the service is unbound once the attempt ends, whether
 * it succeeded or failed.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import provider.OaidProvider;
import aidl.OaidAidl;

public class SamsungOaidProvider implements OaidProvider {
    //三星厂商SDK调用方式如下：

    @Override
    public String getOaid(Context context) {
        SamsungOaidProvider.OaidServiceConnection connection = new SamsungOaidProvider.OaidServiceConnection();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        // When bindService returns false nothing is bound, so null is returned without unbinding.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Any exception thrown while waiting, converting the binder or calling getOaid is
                // caught and yields null.
                return OaidAidl.IdStub.asInterface(connection.takeBinder()).getOaid();
            } catch (Exception e) {
                return null;
            } finally {
                context.unbindService(connection);
            }
        } else {
            return null;
        }
    }

    /**
     * Single-use bridge in which onServiceConnected puts the binder into the queue and takeBinder
     * waits for it.
     */
    public static final class OaidServiceConnection implements ServiceConnection {

        public boolean taken = false;
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

        public OaidServiceConnection() {
        }

        /**
         * Only one call is allowed per connection, and a second call throws IllegalStateException.
         * The call returns null if no binder arrives within five seconds.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.taken) {
                throw new IllegalStateException();
            } else {
                this.taken = true;
                return this.binderQueue.poll(5L, TimeUnit.SECONDS);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The queue is unbounded, so put never waits for space, and an interrupt here is
            // swallowed.
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
