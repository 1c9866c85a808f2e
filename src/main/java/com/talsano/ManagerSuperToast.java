package com.talsano;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SuperCardToasts on show, so that SuperToast.cancelAllSuperToasts can remove them all.
 */
public class ManagerSuperToast {
    private static ManagerSuperToast sInstance;

    private final List<SuperCardToast> mShowing = new ArrayList<SuperCardToast>();

    private ManagerSuperToast() {
    }

    public static synchronized ManagerSuperToast getInstance() {
        if (sInstance == null) {
            sInstance = new ManagerSuperToast();
        }
        return sInstance;
    }

    void add(SuperCardToast toast) {
        mShowing.add(toast);
    }

    void remove(SuperCardToast toast) {
        mShowing.remove(toast);
    }

    /** Removes every card toast on show. */
    public void clearQueue() {
        for (SuperCardToast toast : new ArrayList<SuperCardToast>(mShowing)) {
            toast.dismiss();
        }
    }
}
