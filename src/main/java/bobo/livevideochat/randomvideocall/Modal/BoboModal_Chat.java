package bobo.livevideochat.randomvideocall.Modal;

/**
 * One chat room of the chat list (/chat/GetChatList), with the other person's details and the
 * last message; chatdatetime is a Unix time stamp in seconds, as text.
 */
public class BoboModal_Chat {
    private String chatroomid;
    private String roomcreatorprofileid;
    private String roomjoinprofileid;
    private String name;
    private String nickname;
    private String profilepic;
    private int status;
    private String type;
    private String chatmessage;
    /**
     * Seconds as text. Multiply by 1000 for Java time, e.g. "1700000000" gives 1700000000000 ms.
     */
    private String chatdatetime;
    private String unread;

    public String getChatroomid() {
        return chatroomid;
    }

    public String getRoomcreatorprofileid() {
        return roomcreatorprofileid;
    }

    public String getRoomjoinprofileid() {
        return roomjoinprofileid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getChatmessage() {
        return chatmessage;
    }

    public String getChatdatetime() {
        return chatdatetime;
    }

    public String getUnread() {
        return unread;
    }
}
