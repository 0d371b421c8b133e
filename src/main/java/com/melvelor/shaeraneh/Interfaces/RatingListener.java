/*
 * Two no-argument callbacks, onSubmitRating and onCancel, that an implementer supplies together.
 */
package com.melvelor.shaeraneh.Interfaces;

public interface RatingListener {

    void onSubmitRating();

    void onCancel();
}
