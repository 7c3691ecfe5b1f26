/*
 * Base activity that links a search box to a filterable adapter. Each text change re-runs the
 * adapter's filter with the full current text.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Filterable;

public abstract class SearchActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The adapter is captured once, when this is called. An adapter set up later needs its own
     * call to attachSearch.
     */
    protected void attachSearch(EditText editText, final Filterable adapter) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the adapter is null, typing does nothing and no error is raised.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }
        });
    }
}
