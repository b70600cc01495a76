package bobo.livevideochat.randomvideocall.Response;

/** Answer of /coins/SaveCrownUser; the spin screen reads only success. */
public class BoboRes_Crown {
    /**
     * Stays false if the answer lacks the key.
     */
    public boolean success;
}
