/*
 * Reads the advertising ID and a tracking flag from Google Play services by binding to its service
 * and making two raw Binder calls. getAdvertisingInfo checks the calling thread and the Play Store
 * package, then binds with an AdConnection. It then blocks in AdConnection.getBinder until
 * onServiceConnected hands over the IBinder through a one-slot queue. The two replies are packed
 * into an AdInfo, and once binding succeeds the service is unbound on every path. Failures,
 * including checked ones, leave through sneakyThrow without being declared.
 */
package advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    /**
     * Must run off the main thread because getBinder blocks until the service connects; on the
     * main thread it returns null instead of waiting. A missing Play Store package makes
     * getPackageInfo throw PackageManager.NameNotFoundException, and a refused bind throws
     * IOException; both escape without being declared.
     */
    public static AdInfo getAdvertisingInfo(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return null;
            }

            try {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                throw e;
            }

            AdConnection connection = new AdConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            try {
                // Only a true result from bindService reaches unbindService; when it returns false
                // nothing is bound, so control goes straight to the IOException below.
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    try {
                        // Blocks until onServiceConnected puts the binder into the queue; a given
                        // AdConnection allows this call only once.
                        IBinder adBinder = connection.getBinder();
                        String adId;
                        boolean adTrackingEnabled;

                        Parcel data1 = Parcel.obtain();
                        Parcel reply1 = Parcel.obtain();
                        try {
                            // Each transaction starts with the interface token, and readException
                            // rethrows any exception the remote side wrote into the reply; the
                            // string read after it is kept as adId.
                            data1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                            adBinder.transact(1, data1, reply1, 0);
                            reply1.readException();
                            adId = reply1.readString();
                        } finally {
                            // Parcels come from a pool, so both are recycled here even when the
                            // transaction throws.
                            reply1.recycle();
                            data1.recycle();
                        }

                        Parcel data2 = Parcel.obtain();
                        Parcel reply2 = Parcel.obtain();
                        try {
                            data2.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                            // The second call sends an int argument after the token, and a nonzero
                            // int in the reply becomes adTrackingEnabled.
                            data2.writeInt(1);
                            adBinder.transact(2, data2, reply2, 0);
                            reply2.readException();
                            adTrackingEnabled = reply2.readInt() != 0;
                        } finally {
                            reply2.recycle();
                            data2.recycle();
                        }

                        return new AdInfo(adId, adTrackingEnabled);
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        // Runs after both transactions or after either one throws, so the binding
                        // never outlives this call.
                        context.unbindService(connection);
                    }
                }
                throw new IOException("Google Play connection failed");
            } catch (Exception e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // sneakyThrow's type parameter is inferred as RuntimeException here, so checked
            // exceptions such as IOException leave without a throws clause; the throw keyword only
            // satisfies the compiler, because sneakyThrow itself always throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class AdInfo {
        public final String advertisingId;
        public final boolean adTrackingEnabled;

        public AdInfo(String advertisingId, boolean adTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.adTrackingEnabled = adTrackingEnabled;
        }
    }

    /**
     * Passes the binder from the binding callback to the waiting caller through a queue of
     * capacity one; connected records that getBinder has already been called.
     */
    public static final class AdConnection implements ServiceConnection {
        public boolean connected;
        public final LinkedBlockingQueue<IBinder> binderQueue;

        public AdConnection() {
            this.connected = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        /**
         * A second call throws IllegalStateException; take waits with no timeout, and an interrupt
         * surfaces as InterruptedException.
         */
        public IBinder getBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return this.binderQueue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If put is interrupted, the binder is not queued and the exception is dropped.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
