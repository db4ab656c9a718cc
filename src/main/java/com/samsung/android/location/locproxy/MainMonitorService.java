/*
 * Entry point of the location monitor: the constructor builds all handlers once, and sendMessage
 * then routes each incoming Message to the component that owns its type. initialize gives the
 * request, settings, provider, batch and mobile-settings components one shared DatabaseAdapter,
 * and it sets ready only when every constructor succeeded. The callback handler is created later
 * by setCallback. dump writes the contents of every DumpRegistry and then every Snapshot.
 * initialize, sendMessage and dump catch Throwable and log it, so their failures do not reach the
 * caller.
 */
package com.samsung.android.location.locproxy;

import service.api.LocationCallback;
import service.api.LocationService;
import service.api.MessageType;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import app.location.monitor.BatchHandler;
import app.location.monitor.CallbackHandler;
import app.location.monitor.DataListeners;
import app.location.monitor.GpsNlpMonitor;
import app.location.monitor.LocationRequests;
import app.location.monitor.ProviderMonitor;
import app.location.monitor.RequestHandler;
import app.location.monitor.XtraMessageHandler;
import app.dump.DumpRegistry;
import app.dump.Snapshot;
import app.location.history.DatabaseAdapter;
import app.location.mobile.MobileLocationSettings;
import app.util.AppUtils;
import app.util.LocLogger;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class MainMonitorService extends LocationService.ServiceBase {
    public static final String TAG = "LocProxy";
    /**
     * Number of MessageType constants; what codes below this are read as enum ordinals.
     */
    public static final int messageTypeCount = MessageType.values().length;
    public final Context context;
    /**
     * Stays false if any component constructor threw, and sendMessage then ignores every message.
     */
    public boolean ready = false;
    public LocationRequests locationRequests;
    public CallbackHandler callbackHandler;
    public GpsNlpMonitor settingsHandler;
    public DataListeners dataListeners;
    public RequestHandler requestHandler;
    public XtraMessageHandler xtraHandler;
    public BatchHandler batchHandler;
    public MobileLocationSettings mobileSettings;

    public MainMonitorService(Context context) {
        LocLogger.debug(TAG, "onCreate");
        this.context = context;
        initialize();
    }

    /**
     * Same format as AppUtils.bundleToString: null gives an empty string, an empty bundle gives
     * {}, and the trailing ", " is removed once an entry exists.
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder b = new StringBuilder();
        if (bundle != null) {
            b.append("{");
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                b.append(key);
                b.append(":");
                b.append(value);
                b.append(", ");
            }
            if (b.length() > 1) {
                b.delete(b.length() - 2, b.length());
            }
            b.append("}");
        }

        return b.toString();
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        try {
            LocLogger.debug(TAG, "start dump");
            pw.println("*** start LPX dump ***");
            pw.println("LPX version : 1.0.49");
            // Registries are written before snapshots, so stored history comes before the live
            // descriptions.
            DumpRegistry.dumpAll(pw);
            Snapshot.dumpAll(pw);
            pw.println("*** end LPX dump ***");
        } catch (Throwable t) {
            LocLogger.error(TAG, "dump", t);
        }
    }

    public final void initialize() {
        try {
            // One adapter is passed to the request, settings, batch, provider and mobile-settings
            // components, so they all read and write the same history store.
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
            // Set here so that AppUtils process lookups have a context before any message is
            // handled.
            AppUtils.setContext(context);

            locationRequests = new LocationRequests(databaseAdapter, context);
            settingsHandler = new GpsNlpMonitor(context, databaseAdapter);
            dataListeners = new DataListeners();
            requestHandler = new RequestHandler(locationRequests);
            xtraHandler = new XtraMessageHandler();
            batchHandler = new BatchHandler(databaseAdapter);
            // The instance is not kept in any field here.
            new ProviderMonitor(context, databaseAdapter);
            mobileSettings = new MobileLocationSettings(databaseAdapter);
            // Reached only when every constructor above returned normally; a throw leaves ready
            // false, possibly with some fields already assigned.
            ready = true;
        } catch (Throwable t) {
            LocLogger.error(TAG, "initialize", t);
        }
    }

    @Override
    public void sendMessage(Message msg) {
        int msgType = -1;
        try {
            if (!ready) {
                LocLogger.info(TAG, "init not yet");
                return;
            }

            msgType = msg.what;
            // Codes below the enum size are ordinals; 200 and 300 are separate codes handled
            // below, and any other code at or above the size is ignored.
            if (msgType < messageTypeCount) {
                // The cast runs for every enum-coded message, so obj must be null or a Bundle;
                // otherwise the ClassCastException lands in the catch and the message is dropped.
                Bundle extra = (Bundle) msg.obj;
                switch (MessageType.values()[msgType]) {
                    case LOCATION_REQUEST:
                    case LOCATION_REMOVE:
                    case FOREGROUND_CHANGED:
                    case LOCATION_UPDATE:
                        locationRequests.handle(msg);
                        break;

                    case LOCATION_MODE_CHANGED:
                    case SET_LOCATION_ENABLED:
                    case LOCATION_PROVIDERS_ALLOWED_CHANGED:
                    case PROVIDER_ENABLED_CHANGED:
                        settingsHandler.onMessage(msg);
                        break;

                    case XTRA:
                        xtraHandler.handleXtra(msg);
                        break;

                    // data listener
                    case ADD_DATA_LISTENER:
                        dataListeners.addListener(extra);
                        break;
                    case REMOVE_DATA_LISTENER:
                        dataListeners.removeListener(extra);
                        break;

                    case START_BATCH:
                    case STOP_BATCH:
                    case FLUSH:
                        batchHandler.handleBatch(msg);
                        break;

                    case UPDATE_REQUIREMENTS:
                    case NAVIGATING:
                        // These types are dropped until setCallback has created the handler.
                        if (callbackHandler != null)
                            callbackHandler.handle(msg);
                        break;

                    default:
                        //no action
                        break;

                }
            } else if (msgType == 200) {
                requestHandler.handle(msg.arg1, msg.getData());
            } else if (msgType == 300) {
                mobileSettings.onMessage(context, msg);
            }
        } catch (Throwable t) {
            LocLogger.error(TAG, "sendMessage " + msgType, t);
        }
    }

    /**
     * Replaces any earlier handler and reads locationRequests, so it depends on initialize having
     * assigned that field.
     */
    @Override
    public void setCallback(LocationCallback callback) {
        LocLogger.debug(TAG, "setCallback");
        callbackHandler = new CallbackHandler(locationRequests, callback);
    }
}
