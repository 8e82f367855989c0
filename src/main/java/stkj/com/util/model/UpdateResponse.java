/*
 * Plain Gson-mapped holders nested as in the JSON; a key missing from the answer leaves its field
 * null, 0 or false.
 */
package stkj.com.util.model;

/**
 * The update server's answer, read by Gson: {"data":{"update":{...}}}.
 */
public class UpdateResponse {
    public Data data;

    public static class Data {
        public UpdateInfo update;
    }

    public static class UpdateInfo {
        public UpdateStatus status;
        public int versionCode;
        public boolean forceUpdate;
        public String message;
        public String downloadUrl;
    }

    /**
     * Download progress of the update: bytes in all and bytes already downloaded.
     */
    public static class UpdateStatus {
        public long total;
        public long downloaded;
    }
}
