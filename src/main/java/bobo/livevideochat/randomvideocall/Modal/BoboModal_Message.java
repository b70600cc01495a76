package bobo.livevideochat.randomvideocall.Modal;

/**
 * One chat message (/chat/GetMessages, socket newmessage): username is the sender's profile id,
 * type is "msg", "gs", "image" or "video", dateTime a Unix time stamp in seconds.
 */
public class BoboModal_Message {
    private String username;
    private String type;
    private String msg;
    /**
     * Seconds, not milliseconds: Bobo_General.getDateFromUnixTimeStemp multiplies by 1000 before
     * it formats.
     */
    private long dateTime;

    public String getUsername() {
        return username;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public long getDateTime() {
        return dateTime;
    }
}
