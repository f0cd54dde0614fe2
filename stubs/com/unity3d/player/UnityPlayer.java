// Stand-in for the Unity engine's player (the engine is not rebuilt here): only the static field
// that the project's code reads. The host sets it to the activity that shows the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
