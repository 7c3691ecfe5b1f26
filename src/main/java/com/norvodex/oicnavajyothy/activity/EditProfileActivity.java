/*
 * Lets the user change a member's email, phone and photo, starting from a MemberModel passed in
 * the launching intent. The saved login email and password come from the "mypref" preferences and
 * are URL-encoded into the update and remove-photo endpoints. A new photo goes through gallery
 * pick, compression and a square crop, and its file path is kept in imagePath until save, when the
 * file is read and Base64-encoded. Save and remove each run an AsyncTask that posts a JSON body
 * with the Apache HTTP client, then toast the server status, return RESULT_OK and finish; a null
 * reply shows the network issue instead.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.helper.ImageUtils;
import com.norvodex.oicnavajyothy.helper.PermissionUtil;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class EditProfileActivity  extends BaseLoginActivity {

    private EditText etPhone, etEmail;
    private ImageView ivProfile;
    /**
     * Path of the image cropped in this session. It is null until a crop succeeds and set to ""
     * after removal, and in either of those cases no photo is sent on save.
     */
    private String imagePath;
    /**
     * The member being edited, taken from the intent; both background tasks read it for the
     * username and ids.
     */
    private MemberModel profileData;
    private TextView tvLabel;
    /**
     * Login email from preferences, used in the endpoint URLs and as the compressed file's name.
     * It is separate from the email the user types in etEmail.
     */
    private String email;
    private String password;

    /**
     * Shows a modal alert with a single button; setCancelable(false) means only OK closes it.
     */
    public void showAlert(String message){

        new AlertDialog.Builder(this)

                .setTitle("")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setUpHeader();
        Bundle bundle = getIntent().getExtras();
        // Without the profile extra the screen closes and returns before any view is bound, so the
        // rest of the class can assume profileData is not null.
        if(bundle != null && bundle.containsKey(AppConfig.EXTRA_PROFILE)){
            profileData = bundle.getParcelable(AppConfig.EXTRA_PROFILE);
        }else{
            finish();
            return;
        }
        // Replaces the inherited pDialog with a non-cancelable one for this screen.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        SharedPreferences sharedPreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        email = sharedPreferences.getString("email", "");
        password = sharedPreferences.getString("password", "");
        tvLabel = (TextView) findViewById(R.id.tv_label);
        etPhone = (EditText)findViewById(R.id.et_phone);
        etEmail = (EditText)findViewById(R.id.et_email);
        ivProfile = (ImageView)findViewById(R.id.iv_profile);
        ImageView ivChange = (ImageView)findViewById(R.id.iv_change_image);
        ImageView ivRemoveImage = (ImageView)findViewById(R.id.iv_remove_image);
        Button btnSave = (Button) findViewById(R.id.saveBtn);
        btnSave.setBackgroundColor(Color.parseColor(appColor));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailid = etEmail.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                // An empty email is accepted as it is; any other value must pass
                // Utils.isValidEmail. For example, "" submits, while "abc" shows the alert.
                if (emailid.length() == 0 || (emailid.length() > 0
                        && Utils.isValidEmail(emailid))) {
                    // Arguments are the photo (null when no new image was chosen), then the typed
                    // email and phone.
                    submitUpdatedData(getBase64String(imagePath), emailid, phone);
                } else {
                    showAlert("Please enter valid Email Id");
                }
            }
        });

        ivRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EditProfileActivity.this)
                        .setTitle("")
                        .setTitle("")
                        .setMessage("Delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clearing imagePath means a later save sends no photo, and the
                                // server-side removal starts at once without waiting for save.
                                imagePath = "";
                                ivProfile.setImageResource(R.drawable.default_profile);
                                removePhoto();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });


        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpenGallery();
            }
        });
        setDataToView(profileData);
    }

    private void checkPermissionAndOpenGallery() {
        // When permission is missing, the answer arrives in onRequestPermissionsResult, which
        // calls this method again.
        if (PermissionUtil.checkSDCardPermission(this)) {
            openGallery();
        } else {
            PermissionUtil.requestSDCardPermission(this);
        }
    }

    /**
     * Reads the whole file into a buffer sized from its length and encodes it with Base64.DEFAULT,
     * which inserts line breaks. It returns null for a null or empty path, or when reading throws.
     */
    private String getBase64String(String imagePath){
        String base64Stirng = null;
        if(!TextUtils.isEmpty(imagePath)){
            File imgFile = new  File(imagePath);
            FileInputStream fis;
            try {
                fis = new FileInputStream(imgFile);
                byte[] bitMapData = new byte[(int) imgFile.length()];

                fis.read(bitMapData);
                base64Stirng = Base64.encodeToString(bitMapData, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return base64Stirng;
    }

    private void submitUpdatedData(String base64Stirng, String email, String phone){
        HttpAsyncTask task = new HttpAsyncTask();
        // The format receives the stored login email and password. The task's varargs are
        // positional and must match the indexes read in doInBackground: URL, photo, typed email,
        // phone, login email, member id.
        task.execute(String.format(AppConfig.UPDATE_PROFILE_URL, Uri.encode(this.email), Uri.encode(password)),
                base64Stirng, email, phone, this.email, profileData.getMember_id());
    }

    private void removePhoto(){
        RemovePhotoAsyncTask task = new RemovePhotoAsyncTask();
        // These positional arguments for RemovePhotoAsyncTask are the URL, the login email and the
        // member id.
        task.execute(String.format(AppConfig.REMOVE_PHOTO_URL, Uri.encode(this.email), Uri.encode(password)),
                this.email, profileData.getMember_id());
    }

    private void setDataToView(MemberModel profileData){
        if(!TextUtils.isEmpty(profileData.getPhoto())){
            // NO_CACHE skips Picasso's cache, so the photo shown is fetched fresh; if loading
            // fails, the default profile image is shown.
            Picasso.with(this).load(profileData.getPhoto()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.default_profile).into(ivProfile);
        }
        etEmail.setText(profileData.getEmail());
        etPhone.setText(profileData.getPhone());
        // The label text is built from the member's name, for example "Edit Ann's profile".
        tvLabel.setText("Edit " + profileData.getName() + "'s profile");
    }

    /**
     * Builds a JSON body, posts it and returns the reply text. The body holds the photo only when
     * it is not null, then email, phone and the model's username, and member_id, congre_mem_id and
     * id only when they are not empty. Any exception, such as an invalid URL or a network failure,
     * returns null, which the callers treat as a network issue.
     */
    public static String POST(String url,String img64, String email,String phone, String userName, String member_id,
                              MemberModel models){
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL

            url=url.replace(" ", "%20");
            // Spaces were replaced with %20 on the line above because HttpPost rejects a URL with
            // a raw space; for example, "a b" becomes "a%20b".
            HttpPost httpPost = new HttpPost(url);

            //JSON to Send to Server to Get a Success Message Back
            JSONObject jsonObject = new JSONObject();
            if(img64!=null){
                // accumulate stores the value directly when the key is absent, so on this fresh
                // object it acts like put.
                jsonObject.accumulate("photo",img64);
            }
            jsonObject.accumulate("email", email);
            jsonObject.accumulate("phone", phone);
            jsonObject.accumulate("username", models.getUsername());
            if(!TextUtils.isEmpty(member_id)){
                jsonObject.accumulate("member_id", member_id);
            }
            if(!TextUtils.isEmpty(models.getCongre_mem_id())){
                jsonObject.accumulate("congre_mem_id", models.getCongre_mem_id());
            }
            if(!TextUtils.isEmpty(models.getId())){
                jsonObject.accumulate("id", models.getId());
            }

            // 3. Convert JSONObject to String
            String json = jsonObject.toString();

            // 4. Set json to StringEntity
            StringEntity se = new StringEntity(json, HTTP.UTF_8);
            // The JSON content type is set both on the entity and, below, as a request header.
            se.setContentType("application/json");

            // 5. Set httpPost Entity
            httpPost.setEntity(se);

            // 6. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 7. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 8. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 9. convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        // 10. return result
        return result;
    }

    /**
     * Follows the same request flow as POST, but the body carries only username, plus member_id
     * and congre_mem_id when they are not empty; failures likewise return null.
     */
    public static String POSTRewmovePhoto(String url, String userName, String member_id,
                                          MemberModel models){
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL

            url=url.replace(" ", "%20");
            HttpPost httpPost = new HttpPost(url);

            //JSON to Send to Server to Get a Success Message Back
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("username", models.getUsername());

            if(!TextUtils.isEmpty(member_id)){
                jsonObject.accumulate("member_id", member_id);
            }
            if(!TextUtils.isEmpty(models.getCongre_mem_id())){
                jsonObject.accumulate("congre_mem_id", models.getCongre_mem_id());
            }


            // 3. Convert JSONObject to String
            String json = jsonObject.toString();

            // 4. Set json to StringEntity
            StringEntity se = new StringEntity(json, HTTP.UTF_8);
            se.setContentType("application/json");

            // 5. Set httpPost Entity
            httpPost.setEntity(se);

            // 6. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 7. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 8. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 9. convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            return null;
        }

        // 10. return result
        return result;
    }


    /**
     * readLine drops line terminators, so lines are joined with no separator; for example, "a\nb"
     * yields "ab". The stream is closed after the last line is read, using the platform's default
     * charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Update task: it shows the dialog, posts on a background thread, then toasts, hides the
     * dialog, sets RESULT_OK and finishes.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {

            // These indexes match the order of arguments passed in submitUpdatedData.
            return POST(urls[0],urls[1], urls[2], urls[3], urls[4],urls[5],profileData);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // A null result comes from the catch block in POST.
            if (result == null) {
                showNetworkIssue();
                return;
            }

            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();

            Intent result_data = new Intent();
            // RESULT_OK is set after any server reply, whatever status the reply carries.
            setResult(RESULT_OK, result_data);
            finish();

        }
    }
    /**
     * Follows the same life cycle as HttpAsyncTask, but for removing the photo.
     */
    private class RemovePhotoAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {

            // urls[1] is the login email and urls[2] the member id, as passed by removePhoto.
            return POSTRewmovePhoto(urls[0], urls[1], urls[2],profileData);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                showNetworkIssue();
                return;
            }

            Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG).show();
            pDialog.hide();

            Intent result_data = new Intent();
            setResult(RESULT_OK, result_data);
            finish();

        }
    }

    @Override
    public void onSync() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void openGallery()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), AppConfig.RequestCode.PICK_IMAGE_REQUEST);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent i) {
        switch (requestCode) {
            case AppConfig.RequestCode.PICK_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Compresses the picked image into a file named from the login email, then
                    // crops that file; the crop result arrives under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    final String filePath = ImageUtils.compressImage(this, i.getData(), null, "" +email);

                    // The fixed 1:1 aspect ratio makes the cropped photo square.
                    CropImage.activity(Uri.fromFile(new File(filePath)))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setFixAspectRatio(true)
                            .setAspectRatio(1, 1)
                            .start(this);

                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if(resultCode==Activity.RESULT_OK) {
                    Uri resultUri = CropImage.getActivityResult(i).getUri();
                    // imagePath gets a file only here, so a cancelled pick or crop leaves the
                    // previous choice in place.
                    imagePath = resultUri.getPath();
                    Picasso.with(this).load(new File(imagePath)).into(ivProfile);
                }
                break;
        }

        // super runs for every request code after the local handling.
        super.onActivityResult(requestCode, resultCode, i);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionUtil.SD_CARD_REQUEST: {
                // Only a granted first permission reopens the gallery; a denial does nothing and
                // shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    checkPermissionAndOpenGallery();
                break;
            }
        }
    }
}
