// Stand-in for the mediation core's splash dismiss info (ad service; not the real SDK).
package com.torvolia.splashad.api;

public class TUSplashAdExtraInfo {
}
