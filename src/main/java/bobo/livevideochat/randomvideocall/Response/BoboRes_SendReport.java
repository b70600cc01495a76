/*
 * Holds the report outcome: a success flag and the server's message.
 */
package bobo.livevideochat.randomvideocall.Response;

/** Answer of /user/SendReport. */
public class BoboRes_SendReport {
    public boolean success;
    public String message;
}
