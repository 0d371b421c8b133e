/*
 * Single-method callback, onCancel, with no arguments and no result.
 */
package com.melvelor.shaeraneh.Interfaces;

public interface ICustomDl {

    void onCancel();

}
