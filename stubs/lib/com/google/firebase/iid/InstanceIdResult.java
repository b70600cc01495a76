// Stand-in for Firebase Instance ID's InstanceIdResult (the served SDK would reach Firebase's service): the token only.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
