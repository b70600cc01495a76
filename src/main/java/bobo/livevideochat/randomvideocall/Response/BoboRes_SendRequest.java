package bobo.livevideochat.randomvideocall.Response;

/** Answer of /follower/SendFollowRequest; the profile screen reads nothing from it. */
public class BoboRes_SendRequest {
}
