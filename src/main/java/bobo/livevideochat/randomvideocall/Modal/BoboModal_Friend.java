package bobo.livevideochat.randomvideocall.Modal;

/**
 * One row of the friend list (/follower/GetFriendList): the other person, and the friend request
 * between sprofileid (sender) and rprofileid (receiver); friendstatus 1 = friends, 0 = requested.
 */
public class BoboModal_Friend {
    private int profileid;
    private int sprofileid;
    private int rprofileid;
    private int friendstatus;
    private int status;
    private int totalstar;
    private int age;
    private String name;
    private String nickname;
    private String gender;
    private String location;
    private String about;
    private String profilepic;

    public int getProfileid() {
        return profileid;
    }

    public int getSprofileid() {
        return sprofileid;
    }

    public int getRprofileid() {
        return rprofileid;
    }

    public int getFriendstatus() {
        return friendstatus;
    }

    /**
     * The only setter. Every other field keeps the value parsed from the reply.
     */
    public void setFriendstatus(int friendstatus) {
        this.friendstatus = friendstatus;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalstar() {
        return totalstar;
    }

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    /** "null" when there is none, which the adapter checks for. */
    public String getAbout() {
        return "" + about;
    }

    /** "" when there is no picture, which the adapter checks for. */
    public String getProfilepic() {
        return profilepic == null ? "" : profilepic;
    }
}
