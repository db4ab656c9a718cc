// Stand-in for the platform location service's callback type (the host program is not rebuilt here).
package service.api;

import android.os.Message;

/**
 * Carries the component's answers back to the platform.
 */
public interface LocationCallback {
    void sendMessage(Message msg);
}
