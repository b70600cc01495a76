package bobo.livevideochat.randomvideocall.Response;

/** Answer of /coins/SaveCrownUser; the spin screen reads nothing from it. */
public class BoboRes_Crown {
}
