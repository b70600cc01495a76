/*
 * Maps two lists in data: the people following this user and the people this user follows, each as
 * a flat profile row.
 */
package bobo.livevideochat.randomvideocall.Response;

import java.util.List;

/** Answer of /follower/GetFollowerFollowing: who follows this user and whom it follows. */
public class BoboRes_Following {
    public boolean success;
    public Data data;

    public static class Data {
        public List<Follower> followers;
        public List<Following> following;
    }

    public static class Follower {
        public int profileid;
        public String name;
        public String nickname;
        public String gender;
        public int age;
        public String location;
        public String about;
        public int status;
        /**
         * A follower row carries a list of pictures, while a following row carries one profilepic
         * string.
         */
        public List<BoboRes_Profile.Profilepic> profilepics;
    }

    public static class Following {
        public int profileid;
        public String name;
        public String nickname;
        public String gender;
        public int age;
        public String location;
        public String about;
        public int status;
        public String profilepic;
    }
}
