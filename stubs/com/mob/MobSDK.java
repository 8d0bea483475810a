// Plain stand-in for the host push SDK's consent entry: only the members this app calls.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted) {
    }
}
