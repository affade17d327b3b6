/*
 * Stand-in for the QuickBlox chat SDK (not served here): the answer to a call. The in-process
 * service posts every answer to the main looper.
 */
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

public interface QBEntityCallback<T> {

    void onSuccess(T result, Bundle bundle);

    void onError(QBResponseException e);
}
