/*
 * Holds a device id and a device name. Both start null.
 */
package app.tfs.web.responses;

public class LastUsedDeviceResponse {
    public String device_id;
    public String device_name;
}
