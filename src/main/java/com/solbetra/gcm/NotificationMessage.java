package com.solbetra.gcm;

/**
 * Push payload from the "notification" extra, parsed by Gson in GcmIntentService.
 * Only type "notification" is shown.
 */
public class NotificationMessage {
    /**
     * Gson fills these fields from the matching JSON keys; a missing key leaves a String null.
     */
    private String type;
    private String title;
    private String message;
    private String uri;
    /**
     * Notification id; a message with the same id replaces the shown one. Primitive, so a payload
     * without an id gives 0 instead of null.
     */
    private long id;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUri() {
        return uri;
    }

    public long getId() {
        return id;
    }
}
