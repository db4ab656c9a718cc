package app.location.monitor;

import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import app.history.location.RequestRecord;

import service.api.LocationCallback;

import java.util.ArrayList;

/**
 * Answers the platform's UPDATE_REQUIREMENTS and NAVIGATING through its callback.
 */
public class CallbackHandler {
    public final LocationRequests locationRequests;
    public final LocationCallback callback;

    public CallbackHandler(LocationRequests locationRequests, LocationCallback callback) {
        this.locationRequests = locationRequests;
        this.callback = callback;
    }

    /**
     * The answer has the same what, and "packages" lists the packages of the running GPS requests
     * in request order.
     */
    public void handle(Message msg) {
        ArrayList<String> packages = new ArrayList<>();
        synchronized (locationRequests.activeRequests) {
            for (RequestRecord record : locationRequests.activeRequests.values()) {
                if (LocationManager.GPS_PROVIDER.equals(record.provider)) {
                    packages.add(record.packageName);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("packages", packages);
        callback.sendMessage(Message.obtain(null, msg.what, bundle));
    }
}
