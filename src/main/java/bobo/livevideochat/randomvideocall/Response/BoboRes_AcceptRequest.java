/*
 * Holds only whether the server accepted the friend request.
 */
package bobo.livevideochat.randomvideocall.Response;

/** Answer of /follower/VerifyFriendRequest. */
public class BoboRes_AcceptRequest {
    public boolean success;
}
