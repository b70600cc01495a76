package bobo.livevideochat.randomvideocall.Response;

import java.util.List;

/** Answer of /user/GetProfileDetail. status: 1 online, 2 in a call, 0 offline. */
public class BoboRes_Profile {
    public boolean success;
    public String message;
    public Data data;
    /**
     * Sits outside data, at the answer's top level.
     */
    public FollowersCounts followersCounts;

    public static class Data {
        public String name;
        public String nickname;
        public String gender;
        public int age;
        public String location;
        /**
         * Uses the codes in the class comment. It is an int here but a string in
         * BoboRes_VideoCallHistory.
         */
        public int status;
        public List<Profilepic> profilepics;
        public int coins;
        public String about;
        public List<String> interests;
    }

    /** One uploaded picture: a file name under the upload URL, or a full URL. */
    public static class Profilepic {
        public String profilepic;
    }

    public static class FollowersCounts {
        public int followers;
        public int following;
    }
}
