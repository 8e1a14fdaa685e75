/*
 * Returns a non-null reference unchanged; a null one throws NullPointerException carrying
 * String.valueOf(errorMessage).
 */
package net.symemex.android.utils.guard;

import android.support.annotation.Nullable;

final class NullChecks {

    static <T> T requireNonNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

}
