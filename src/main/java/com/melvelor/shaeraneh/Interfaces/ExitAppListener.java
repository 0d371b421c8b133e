/*
 * Single-method callback, onExit, with no arguments and no result.
 */
package com.melvelor.shaeraneh.Interfaces;

public interface ExitAppListener {

    void onExit();
}
