/*
 * Carries the application id that the server returns inside data.
 */
package bobo.livevideochat.randomvideocall.Response;

/** Answer of /user/GetApplication. */
public class BoboRes_Application {
    public Data data;

    public static class Data {
        public int applicationid;
    }
}
