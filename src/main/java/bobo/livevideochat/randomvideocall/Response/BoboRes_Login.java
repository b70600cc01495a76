package bobo.livevideochat.randomvideocall.Response;

/** Answer of /user/login: the profile just made or found. */
public class BoboRes_Login {
    public boolean success;
    public Data data;

    public static class Data {
        /**
         * An int here; mApp turns the stored id into a string for the socket.
         */
        public int profileid;
        public String name;
        public String gender;
        public String referencecode;
    }
}
