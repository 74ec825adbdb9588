// Stand-in for Vungle's SDK (an ad service, not rebuilt here): ad orientation.
package com.vungle.publisher;

public enum Orientation {
    autoRotate,
    matchVideo
}
