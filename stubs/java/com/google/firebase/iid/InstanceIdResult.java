// Stand-in for Firebase Instance ID's result type (see FirebaseInstanceId in this folder).
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Firebase's result also has getId().
     */
    String getToken();
}
