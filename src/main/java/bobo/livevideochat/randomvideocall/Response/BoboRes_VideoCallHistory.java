package bobo.livevideochat.randomvideocall.Response;

import java.util.List;

/** Answer of /call/GetAllVideoCallHistory: the people this user was in a call with. */
public class BoboRes_VideoCallHistory {
    /**
     * This answer has no success flag. Null when it has no data key.
     */
    public List<Datum> data;

    public static class Datum {
        public int profileid;
        public String name;
        public String nickname;
        public String gender;
        public int age;
        public String location;
        public String about;
        /** "1" online, "2" in a call, "0" offline. */
        public String status;
        /**
         * Same picture type as profile answers, so file names and full URLs both occur.
         */
        public List<BoboRes_Profile.Profilepic> profilepics;
    }
}
