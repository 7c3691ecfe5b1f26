/*
 * Tests the family profile screen and the edit screen it opens, against the portal fixture.
 * openProfile logs in, picks Profile from the home screen's More popup and launches the recorded
 * intent. edit taps a row's Edit link and launches the edit screen from the recorded
 * start-for-result. returnTo hands the edit screen's result back so the profile reloads. Tests
 * then compare member rows and the fixture's members table, which the edit screen changes through
 * the portal.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.PortalSupport;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends PortalSupport {

    /** Logs in and opens More, then Profile, on the home screen. */
    private static MyProfileActivity openProfile() {
        return openProfile("family1");
    }

    /**
     * Takes the password so that tests which change the stored password can log in with the new
     * one.
     */
    private static MyProfileActivity openProfile(String password) {
        HomeActivity home = login("F1001", password);
        home.findViewById(R.id.iv_more).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a view containing android.R.id.list,
        // and both shapes are handled.
        ListView menu = popup.findViewById(android.R.id.list) == null ? (ListView) popup : popup.findViewById(android.R.id.list);
        // The menu is searched by label, not by position, so reordering its entries does not break
        // the helper.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Profile".equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // The profile activity is only recorded as started, so it is launched from that intent.
        // The helper then waits for the members list to get its adapter, which happens once the
        // portal answers.
        MyProfileActivity profile = launch(MyProfileActivity.class, nextStarted(home));
        waitUntil(() -> members(profile).getAdapter() != null);
        return profile;
    }

    private static ListView members(MyProfileActivity profile) {
        return profile.findViewById(R.id.lv_members);
    }

    /**
     * Rows are read straight from the adapter as MemberModel, so position 0 is the first member
     * the portal returned.
     */
    private static MemberModel member(MyProfileActivity profile, int position) {
        return (MemberModel) members(profile).getAdapter().getItem(position);
    }

    /** Taps the row's "Edit" and opens the edit screen it starts. */
    private static EditProfileActivity edit(MyProfileActivity profile, int position) {
        ListView list = members(profile);
        // populateItems lays out the list's child views; without it the test list has no children
        // for getChildAt to find.
        shadowOf(list).populateItems();
        list.getChildAt(position).findViewById(R.id.tv_edit).performClick();
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The edit screen must be started for a result with the EDIT_PROFILE request code, which
        // returnTo later answers.
        assertEquals(AppConfig.RequestCode.EDIT_PROFILE, started.requestCode);
        return launch(EditProfileActivity.class, started.intent);
    }

    /** Hands the edit screen's result back to the profile, which reloads. */
    private static void returnTo(MyProfileActivity profile, EditProfileActivity edit) {
        // The result is read only once the edit screen is finishing, so it is the final one the
        // screen set.
        waitUntil(edit::isFinishing);
        // receiveResult delivers onActivityResult to the profile with the request intent, result
        // code and data the edit screen left.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * The title shows the family's name, and the list holds three members whose photo paths become
     * full URLs on the portal base. Editing the second member prefills email and phone from that
     * member's row.
     */
    @Test
    public void profileListsTheFamilyAndEditOpensThatMember() {
        MyProfileActivity profile = openProfile();
        assertEquals("Joseph Mathew", ((TextView) profile.findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals(3, members(profile).getAdapter().getCount());
        assertEquals(portal.base() + "/files/profile/member501.png", member(profile, 0).getPhoto());
        EditProfileActivity edit = edit(profile, 1);
        assertEquals("Edit Mary Joseph's profile", ((TextView) edit.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("mary.joseph@example.org", ((EditText) edit.findViewById(R.id.et_email)).getText().toString());
        assertEquals("9847000011", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
    }

    /**
     * A save must toast success and set RESULT_OK. Once the profile receives that result and
     * reloads, it must show the new email and phone.
     */
    @Test
    public void saveStoresEmailAndPhoneAndTheProfileShowsThem() {
        MyProfileActivity profile = openProfile();
        EditProfileActivity edit = edit(profile, 1);
        ((EditText) edit.findViewById(R.id.et_email)).setText("mary.j@example.org");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("9847000099");
        click(edit, R.id.saveBtn);
        waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        returnTo(profile, edit);
        // The wait is keyed on the email because the reload is asynchronous; the phone is checked
        // after it.
        waitUntil(() -> "mary.j@example.org".equals(member(profile, 1).getEmail()));
        assertEquals("9847000099", member(profile, 1).getPhone());
    }

    /**
     * With the '+' and '&' password, both the member list and the save must reach the portal
     * intact, which needs the password encoded in each request.
     */
    @Test
    public void aPasswordWithQuerySignsListsAndSavesTheProfile() {
        portal.first("users", "username", "F1001").addProperty("password", "faith+hope&love");
        MyProfileActivity profile = openProfile("faith+hope&love");
        assertEquals(3, members(profile).getAdapter().getCount());
        EditProfileActivity edit = edit(profile, 1);
        ((EditText) edit.findViewById(R.id.et_phone)).setText("9847000099");
        click(edit, R.id.saveBtn);
        waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * When the save gets no answer, the network toast shows and the edit screen stays open, so the
     * typed values are kept.
     */
    @Test
    public void saveWithoutAnAnswerSaysSoAndStays() {
        portal.on("UserProfileSubmit", request -> Double.NaN); // the portal closes the connection unanswered
        EditProfileActivity edit = edit(openProfile(), 1);
        click(edit, R.id.saveBtn);
        waitUntil(() -> "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    /**
     * A malformed email is refused locally with an alert, and the stored email is unchanged,
     * showing no request went out. An empty email is sent and stored as an empty string.
     */
    @Test
    public void badEmailIsRefusedBeforeSendingAndAnEmptyOneIsSent() {
        MyProfileActivity profile = openProfile();
        EditProfileActivity edit = edit(profile, 1);
        ((EditText) edit.findViewById(R.id.et_email)).setText("mary.example.org");
        click(edit, R.id.saveBtn);
        assertEquals("Please enter valid Email Id", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(edit.isFinishing());
        assertEquals("mary.joseph@example.org", portal.first("members", "member_id", "502").get("email").getAsString());

        ((EditText) edit.findViewById(R.id.et_email)).setText("");
        click(edit, R.id.saveBtn);
        waitUntil(edit::isFinishing);
        assertEquals("", portal.first("members", "member_id", "502").get("email").getAsString());
    }

    /**
     * Changing the stored password after login makes the save's credentials stale. The portal
     * refuses with its invalid-login message, and the member's phone stays as it was.
     */
    @Test
    public void portalRefusalIsShownAndNothingChanges() {
        MyProfileActivity profile = openProfile();
        EditProfileActivity edit = edit(profile, 1);
        portal.first("users", "username", "F1001").addProperty("password", "changed");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("9847000099");
        click(edit, R.id.saveBtn);
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9847000011", portal.first("members", "member_id", "502").get("phone").getAsString());
    }

    /**
     * Follows a photo change end to end: permission request, gallery pick, shrink to a cache file,
     * crop, upload and reload.
     */
    @Test
    public void newPhotoIsShrunkCroppedSquareAndUploaded() throws Exception {
        MyProfileActivity profile = openProfile();
        EditProfileActivity edit = edit(profile, 2);
        // without the permission the screen asks for it and opens no gallery
        click(edit, R.id.iv_change_image);
        // Robolectric records the permission request as an activity started for result, here with
        // code 200, the code the callbacks below pass back.
        assertEquals(200, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        String permission = asked.requestedPermissions[0];
        // a refusal is not asked again
        edit.onRequestPermissionsResult(200, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so the denial made the screen ask nothing
        // new.
        assertSame(asked, shadowOf(edit).getLastRequestedPermission());
        // Granting the permission in the shadow application before replaying the callback lets the
        // screen's own check pass, so it goes on to open the gallery.
        shadowOf(edit.getApplication()).grantPermissions(permission);
        edit.onRequestPermissionsResult(200, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // Request code 101 marks the gallery pick, started through a chooser whose EXTRA_INTENT is
        // a GET_CONTENT intent for images.
        assertEquals(101, gallery.requestCode);
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // the gallery hands back a content Uri of a 1600 x 900 picture
        Uri picked = Uri.parse("content://media/external/images/media/77");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB), "png", png);
        // The content resolver serves the generated PNG bytes under that Uri, so the screen can
        // open the picked picture as a stream.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decoding only the bounds of the cache file, named after the username, shows the picture
        // was scaled to keep its ratio with a 1024 longer side: 1600 x 900 times 1024/1600 gives
        // 1024 x 576.
        BitmapFactory.decodeFile(new File(edit.getCacheDir(), "F1001.jpg").getPath(), size);
        assertEquals(1024, size.outWidth);
        assertEquals(576, size.outHeight);

        // The shrunk file then goes to the cropper, which the test launches from its recorded
        // intent; clicking button1 finishes it with a result.
        IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropping.requestCode);
        CropImageActivity crop = launch(CropImageActivity.class, cropping.intent);
        click(crop, android.R.id.button1);
        assertTrue(crop.isFinishing());
        // That result is passed back, so the edit screen holds the cropped image before the save.
        shadowOf(edit).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        click(edit, R.id.saveBtn);
        waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        returnTo(profile, edit);
        waitUntil(() -> !member(profile, 2).getPhoto().isEmpty());
        // The uploaded photo is fetched from its served URL. Its 576 x 576 size shows the crop was
        // a square on the shorter side of the shrunk picture.
        try (InputStream in = new URL(member(profile, 2).getPhoto()).openStream()) {
            BufferedImage served = ImageIO.read(in);
            assertEquals(576, served.getWidth());
            assertEquals(576, served.getHeight());
        }
    }

    /**
     * Removing the photo asks for confirmation, and accepting it toasts success. After the profile
     * reloads, the first member has an empty photo path and its row shows the default_profile
     * drawable.
     */
    @Test
    public void removedPhotoLeavesTheDefaultPicture() {
        MyProfileActivity profile = openProfile();
        EditProfileActivity edit = edit(profile, 0);
        click(edit, R.id.iv_remove_image);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Photo removed successfully".equals(ShadowToast.getTextOfLatestToast()));
        returnTo(profile, edit);
        waitUntil(() -> member(profile, 0).getPhoto().isEmpty());
        ListView list = members(profile);
        // The rows are laid out again after the reload, so getChildAt reflects the new data.
        shadowOf(list).populateItems();
        ImageView photo = list.getChildAt(0).findViewById(R.id.iv_profile);
        assertEquals(R.drawable.default_profile, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
