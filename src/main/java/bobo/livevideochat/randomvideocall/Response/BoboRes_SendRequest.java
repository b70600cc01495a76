package bobo.livevideochat.randomvideocall.Response;

/** Answer of /follower/SendFollowRequest; the profile screen reads only success. */
public class BoboRes_SendRequest {
    /**
     * Also false when the answer lacks the key.
     */
    public boolean success;
}
