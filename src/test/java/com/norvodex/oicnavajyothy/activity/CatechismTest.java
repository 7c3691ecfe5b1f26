/*
 * Tests the parent's catechism record, the teacher's class list with its roll, lesson and download
 * actions, and the useful downloads tile. Teacher screens start empty and load their lists only
 * when reloadData is tapped, which loadedRoll and the tests do after each launch. Each test
 * changes the portal's tables or replies, such as removing rows, changing a user's fields,
 * replacing an action's answer or moving the catechism year. This reaches empty lists, unreadable
 * or failed replies, query characters in a password, a closed roll and a refused save. Rows are
 * read afresh after each tap, through CatechismSupport's helpers.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatechismTest extends CatechismSupport {

    /** Logs the teacher in, opens the class list and taps one of a class's three actions. */
    private static Intent teacherTaps(int position, int action) {
        // The class list shows one row per class the teacher holds; each row has buttons for roll,
        // lessons and downloads.
        TeacherCatechismFamilyActivity classes = openTile("T4001", "teacher1", "Catechism", TeacherCatechismFamilyActivity.class);
        row(classes, R.id.lv_lessions, position).findViewById(action).performClick();
        // Returns the intent the tap started, so a test can launch the target screen itself or
        // launch it again later.
        return nextStarted(classes);
    }

    /**
     * A roll screen starts with no adapter; reloadData loads the students, and rowsOf waits until
     * they arrive.
     */
    private static TeacherCatechismRollActivity loadedRoll(Intent intent) {
        TeacherCatechismRollActivity roll = launch(TeacherCatechismRollActivity.class, intent);
        click(roll, R.id.reloadData);
        rowsOf(roll, R.id.lv_detail);
        return roll;
    }

    private static CheckBox mark(TeacherCatechismRollActivity roll, int position) {
        // The row is inflated afresh on each call, so a checkbox from an earlier call is not the
        // one a later call returns.
        return row(roll, R.id.lv_detail, position).findViewById(R.id.cb_mark);
    }

    @Test
    public void parentSeesTheChildrensRecordAndFromItTheLessonsAndDownloads() {
        CatechismActivity screen = openTile("F1001", "family1", "Catechism", CatechismActivity.class);
        // The family has two children in catechism, one group each.
        assertEquals(2, groupsOf(screen, R.id.expview_catechism).getGroupCount());
        assertEquals("Anna Joseph", text(group(screen, R.id.expview_catechism, 0), R.id.listTitle));
        // Thomas has no photo: drawn into Anna's row, the row shows none
        View recycled = groupsOf(screen, R.id.expview_catechism).getGroupView(1, false,
                group(screen, R.id.expview_catechism, 0), screen.findViewById(R.id.expview_catechism));
        assertEquals(View.GONE, recycled.findViewById(R.id.iv_profile).getVisibility());
        View anna = child(screen, R.id.expview_catechism, 0, 0);
        // Class, division and medium sit in separate views and are joined here with spaces.
        assertEquals("5 A English", text(anna, R.id.tv_class) + " " + text(anna, R.id.tv_division) + " " + text(anna, R.id.tv_medium));
        // Absences come in two counts, followed by the marks and the total marks.
        assertEquals("1 0 45 88", text(anna, R.id.tv_absent) + " " + text(anna, R.id.tv_absent2) + " "
                + text(anna, R.id.marks) + " " + text(anna, R.id.tv_totalmarks));
        assertEquals("Sr. Lissy Jose", text(anna, R.id.tv_teachername));
        // the second child's class has a lesson but no downloads
        View thomas = child(screen, R.id.expview_catechism, 1, 0);
        // The lesson and download links are hidden by their containers, so the container's
        // visibility is what is asserted.
        assertEquals(View.VISIBLE, ((View) thomas.findViewById(R.id.tv_lession).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) thomas.findViewById(R.id.tv_download).getParent()).getVisibility());

        anna.findViewById(R.id.phoneBtn).performClick();
        assertEquals("tel:+919847000004", nextStarted(screen).getDataString());

        anna.findViewById(R.id.tv_lession).performClick();
        Intent lessons = nextStarted(screen);
        // The parent's lesson link passes the child's class as a parcelable TeacherClass, the same
        // object the teacher's screens receive.
        TeacherClass taught = lessons.getParcelableExtra("extra_object");
        assertEquals("5 A English", taught.getTeacherClass() + " " + taught.getSection() + " " + taught.getLang());
        TeacherCatechismLessionActivity lessonList = launch(TeacherCatechismLessionActivity.class, lessons);
        click(lessonList, R.id.reloadData);
        assertEquals(2, rowsOf(lessonList, R.id.lv_lessions).getCount());

        anna.findViewById(R.id.tv_download).performClick();
        TeacherCatechismDownloadsActivity downloads = launch(TeacherCatechismDownloadsActivity.class, nextStarted(screen));
        click(downloads, R.id.reloadData);
        assertEquals(2, rowsOf(downloads, R.id.lv_lessions).getCount());
    }

    @Test
    public void aParentWithNoChildrenSeesNoStudentsAdded() {
        // Removing index 0 twice removes the first two rows, because the second row moves up to
        // index 0 after the first removal.
        portal.table("catechismStudents").remove(0);
        portal.table("catechismStudents").remove(0);
        CatechismActivity screen = openTile("F1001", "family1", "Catechism", CatechismActivity.class);
        assertEquals(0, groupsOf(screen, R.id.expview_catechism).getGroupCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_entry).getVisibility());
        assertEquals("No students added", text(screen.findViewById(R.id.view_no_entry), R.id.tv_no_entry));
    }

    @Test
    public void aParentIsToldOfAnUnreadableEmptyOrFailedReply() {
        // A record with only a name yields no group, so the no-entry view shows once the progress
        // dialog closes.
        portal.on("Catechism", request -> "[{\"name\": \"Anna Joseph\"}]");
        CatechismActivity screen = openTile("F1001", "family1", "Catechism", CatechismActivity.class);
        waitUntil(() -> !screen.pDialog.isShowing() && screen.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        // A literal null reply then an exception are each survivable; only the exception produces
        // the network toast.
        portal.on("Catechism", request -> "null");
        click(screen, R.id.reloadData);
        waitUntil(() -> !screen.pDialog.isShowing());
        portal.on("Catechism", request -> {
            throw new IllegalStateException("down");
        });
        click(screen, R.id.reloadData);
        waitUntil(() -> !screen.pDialog.isShowing()
                && "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTeacherWithoutPhotoShowsInTheChildsRecord() {
        // An empty photo field must not hide the teacher's name in the child's record.
        portal.first("users", "username", "T4001").addProperty("photo", "");
        CatechismActivity screen = openTile("F1001", "family1", "Catechism", CatechismActivity.class);
        assertEquals("Sr. Lissy Jose", text(child(screen, R.id.expview_catechism, 0, 0), R.id.tv_teachername));
    }

    @Test
    public void aClassWithANullFieldIsListed() {
        // A null section still yields one class row.
        portal.on("TeacherCatechism", request -> "[{\"class\": \"5\", \"section\": null, \"lang\": \"English\"}]");
        TeacherCatechismFamilyActivity classes = openTile("T4001", "teacher1", "Catechism", TeacherCatechismFamilyActivity.class);
        assertEquals(1, rowsOf(classes, R.id.lv_lessions).getCount());
    }

    @Test
    public void aTeacherWithAPasswordWithQuerySignsLoadsTheRoll() {
        // The plus and ampersand are query characters: sent unencoded, the plus would read as a
        // space and the ampersand would split the parameter, so loading the roll shows the
        // password reached the portal intact.
        portal.first("users", "username", "T4001").addProperty("password", "faith+hope&love");
        TeacherCatechismFamilyActivity classes = openTile("T4001", "faith+hope&love", "Catechism", TeacherCatechismFamilyActivity.class);
        row(classes, R.id.lv_lessions, 0).findViewById(R.id.tv_roll).performClick();
        assertEquals(3, rowsOf(loadedRoll(nextStarted(classes)), R.id.lv_detail).getCount());
    }

    @Test
    public void teacherSeesTheClassesAndEachClassLoadsItsListsOnReload() {
        TeacherCatechismFamilyActivity classes = openTile("T4001", "teacher1", "Catechism", TeacherCatechismFamilyActivity.class);
        assertEquals(2, rowsOf(classes, R.id.lv_lessions).getCount());
        View first = row(classes, R.id.lv_lessions, 0);
        assertEquals("5 A English", text(first, R.id.tv_class) + " " + text(first, R.id.tv_division) + " " + text(first, R.id.tv_medium));

        first.findViewById(R.id.tv_roll).performClick();
        TeacherCatechismRollActivity roll = launch(TeacherCatechismRollActivity.class, nextStarted(classes));
        first.findViewById(R.id.tv_lession).performClick();
        TeacherCatechismLessionActivity lessons = launch(TeacherCatechismLessionActivity.class, nextStarted(classes));
        first.findViewById(R.id.tv_download).performClick();
        TeacherCatechismDownloadsActivity downloads = launch(TeacherCatechismDownloadsActivity.class, nextStarted(classes));
        // Until reloadData is tapped none of the three screens has an adapter.
        assertNull(((android.widget.ListView) roll.findViewById(R.id.lv_detail)).getAdapter());
        assertNull(((android.widget.ListView) lessons.findViewById(R.id.lv_lessions)).getAdapter());
        assertNull(((android.widget.ListView) downloads.findViewById(R.id.lv_lessions)).getAdapter());

        click(roll, R.id.reloadData);
        click(lessons, R.id.reloadData);
        click(downloads, R.id.reloadData);
        assertEquals(3, rowsOf(roll, R.id.lv_detail).getCount());
        assertEquals(2, rowsOf(lessons, R.id.lv_lessions).getCount());
        assertEquals(2, rowsOf(downloads, R.id.lv_lessions).getCount());
    }

    @Test
    public void rollCallStoresTheMarksAndTheNextLoadShowsThem() {
        Intent intent = teacherTaps(0, R.id.tv_roll);
        TeacherCatechismRollActivity roll = loadedRoll(intent);
        assertEquals("Anna Joseph", text(row(roll, R.id.lv_detail, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, roll.findViewById(R.id.saveBtn).getVisibility());
        // The stored roll marks only the second student absent, so the boxes start from it.
        assertFalse(mark(roll, 0).isChecked());
        assertTrue(mark(roll, 1).isChecked());
        mark(roll, 0).setChecked(true);
        mark(roll, 1).setChecked(false);

        // The SMS button drafts an absence message to the student's parent, beginning with the
        // student's name.
        row(roll, R.id.lv_detail, 0).findViewById(R.id.smsBtn).performClick();
        Intent sms = nextStarted(roll);
        assertEquals("smsto:+919847000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Dear Parents,\nAnna Joseph is absent today."));

        click(roll, R.id.saveBtn);
        alert("Selected Students will be marked Absent").getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Swapping the two marks still leaves one of three students absent, which the toast
        // counts.
        waitUntil(() -> "Attendance saved: 1 of 3 absent.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(roll.isFinishing());

        // Launching again with the same intent reloads from the portal, so the boxes reflect the
        // saved marks.
        TeacherCatechismRollActivity again = loadedRoll(intent);
        assertTrue(mark(again, 0).isChecked());
        assertFalse(mark(again, 1).isChecked());
        assertFalse(mark(again, 2).isChecked());
    }

    @Test
    public void aDroppedRollCallSaysSoAndStaysOpen() {
        TeacherCatechismRollActivity roll = loadedRoll(teacherTaps(0, R.id.tv_roll));
        // NaN is no JSON number: the portal cannot write the answer and drops the connection
        portal.on("RollListsSubmit", request -> Double.NaN);
        click(roll, R.id.saveBtn);
        ok("Selected Students will be marked Absent");
        waitUntil(() -> "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        // After the dropped save the roll stays open with its marks, so saving again is possible.
        assertFalse(roll.isFinishing());
    }

    @Test
    public void rollCallIsReadOnlyOffClassDaysAndRefusedForAnotherTeachersClass() {
        Intent intent = teacherTaps(0, R.id.tv_roll);
        // Moving the year's end before the class days makes the roll read-only: Save is hidden and
        // the boxes are disabled.
        JsonObject year = portal.first("catechismYears", "parish_id", "11");
        year.addProperty("end", "24-11-2018");
        TeacherCatechismRollActivity closed = loadedRoll(intent);
        assertEquals(View.GONE, closed.findViewById(R.id.saveBtn).getVisibility());
        assertFalse(mark(closed, 0).isEnabled());

        year.addProperty("end", "31-03-2019");
        TeacherCatechismRollActivity roll = loadedRoll(intent);
        // The class is given to another teacher after the roll loaded, so only the portal can
        // refuse the save.
        portal.first("catechismClasses", "class", "5").addProperty("teacher", "T4002");
        mark(roll, 0).setChecked(true);
        click(roll, R.id.saveBtn);
        alert("Selected Students will be marked Absent").getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "You do not teach this class.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save added nothing to the single stored roll.
        assertEquals(1, portal.table("catechismRolls").size());
    }

    @Test
    public void lessonsExpandAndCollapse() {
        TeacherCatechismLessionActivity lessons = launch(TeacherCatechismLessionActivity.class, teacherTaps(0, R.id.tv_lession));
        click(lessons, R.id.reloadData);
        View first = row(lessons, R.id.lv_lessions, 0);
        assertEquals("Sunday 25, 18-11-2018", text(first, R.id.tv_title));
        assertEquals("The Good Samaritan", text(first, R.id.tv_title_content));
        assertEquals("Fr. George Kurian", text(first, R.id.tv_author));
        // Lesson rows start collapsed, with their details hidden.
        assertEquals(View.GONE, first.findViewById(R.id.ll_child).getVisibility());

        // Tapping the outer layout toggles only that row; the row is fetched again to see the
        // change.
        first.findViewById(R.id.ll_outer).performClick();
        View open = row(lessons, R.id.lv_lessions, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.ll_child).getVisibility());
        assertEquals("Read Luke 10:25-37. Who is my neighbour?", text(open, R.id.tv_details));
        assertEquals(View.GONE, row(lessons, R.id.lv_lessions, 1).findViewById(R.id.ll_child).getVisibility());

        // A second tap on the same row collapses it again.
        open.findViewById(R.id.ll_outer).performClick();
        assertEquals(View.GONE, row(lessons, R.id.lv_lessions, 0).findViewById(R.id.ll_child).getVisibility());
    }

    @Test
    public void catechismAndUsefulDownloadsOpenTheirFiles() {
        TeacherCatechismDownloadsActivity downloads = launch(TeacherCatechismDownloadsActivity.class, teacherTaps(0, R.id.tv_download));
        click(downloads, R.id.reloadData);
        View first = row(downloads, R.id.lv_lessions, 0);
        assertEquals("Class 5 textbook", text(first, R.id.tv_title));
        first.findViewById(R.id.ll_outer).performClick();
        // The opened download row shows the class and language as its details.
        assertEquals("5, English", text(row(downloads, R.id.lv_lessions, 0), R.id.tv_details));
        first.findViewById(R.id.tv_download).performClick();
        Intent doc = nextStarted(downloads);
        // The download button opens the file's portal URL in a viewer rather than downloading it.
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals(portal.base() + "/files/catechism/class5-textbook.html", doc.getDataString());

        DownloadActivity useful = openTile("F1001", "family1", "Useful Downloads", DownloadActivity.class);
        // The tile's title is drawn in the window's header view, found through the decor view.
        assertEquals("Useful Downloads", text(useful.getWindow().getDecorView(), R.id.tv_menu_name));
        assertEquals(2, rowsOf(useful, R.id.lv_downloads).getCount());
        // the second has no file to download
        assertEquals(View.GONE, row(useful, R.id.lv_downloads, 1).findViewById(R.id.btn_download).getVisibility());
        row(useful, R.id.lv_downloads, 0).findViewById(R.id.btn_download).performClick();
        assertEquals(portal.base() + "/files/catechism/marriage-course.html", nextStarted(useful).getDataString());
    }

    @Test
    public void emptyDownloadListsShowTheNoEntryView() {
        // The second class has no downloads, so its screen shows the no-entry view after reload.
        TeacherCatechismDownloadsActivity downloads = launch(TeacherCatechismDownloadsActivity.class, teacherTaps(1, R.id.tv_download));
        click(downloads, R.id.reloadData);
        waitUntil(() -> downloads.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);

        // Removing index 1 before index 0 keeps both indices valid while the table shrinks.
        portal.table("usefulDownloads").remove(1);
        portal.table("usefulDownloads").remove(0);
        DownloadActivity useful = openTile("F1001", "family1", "Useful Downloads", DownloadActivity.class);
        waitUntil(() -> useful.findViewById(R.id.view_no_entry).getVisibility() == View.VISIBLE);
        // With nothing to show the list is never given an adapter.
        assertNull(((android.widget.ListView) useful.findViewById(R.id.lv_downloads)).getAdapter());
    }
}
