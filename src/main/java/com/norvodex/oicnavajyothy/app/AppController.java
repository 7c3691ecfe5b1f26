/*
 * Application subclass that records itself in a static field on creation and hands out one lazily
 * built Volley request queue for the whole process. Requests are tagged on entry, by the caller's
 * tag or the class name, so cancelPendingRequests can drop them by tag. getSignature builds a
 * closing text from the saved "email" preference prefix and AppConfig.homeModel.
 */
package com.norvodex.oicnavajyothy.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends MultiDexApplication {



    public static final String TAG = AppController.class.getSimpleName();



    private RequestQueue mRequestQueue;



    /**
     * Null until onCreate runs, so getInstance returns null if called earlier.
     */
    private static AppController mInstance;



    @Override

    public void onCreate() {

        super.onCreate();

        mInstance = this;

    }



    public static synchronized AppController getInstance() {

        return mInstance;

    }



    public RequestQueue getRequestQueue() {

        // Created on first use with the application context, so it lives as long as the process
        // and not any one screen.
        if (mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        }



        return mRequestQueue;

    }



    /**
     * A null or empty tag falls back to TAG, the same tag the one-argument overload always sets.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {

        // set the default tag if tag is empty

        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);

    }



    public <T> void addToRequestQueue(Request<T> req) {

        req.setTag(TAG);

        getRequestQueue().add(req);

    }



    public void cancelPendingRequests(Object tag) {

        // If the queue was never created there is nothing to cancel, and this check avoids
        // creating one just to cancel.
        if (mRequestQueue != null) {

            mRequestQueue.cancelAll(tag);

        }

    }



    // builds the closing signature from the login prefix stored under "email"
    public String getSignature(){

        SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);



        // A missing key yields an empty string, which matches no prefix and keeps the plain name
        // version.
        String auth = pref.getString("email", "");

        String displayName = "";

        displayName = "\nWith Prayers and Regards\n"+
                AppConfig.homeModel.getName() ;

        // Only the first character picks the layout; e.g. a value starting with P gives priest
        // name, designation, then name and location, while R and C give the same text as the
        // default.
        if (auth.startsWith("F")) {

            displayName = "\nWith Prayers and Regards\n"+
                    AppConfig.homeModel.getFamilyName()+", "+ AppConfig.homeModel.getName()+
                    "\n"+AppConfig.homeModel.getFamilyGroupName()+" Family Group"+
                    "\n"+AppConfig.homeModel.getLocation() ;

        } else if (auth.startsWith("P")) {



            displayName = "\nWith Prayers and Regards\n"+
                    AppConfig.homeModel.getPriest_name()
                    +"\n"+AppConfig.homeModel.getPriest_desig()+
                    "\n"+
                    AppConfig.homeModel.getName()+", "
                    +AppConfig.homeModel.getLocation() ;

        }

        else if (auth.startsWith("R")) {



            displayName = "\nWith Prayers and Regards\n"+
                    AppConfig.homeModel.getName() ;

        }

        else if (auth.startsWith("C")) {



            displayName = "\nWith Prayers and Regards\n"+
                    AppConfig.homeModel.getName() ;

        }

        return displayName;

    }



}
