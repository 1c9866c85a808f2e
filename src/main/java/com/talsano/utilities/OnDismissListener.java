package com.talsano.utilities;

/**
 * Told once when a toast goes away, whether by its time running out or by a dismiss.
 */
public interface OnDismissListener {
    void onDismiss();
}
