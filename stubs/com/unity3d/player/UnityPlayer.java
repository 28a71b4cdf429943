// Stand-in for the Unity engine's player: a message to a game object's method is only logged,
// as no engine runs here.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity's player calls the method on the game object in the running scene, while this stub
        // only writes a line tagged Unity.
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
