/*
 * The home screen builds a tile grid, a banner slider and a news list from the static
 * navigationList, opens a screen for a tapped tile by matching its name, and loads the user's
 * profile into shared settings. showMenu splits the list into banners, news and tiles on every
 * call: in onCreate, on resume when AppConfig.needMenuRefresh is set, after a poll returns
 * RESULT_OK, and on sync. openTile stores the tapped tile in AppConfig.homeEventModel before
 * starting a screen, and screens such as DepartedActivity read their URL from it. Back finishes
 * every activity in the task.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {

    public static boolean isLogoutClick;
    /**
     * Static, so it is shared by every instance and outlives this activity for as long as the
     * process lives.
     */
    public static ArrayList<HomeEventModel> navigationList;

    private HomePageAdapter adapter;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Created only when null, so entries already placed in the list before this screen opens
        // are kept.
        if (navigationList == null) {
            navigationList = new ArrayList<>();
        }
        // Both mainName and name get the home model's name; apply saves in the background, so the
        // values are in settings at once but reach disk later.
        settings.edit()
                .putString("mainName", AppConfig.homeModel.getName())
                .putString("name", AppConfig.homeModel.getName())
                .putString("user_location", AppConfig.homeModel.getLocation())
                .apply();
        setUpHeader();
        etSearch = findViewById(R.id.et_search);
        // The adapter field is assigned by showMenu later in onCreate; each change of the text
        // filters whichever tile adapter is current.
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s.toString());
            }
        });
        GridView gridMenu = findViewById(R.id.grid_menu);
        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's filtered list, so the tapped position matches the tile
                // shown after a search, not its place in the unfiltered list.
                openTile(adapter.getFinalNavigationList().get(position));
            }
        });
        showMenu();
        loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before rebuilding, so one request causes one rebuild.
        if (AppConfig.needMenuRefresh) {
            AppConfig.needMenuRefresh = false;
            showMenu();
        }
    }

    // tiles go to the grid; banners to the slider; news under them
    private void showMenu() {
        ArrayList<HomeEventModel> tiles = new ArrayList<>();
        ArrayList<SponsorImage> banners = new ArrayList<>();
        LinearLayout llNews = findViewById(R.id.ll_news);
        llNews.removeAllViews();
        // Each item lands in exactly one place: the banner flag wins over the news flag, and
        // Boolean.TRUE.equals treats a null flag as false, so unflagged items become tiles.
        for (final HomeEventModel item : navigationList) {
            if (Boolean.TRUE.equals(item.getBanner())) {
                banners.add(new SponsorImage(item.getImage(), ""));
            } else if (Boolean.TRUE.equals(item.getNews())) {
                TextView tvNews = new TextView(this);
                tvNews.setPadding(16, 8, 16, 8);
                // News lines read as the date, two spaces, then the name.
                tvNews.setText(item.getDate() + "  " + item.getName());
                tvNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the item's URL with whatever app handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getURL())));
                    }
                });
                llNews.addView(tvNews);
            } else {
                tiles.add(item);
            }
        }
        ViewPager slider = findViewById(R.id.slider);
        // With no banners the slider is hidden, but it still gets an adapter so it is never left
        // with an old one.
        slider.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        slider.setAdapter(new SlidingImage_Adapter(this, banners));
        // A new adapter replaces the old one on each call; the grid's click listener reads the
        // field, so it always resolves taps through the latest adapter.
        adapter = new HomePageAdapter(this, tiles, appColor);
        ((GridView) findViewById(R.id.grid_menu)).setAdapter(adapter);
        // Reapplies any text already in the search box, so rebuilding the menu does not drop an
        // active search.
        if (etSearch.length() > 0) {
            adapter.getFilter().filter(etSearch.getText().toString());
        }
    }

    private void openTile(HomeEventModel tile) {
        // Set before any branch runs, so whichever screen starts can read the tapped tile.
        AppConfig.homeEventModel = tile;
        String name = tile.getName();
        // Branches are tried top to bottom and the first match wins. equalsIgnoreCase needs the
        // whole name in any case, while contains matches part of it and is case-sensitive: Weekly
        // News opens NewsPageActivity, but weekly news falls through to the last branch.
        if (name.equalsIgnoreCase("Update Available")) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } else if (name.equalsIgnoreCase("Holy Mass")) {
            startActivity(new Intent(this, HolyMassActivity.class));
        } else if (name.contains("Homilies")) {
            startActivity(new Intent(this, HomiliesActivity.class));
        } else if (name.equalsIgnoreCase("Liturgical Calendar") || name.contains("Daily Prayers")
                || name.contains("Liturgy Services")) {
            startActivity(new Intent(this, ReadingActivity.class));
        } else if (name.equalsIgnoreCase("LiveStream")) {
            startActivity(new Intent(this, LiveVideosActivity.class));
        } else if (name.contains("News")) {
            startActivity(new Intent(this, NewsPageActivity.class));
        } else if (name.equalsIgnoreCase("Guidelines")) {
            startActivity(new Intent(this, GuideLinesActivity.class));
        } else if (name.equalsIgnoreCase("Services and Schedules")
                || name.equalsIgnoreCase("My Family Service Schedules")) {
            startActivity(new Intent(this, ServicesAndScheduleActivity.class));
        } else if (name.equalsIgnoreCase("Priest List")) {
            startActivity(new Intent(this, PriestListActivity.class));
        } else if (name.equalsIgnoreCase("Parish List") || name.equalsIgnoreCase("Diocesan Institutions")) {
            startActivity(new Intent(this, ParishListActivity.class));
        } else if (name.equalsIgnoreCase("Departed")) {
            startActivity(new Intent(this, DepartedActivity.class));
        } else if (name.equalsIgnoreCase("Province List")) {
            startActivity(new Intent(this, ProvinceListActivity.class));
        } else if (name.equalsIgnoreCase("Congregations")) {
            startActivity(new Intent(this, CongregationListActivity.class));
        } else if (name.equalsIgnoreCase("Associates")) {
            startActivity(new Intent(this, AssociatesActivity.class));
        } else if (name.equalsIgnoreCase("Present-Former Parish Priests")) {
            startActivity(new Intent(this, PresentFormerActivity.class));
        } else if (name.contains("Bishops Programmes")) {
            startActivity(new Intent(this, BishopAppointmentPublicActivity.class));
        } else if (name.contains("Daily Events")) {
            // the daily calendar's group icons open these tiles: house, personal, provincial programmes, province
            tile.getArrayOtherMenus().clear();
            // Clearing first stops repeated taps from appending the same tiles again. The outer
            // loop fixes the order; names must match exactly, so an absent tile is skipped and a
            // name listed twice in navigationList is added twice.
            for (String other : new String[]{"Parish Calendar", "Personal Calendar", "Bishops Programmes", "Pastoral Calendar"}) {
                for (HomeEventModel item : navigationList) {
                    if (other.equals(item.getName())) {
                        tile.getArrayOtherMenus().add(item);
                    }
                }
            }
            startActivity(new Intent(this, DailyCalendarActivity.class));
        } else if (name.equalsIgnoreCase("Notifications")) {
            startActivity(new Intent(this, NotificationsActivity.class));
        } else if (name.equalsIgnoreCase("Event RegistrationPriest")) {
            startActivity(new Intent(this, EventsRegitrationActivity.class));
        } else if (name.contains("Parish Timings")) {
            // MainActivity reads the static eventType, so it must be set before the activity
            // starts; these tiles also pass the parishtiming extra.
            MainActivity.eventType = "wevent";
            startActivity(new Intent(this, MainActivity.class).putExtra("parishtiming", "parishtiming"));
        } else if (name.contains("Functionaries") || name.equalsIgnoreCase("Help and Advice")) {
            MainActivity.eventType = "wevent";
            startActivity(new Intent(this, MainActivity.class));
        } else if (name.contains("Parish Announcements") || name.contains("Parish Calendar")
                || name.contains("Pastoral Calendar") || name.contains("Personal Calendar")) {
            MainActivity.eventType = "sevent";
            startActivity(new Intent(this, MainActivity.class));
        } else if (name.contains("Obituary Announcements")) {
            startActivity(new Intent(this, ObituaryActivity.class));
        } else if (name.contains("Member Birthday")) {
            startActivity(new Intent(this, DetailPageActivity.class));
        } else if (name.contains("Member Wedding Anniversary") || name.contains("Member Death Anniversary")
                || name.contains("Priest Death Anniversary") || name.contains("Priest Ordination")) {
            startActivity(new Intent(this, AnniversaryActivity.class));
        } else if (name.contains("Seminarians Birthday") || name.contains("Seminarians Feast")
                || name.contains("Priest Birthday") || name.contains("Priest Feastday")) {
            startActivity(new Intent(this, ReligiousBirthdayActivity.class));
        } else if (name.contains("Jobs-Scholarships-Schemes")) {
            startActivity(new Intent(this, JobsScholarSchemeActivity.class));
        } else if (name.equalsIgnoreCase("Family Groups")) {
            startActivity(new Intent(this, ActivityFamilyGroup.class));
        } else if (name.contains("Catechism")) {
            // The screen depends on the first letter of the signed-in email, which is
            // case-sensitive: T, S or U opens the teacher screen, and any other letter opens the
            // general catechism screen.
            startActivity(new Intent(this, email.startsWith("T") || email.startsWith("S") || email.startsWith("U")
                    ? TeacherCatechismFamilyActivity.class : CatechismActivity.class));
        } else if (name.contains("Useful Downloads")) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (name.contains("Recurring Payments")) {
            startActivity(new Intent(this, RecurringPaymentActivity.class));
        } else if (name.contains("Quiz")) {
            startActivity(new Intent(this, QuizInstructionActivity.class));
        } else if (name.contains("Opinion Poll")) {
            // Started for a result so that onActivityResult can rebuild the menu once a poll ends
            // with RESULT_OK.
            startActivityForResult(new Intent(this, OpinionPollActivity.class), AppConfig.RequestCode.GIVE_POLL);
        } else if (name.contains("Seminarians List")) {
            // Seminarians List passes its own URL to MainActivity as the url extra instead of
            // setting eventType.
            startActivity(new Intent(this, MainActivity.class).putExtra("url", tile.getURL()));
        } else if (name.contains("Login to your Web Portal") || name.contains("To-Do List") || name.contains("Day Book")) {
            // These tiles leave the app and open their URL with whatever app handles ACTION_VIEW
            // for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tile.getURL())));
        } else {
            // Any other tile picks its mode from its URL: a URL containing wevent sets wevent, and
            // anything else sets sevent.
            MainActivity.eventType = tile.getURL().contains("wevent") ? "wevent" : "sevent";
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    // the settings the other screens read, from the user's profile
    private void loadProfile() {
        // Email and password are URI-encoded before filling the placeholders of
        // AppConfig.URL_PROFILE, so characters such as @ or & do not break the query string.
        String url = String.format(AppConfig.URL_PROFILE, Uri.encode(email), Uri.encode(password));
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject profile = new JSONObject(response);
                // The profile photo is stored under a key chosen by the email's first letter: F
                // gives family_photo, C gives congre_image, T, S or U gives teacher_photo, and any
                // other letter gives priest_image. An email C123 stores the photo as congre_image.
                String photoKey = email.startsWith("F") ? "family_photo" : email.startsWith("C") ? "congre_image"
                        : email.startsWith("T") || email.startsWith("S") || email.startsWith("U") ? "teacher_photo" : "priest_image";
                // optString returns an empty string for a missing key, so a field absent from the
                // response overwrites the saved value with empty text.
                settings.edit()
                        .putString("diocese_name", profile.optString("diocese_name"))
                        .putString("diocese_id", profile.optString("diocese_id"))
                        .putString("gcp_key", profile.optString("gcp_key"))
                        .putString("app_image", profile.optString("app_image"))
                        .putString(photoKey, profile.optString("photo"))
                        .putString("teacher_class", profile.optString("teacher_class"))
                        .putString("teacher_section", profile.optString("teacher_section"))
                        .putString("teacher_medium", profile.optString("teacher_medium"))
                        .putString("teacher_designation", profile.optString("teacher_designation"))
                        .apply();
                // Called after the settings are saved, so the header is redrawn with the new
                // profile values.
                invalidateHeaderData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getApplicationContext(), "There is a network issue. Please try later.", Toast.LENGTH_LONG).show());
        AppController.getInstance().addToRequestQueue(request, "req_profile");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a poll that ends with RESULT_OK rebuilds the menu; a cancelled poll leaves it as it
        // is.
        if (requestCode == AppConfig.RequestCode.GIVE_POLL && resultCode == RESULT_OK) {
            showMenu();
        }
    }

    @Override
    public void onAppBack() {
        onBackPressed();
    }

    /**
     * Left empty, so the app's home control does nothing on this screen.
     */
    @Override
    public void onAppHomePressed() {
    }

    @Override
    public void onSync() {
        // Sync rebuilds the menu from the navigationList already in memory; nothing is fetched
        // here.
        showMenu();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and every one below it in the task, so back leaves
        // the app instead of returning to an earlier screen.
        finishAffinity();
    }
}
