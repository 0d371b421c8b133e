// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
package com.appbrain.i.c.j;

public enum d {
    USER_COMEBACK
}
