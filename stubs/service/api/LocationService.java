// Stand-in for the platform location service's plug-in type (the host program is not rebuilt here).
package service.api;

import android.os.Message;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * What the platform calls on the component it loads: events, its callback, and dump requests.
 */
public interface LocationService {
    void sendMessage(Message msg);

    void setCallback(LocationCallback callback);

    void dump(FileDescriptor fd, PrintWriter pw, String[] args);

    abstract class ServiceBase implements LocationService {
    }
}
