/*
 * Callback contract from list adapters to their host for loading state, item clicks and deletions.
 */
package com.norvodex.oicnavajyothy.activity;

import android.view.View;

public interface AdapterCommunication {
    default void loading(boolean loading) {}
    void onViewClicked(View v, Object object, int position);
    void onItemDelete(int deletePosition);
}
