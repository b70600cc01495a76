package bobo.livevideochat.randomvideocall.Supportive;

/**
 * Server addresses: the REST API, the socket.io server, and the base URLs of uploaded files and
 * stickers, all on the server stand-in on this machine.
 */
public class Bobo_Constant {
    public static final String api = "http://127.0.0.1:18080";
    public static final String socketUrl = "http://127.0.0.1:18081";
    /**
     * Uploaded pictures, live pictures and chat media all share this one /uploads/ folder.
     */
    public static final String profileImage = api + "/uploads/";
    public static final String liveProfileImage = profileImage;
    public static final String chatGallreyImageVideo = profileImage;
    public static final String productImage = api + "/products/";
    public static final String testStickerImage = api + "/stickers/";
}
