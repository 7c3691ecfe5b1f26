/*
 * Tests the Guidelines screen reached by a priest's home tile. Each row starts collapsed and
 * expands when its outer area is tapped. An expanded row shows the description and a download
 * button, and that button opens the attachment's portal URL with an ACTION_VIEW intent.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideLinesActivityTest extends MediaSupport {

    @Test
    public void itemsExpandAndTheAttachmentOpensByIntent() {
        GuideLinesActivity guidelines = openTile("P2001", "priest1", "Guidelines", GuideLinesActivity.class);
        ListView list = list(guidelines, R.id.lv_downloads, 2);
        View first = row(list, 0);
        assertEquals("Marriage preparation", text(first, R.id.tv_title));
        assertEquals(View.GONE, first.findViewById(R.id.ll_child).getVisibility());
        // A collapsed row shows the "down" arrow, checked by the resource the drawable was created
        // from.
        assertEquals(R.drawable.down, shadowOf(((android.widget.ImageView) first.findViewById(R.id.iv_expand)).getDrawable()).getCreatedFromResId());

        first.findViewById(R.id.ll_outer).performClick();
        // The row is fetched again so that the view shows the expanded state.
        View expanded = row(list, 0);
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.ll_child).getVisibility());
        assertEquals("Couples attend the pre-marriage course six months ahead.", text(expanded, R.id.tv_description));
        expanded.findViewById(R.id.btn_download).performClick();
        Intent view = nextStarted(guidelines);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(portal.base() + "/files/media/guideline-marriage.html", view.getDataString());

        // no attachment, no download
        View second = row(list, 1);
        // A guideline without an attachment hides the download button, and a click on it starts
        // nothing.
        assertEquals(View.GONE, second.findViewById(R.id.btn_download).getVisibility());
        second.findViewById(R.id.btn_download).performClick();
        assertNull(shadowOf(guidelines).getNextStartedActivity());
    }
}
