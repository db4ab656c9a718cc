// Stand-in for the platform location service's message types (the host program is not rebuilt here).
package service.api;

/**
 * Kinds of location event the platform hands to the component; the ordinal is Message.what.
 */
public enum MessageType {
    LOCATION_REQUEST,
    LOCATION_REMOVE,
    FOREGROUND_CHANGED,
    LOCATION_UPDATE,
    LOCATION_MODE_CHANGED,
    SET_LOCATION_ENABLED,
    LOCATION_PROVIDERS_ALLOWED_CHANGED,
    PROVIDER_ENABLED_CHANGED,
    XTRA,
    ADD_DATA_LISTENER,
    REMOVE_DATA_LISTENER,
    START_BATCH,
    STOP_BATCH,
    FLUSH,
    UPDATE_REQUIREMENTS,
    NAVIGATING
}
