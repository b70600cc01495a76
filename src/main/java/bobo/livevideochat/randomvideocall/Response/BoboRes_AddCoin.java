package bobo.livevideochat.randomvideocall.Response;

/** Answer of /coins/AddCoinsHistoryToProfile. */
public class BoboRes_AddCoin {
    /**
     * A missing key leaves it false, the Java default.
     */
    public boolean success;
}
