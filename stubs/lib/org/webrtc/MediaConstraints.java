// Stand-in for WebRTC's MediaConstraints: no constraints are read by the stand-in.
package org.webrtc;

/**
 * Has no mandatory or optional lists, unlike WebRTC's MediaConstraints.
 */
public class MediaConstraints {
}
