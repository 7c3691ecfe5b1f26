/*
 * Screen for creating or editing an appointment, reporting back to the server. onCreate builds the
 * form and starts LoadLocations. That request fills the venue lists and, if the static
 * selectedAppointment is set, calls LoadData to prefill the form from the appointment's edit URL.
 * The date buttons share one picker dialog, and CurrentButton records which button receives the
 * chosen date. On save, SubmitAppointment validates the form, copies it into selectedAppointment
 * and runs HttpAsyncTask, which sends it as JSON through POST off the main thread and closes the
 * screen once a response arrives.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointmentActivity extends BaseLoginActivity implements AdapterView.OnItemSelectedListener{
	private Spinner location,selectLocation,type;
	/**
	 * A non-null value puts the screen in edit mode; onPostExecute clears it after a successful
	 * save so the next opening starts a new appointment.
	 */
	public static Appointment selectedAppointment;
	/**
	 * SubmitAppointment sends nothing while this is null or blank.
	 */
	public static String addAppointmentURL="";
	private EditText titleTxt,personTxt,phoneTxt,emailTxt,notesTxt,remarksTxt,manualLocation;
	private Button dateEntry,eventStartDate,eventEndDate,event_start_time,event_end_time;
	private TextView label;
	/**
	 * sublocationselect holds the venue read by LoadData until onItemSelected uses it to preselect
	 * or prefill the venue.
	 */
	private String dateString,sublocationselect="";
	private Calendar dateValue;
	/**
	 * Venue names per location type, refilled by LoadLocations and copied into the venue spinner
	 * by onItemSelected.
	 */
	private ArrayList<String> parish_info,institutions,in_house;
	private String dioceseId;
	/**
	 * Maps the server's location type keys to the labels in locationArray; LoadData uses it to
	 * turn a stored key back into a spinner position.
	 */
	private HashMap<String,String> locationTypes;
	/**
	 * Position 0 is the placeholder that SubmitAppointment rejects; the other labels are matched
	 * by text in SubmitAppointment and onItemSelected.
	 */
	private ArrayList<String> locationArray;
		/**
		 * Builds the form, wires the date and time buttons, and ends by starting the asynchronous
		 * location load, which hides the progress dialog shown here.
		 */
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_appointment);
		dioceseId=settings.getString("diocese_id", "");
		pDialog.show();
		dateValue=Calendar.getInstance();
		sublocationselect="";
		// The entry date of a new appointment defaults to today, zero-padded as dd-MM-yyyy, unlike
		// the unpadded text showDate writes.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		dateString=formatter.format(dateValue.getTime());
		parish_info=new ArrayList<String>();
		institutions=new ArrayList<String>();
		in_house=new ArrayList<String>();
		locationArray=new ArrayList<String>();
		locationArray.add("Please Select");
		locationArray.add("Community");
		locationArray.add("Institution");
		locationArray.add("In-House");
		locationArray.add("Other Location");
		locationTypes=new HashMap<String, String>();
		locationTypes.put("0", "Please Select");
		locationTypes.put("parish_info", "Community");
		locationTypes.put("institutions", "Institution");
		locationTypes.put("Other", "Other Location");
		locationTypes.put("In-House", "In-House");
		
		selectLocation=(Spinner)findViewById(R.id.selectLocationSpinner);
		label=(TextView)findViewById(R.id.label);
		TextView tv_appointment=(TextView)findViewById(R.id.tv_appointment);
		// The heading switches to the edit title whenever an appointment was handed in through the
		// static field.
		if(selectedAppointment!=null){
			tv_appointment.setText(R.string.edit_appointment);
		}
		ArrayAdapter<String> location_adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text,locationArray);
		selectLocation.setAdapter(location_adapter);
		location=(Spinner)findViewById(R.id.locationSpinner);
		type=(Spinner)findViewById(R.id.typeSpinner);
		
		String [] typeArray={
				"Public",
				"Private"
		};
		
		ArrayAdapter<String> typeAdapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_text, typeArray);
		type.setAdapter(typeAdapter);
		
		titleTxt=(EditText)findViewById(R.id.titleTxt);
		personTxt=(EditText)findViewById(R.id.contact_person);
		phoneTxt=(EditText)findViewById(R.id.contact_phone);
		emailTxt=(EditText)findViewById(R.id.contact_email);
		dateEntry=(Button)findViewById(R.id.date_of_entry);
		// In edit mode the entry date is left for LoadData to fill from the server record.
		if(selectedAppointment==null)
		dateEntry.setText(dateString);
		
		eventStartDate=(Button)findViewById(R.id.event_start_date);
		event_start_time=(Button)findViewById(R.id.event_start_time);
		event_end_time=(Button)findViewById(R.id.event_end_time);
		eventEndDate=(Button)findViewById(R.id.event_end_date);
		notesTxt=(EditText)findViewById(R.id.notes);
		remarksTxt=(EditText)findViewById(R.id.remarkds);
		manualLocation=(EditText)findViewById(R.id.manualLocation);
		// Restores which date button the open picker was for, using the id saved in
		// onSaveInstanceState, so a date picked after recreation still lands on the right button.
		if(savedInstanceState!=null)
		CurrentButton=(Button)findViewById(savedInstanceState.getInt("CurrentButton", View.NO_ID));
		Button saveBtn=(Button)findViewById(R.id.saveBtn);
		dateEntry.setBackgroundColor(Color.parseColor(appColor));
		eventStartDate.setBackgroundColor(Color.parseColor(appColor));
		event_start_time.setBackgroundColor(Color.parseColor(appColor));
		event_end_time.setBackgroundColor(Color.parseColor(appColor));
		eventEndDate.setBackgroundColor(Color.parseColor(appColor));
		saveBtn.setBackgroundColor(Color.parseColor(appColor));
		saveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SubmitAppointment();
			}
		});

		// CurrentButton is assigned after showDialog returns; this is enough because the picker's
		// callback only runs later, once the user confirms a date.
		dateEntry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setDate(view);
				CurrentButton=dateEntry;
			}
		});
		eventStartDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setDate(view);
				CurrentButton=eventStartDate;
			}
		});

		eventEndDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setDate(view);
				CurrentButton=eventEndDate;
			}
		});
		
		// Opens a 12-hour time picker preset to the current time and writes the choice as hour,
		// two-digit minute and AM or PM, for example 15:07 becomes "3:07 PM".
		event_start_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar currentTime = Calendar.getInstance();
				int hour = currentTime.get(Calendar.HOUR_OF_DAY);
				int minute = currentTime.get(Calendar.MINUTE);
				TimePickerDialog timep;
				timep = new TimePickerDialog(AddAppointmentActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						Calendar cal= Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						// AM or PM comes from the Calendar after setting the hour, so hours 0 to
						// 11 give AM and 12 to 23 give PM.
						String amPm = "";
						if(cal.get(Calendar.AM_PM)==Calendar.AM)
							amPm="AM";
						else if(cal.get(Calendar.AM_PM)==Calendar.PM)
							amPm="PM";
						String hour = convertTimeFormat(""+hourOfDay);
						String min = TimeTwodigit(""+minute);  
						event_start_time.setText(String.format("%s:%s %s", hour,min, amPm));
					}
				}, hour, minute, false);
				timep.setTitle("Select Time");
				timep.setCancelable(false);
				timep.show();
			}
		});
		
		// Same as the start time button, but writes to the end time button; SubmitAppointment
		// later reads the AM or PM suffix from this text.
		event_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar currentTime = Calendar.getInstance();
				int hour = currentTime.get(Calendar.HOUR_OF_DAY);
				int minute = currentTime.get(Calendar.MINUTE);
				TimePickerDialog timep;
				timep = new TimePickerDialog(AddAppointmentActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						Calendar cal= Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						String amPm = "";
						if(cal.get(Calendar.AM_PM)==Calendar.AM)
							amPm="AM";
						else if(cal.get(Calendar.AM_PM)==Calendar.PM)
							amPm="PM";
						String hour = convertTimeFormat(""+hourOfDay);
						String min = TimeTwodigit(""+minute); 
						event_end_time.setText(String.format("%s:%s %s", hour,min, amPm));
					}


				}, hour, minute, false);
				timep.setTitle("Select Time");
				timep.setCancelable(false);
				timep.show();
			}
		});
		

		// The listener is attached before the venue lists load, so a selection made before the
		// response arrives shows an empty venue list until the user selects again.
		selectLocation.setOnItemSelectedListener(this);
		LoadLocations();
	}
		/**
		 * Turns a 24-hour value into a 12-hour display hour by subtracting 12 only above 12: 15
		 * gives 3, 12 stays 12 and 0 stays 0.
		 */
		private String convertTimeFormat(String str_Time){

		    String convertedTime="";

		    int hour=Integer.parseInt(str_Time);

		    if(hour>12){
		        convertedTime=hour-12+"";
		    }else{
		        convertedTime=hour+"";
		    }
		    return convertedTime;
		}
		
		 
   /**
    * Returns "PM" only for hours above 12, so 12 gives "AM".
    */
   private String timeAMPM(String str_Time){
	    String convertedTime="AM";
	    int hour=Integer.parseInt(str_Time);
	    if(hour>12){
	        convertedTime="PM";
	    }
	    return  convertedTime;
	}
		/**
		 * Pads values below 10 with one leading zero, so 5 gives "05" and 30 stays "30".
		 */
		private String TimeTwodigit(String str_Time){
		    String convertedTime="";
		    int hour=Integer.parseInt(str_Time);

		    if(hour<10){
		        convertedTime="0"+hour;
		    }else{
		        convertedTime=hour+"";
		    }
		    return convertedTime;
		}
	/**
	 * Fetches the appointment's record from its edit URL and copies the first element of the JSON
	 * array into the form; it is called only after LoadLocations has filled the venue lists, so
	 * the venue can be matched.
	 */
	private  void LoadData(Appointment appoint){
		 String url=appoint.getEditURL();
		 StringRequest strReq=new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String resp) {
						try {
					 		JSONArray jsonArray = new JSONArray(resp);
					 		
								JSONObject json=(JSONObject)jsonArray.get(0);
								titleTxt.setText(json.getString("title"));
								personTxt.setText(json.getString("c_person"));
								phoneTxt.setText(json.getString("c_phone"));
								emailTxt.setText(json.getString("c_email"));
								remarksTxt.setText(json.getString("remarks"));
								notesTxt.setText(json.getString("text"));
								String lt=json.getString("locationtype");
								// Key to label to position, for example "institutions" gives
								// "Institution", which is index 2 in locationArray.
								String ltval=locationTypes.get(lt);
								int index=locationArray.indexOf(ltval);
								// Changing this selection fires onItemSelected, which reads
								// sublocationselect, so the venue is stored on the next line
								// before that callback runs.
								selectLocation.setSelection(index);
								sublocationselect=json.getString("location");
								// The server category is 1-based and the type spinner is 0-based:
								// "2" becomes index 1, "Private"; an empty value keeps index 0,
								// "Public".
								int cat=0;
								if(json.get("cat").toString().length() > 0)
								{
									cat=json.getInt("cat");
									cat--;	
								}
								type.setSelection(cat);
								// Placeholder texts are restored first so that missing values
								// leave the exact strings SubmitAppointment checks for.
								event_start_time.setText("Start Time");
								event_end_time.setText("End Time");
								eventEndDate.setText("End Date");
								// org.json returns the text "null" for a JSON null, so each date
								// and time is copied only when it holds a real value.
								if(json.getString("e_date")!=null && !json.getString("e_date").equalsIgnoreCase("null")){
								  dateEntry.setText(json.getString("e_date"));}
								if(json.getString("f_date")!=null && !json.getString("f_date").equalsIgnoreCase("null")){
								  eventStartDate.setText(json.getString("f_date"));}
								if(json.getString("t_date")!=null && !json.getString("t_date").equalsIgnoreCase("null")){
								  eventEndDate.setText(json.getString("t_date"));}
								if(json.getString("start_time")!=null && !json.getString("start_time").equalsIgnoreCase("null")){
								 // Start and end times are stored without the AM or PM suffix,
								 // which comes from the separate seap and eeap fields.
								 event_start_time.setText(json.getString("start_time")+" "+json.getString("seap"));}
								if(json.getString("end_time")!=null && !json.getString("end_time").equalsIgnoreCase("null")){
								 event_end_time.setText(json.getString("end_time")+" "+json.getString("eeap"));}	 	
							pDialog.hide();
						}
						catch (JSONException e) {
							e.printStackTrace();
							pDialog.hide();
							Toast.makeText(getApplicationContext(), "No data found please try after sometime.", Toast.LENGTH_LONG).show();
						}
					 	
					}
				}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), error.getMessage(),
								Toast.LENGTH_LONG).show();
						pDialog.hide();
					}
				}) {

			@Override
			protected Map<String, String> getParams() { 
				Map<String, String> params = new HashMap<String, String>();
				params.put("password", "ffg");
				return params;
			}
		};
			// Volley delivers both listeners on the main thread, so they can touch the views
			// directly.
			AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
		
	}
	/**
	 * All three date buttons open the same dialog id 999; the button that receives the result is
	 * tracked separately in CurrentButton.
	 */
	public void setDate(View view){
		// 999 is the date picker dialog id handled in onCreateDialog
		showDialog(999);
	}
	/**
	 * Managed dialogs are created once per id and reused, so the picker opens at the date from
	 * dateValue the first time and afterwards keeps whatever date the user last chose.
	 */
	protected Dialog onCreateDialog(int id){
		if(id==999){
			DatePickerDialog dpd=new DatePickerDialog(this, myDateListener, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH), dateValue.get(Calendar.DAY_OF_MONTH));
			dpd.getDatePicker().setBackgroundColor(Color.parseColor("#FFFFFF"));
			return dpd;
		}
		return null;
	}
	
	/**
	 * Date button whose text is filled in by the date picker.
	 */
	private Button CurrentButton=null;
	/**
	 * DatePicker months are zero-based, so one is added before formatting.
	 */
	private OnDateSetListener myDateListener=
			new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			showDate(year, monthOfYear+1, dayOfMonth);
		}
	};
	/**
	 * Writes an unpadded day-month-year string, for example day 5 with monthOfYear 2 gives "5-3-"
	 * followed by the year, into whichever date button opened the picker.
	 */
	private void showDate(int year,int month,int day){
		dateString=day + "-" + month + "-" + year;
		//Now according to the current button we will fill the date.
		if(CurrentButton.getId()==dateEntry.getId()){
		dateEntry.setText(dateString);
		}
		else if(CurrentButton.getId()==eventStartDate.getId()){
		eventStartDate.setText(dateString);
		}
		else if(CurrentButton.getId()==eventEndDate.getId()){
		eventEndDate.setText(dateString);
		}
		// Cleared so that a later rotation does not save a stale target button.
		CurrentButton=null;
	}
	/**
	 * Only the button id is saved, because the view object cannot go into the Bundle; onCreate
	 * looks it up again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(CurrentButton!=null)
		outState.putInt("CurrentButton", CurrentButton.getId());
	}
	
	
	
	//This will be like onSubmit
	@SuppressWarnings("deprecation")
	void SubmitAppointment(){
		// Validation stops at the first failure with a toast: location type, venue when the venue
		// spinner is visible, title, then start and end dates, where the placeholder text counts
		// as empty.
		if(selectLocation.getSelectedItemPosition()==0){
			Toast.makeText(getApplicationContext(), "Please select location", Toast.LENGTH_LONG)
			.show();
			return;
		}else if(((View)location.getParent()).getVisibility()==View.VISIBLE && location.getSelectedItemPosition()==0){
			Toast.makeText(getApplicationContext(), "Please select venue", Toast.LENGTH_LONG)
			.show();
			return;
		}
		if(titleTxt.getText().toString().trim().length() <= 0){
			Toast.makeText(getApplicationContext(), "Please enter Title", Toast.LENGTH_LONG)
			.show();
			return;
		}
		if(eventStartDate.getText().toString().contains("Start Date") || eventStartDate.getText().toString().trim().length() <= 0){
			Toast.makeText(getApplicationContext(), "Please enter Start Date", Toast.LENGTH_LONG)
			.show();
			return;
		}
		
		if(eventEndDate.getText().toString().trim().contains("End Date") || eventEndDate.getText().toString().trim().length() <= 0){
			Toast.makeText(getApplicationContext(), "Please enter End Date", Toast.LENGTH_LONG)
			.show();
			return;
		}
		// A new appointment object is made only when not editing; when editing, the existing
		// object is overwritten field by field.
		if(selectedAppointment==null){
			selectedAppointment= new Appointment();
		}
		pDialog.show();
		int type_id=type.getSelectedItemPosition();
		// Reverses LoadData's conversion: spinner index 0 is sent as "1" and index 1 as "2".
		selectedAppointment.setType((type_id+1)+"");
		selectedAppointment.setTitle(titleTxt.getText().toString());
		// The location type key and the source of the venue are the reverse of locationTypes:
		// spinner types take the venue spinner's item, and manual types take the typed text.
		String selectedType=selectLocation.getSelectedItem().toString();		
		if(selectedType.equalsIgnoreCase("Community")){
			selectedAppointment.setLocationType("parish_info");
			selectedAppointment.setLocation(location.getSelectedItem().toString());
		}
		if(selectedType.equalsIgnoreCase("Institution")){
			selectedAppointment.setLocationType("institutions");
			selectedAppointment.setLocation(location.getSelectedItem().toString());
		}if(selectedType.equalsIgnoreCase("In-House")){
			selectedAppointment.setLocationType("In-House");
			selectedAppointment.setLocation(manualLocation.getText().toString());
		}
		if(selectedType.equalsIgnoreCase("Other Location")){
			selectedAppointment.setLocationType("Other");
			selectedAppointment.setLocation(manualLocation.getText().toString());
		}
		selectedAppointment.setC_person(personTxt.getText().toString());
		selectedAppointment.setC_phone(phoneTxt.getText().toString());
		selectedAppointment.setC_email(emailTxt.getText().toString());
		selectedAppointment.setDateEntry(dateEntry.getText().toString());
		selectedAppointment.setStartDate(eventStartDate.getText().toString());
		// The start suffix is the second space-separated word of the button text, so "3:07 PM"
		// gives "PM"; with no time chosen it stays "00:00".
		String seap="00:00";
		String timeStartTek=event_start_time.getText().toString().trim();
		if(!timeStartTek.equalsIgnoreCase("Start Time")){
			String[] seapTime=timeStartTek.split(" ");
			if(seapTime.length>1){
			seap=seapTime[1];}
		}
		selectedAppointment.setStartTime(event_start_time.getText().toString());
		selectedAppointment.setSeap(seap);

		// The end suffix falls back to the start suffix when no end time is chosen or the text has
		// no second word.
		String eeap=seap;
		String timeEndTek=event_end_time.getText().toString().trim();
		if(!timeEndTek.equalsIgnoreCase("End Time")){
			String[] eeapTime=timeEndTek.split(" ");
			if(eeapTime.length>1){
			eeap=event_end_time.getText().toString().split(" ")[1];}
		}
		selectedAppointment.setEndTime(event_end_time.getText().toString());
		selectedAppointment.setEeap(eeap);
		
		
		
		selectedAppointment.setEndDate(eventEndDate.getText().toString());
		selectedAppointment.setEndTime(event_end_time.getText().toString());
		selectedAppointment.setNotes(notesTxt.getText().toString());
		selectedAppointment.setRemarks(remarksTxt.getText().toString());
		// The request runs on a background task because the HTTP call blocks.
		if(addAppointmentURL!=null && addAppointmentURL.trim().length() >0)
		new HttpAsyncTask().execute(new String[]{addAppointmentURL});
	}
	/**
	 * Sends the appointment as a JSON object and returns the response body. It returns "Did not
	 * work!" when the entity has no content stream and null when any exception occurs;
	 * onPostExecute treats null as a network problem.
	 */
	public static String POST(String url,Appointment parameter,String username){
		InputStream inputStream = null;
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Only spaces are escaped, for example "a b" becomes "a%20b"; other characters pass
			// through unchanged.
			String ndurl = url.replace(" ", "%20");
			HttpPost httpPost = new HttpPost(ndurl);
			String json = "";
			JSONObject jsonObject = new JSONObject();
			// These keys are the same ones LoadData reads back, so a saved appointment can be
			// reopened for editing.
			jsonObject.accumulate("username",username);
			jsonObject.accumulate("cat",parameter.getType());
			jsonObject.accumulate("location",parameter.getLocation());
			jsonObject.accumulate("title",parameter.getTitle());
			jsonObject.accumulate("c_person",parameter.getC_person());
			jsonObject.accumulate("c_phone",parameter.getC_phone());
			jsonObject.accumulate("c_email",parameter.getC_email());
			jsonObject.accumulate("text",parameter.getNotes());
			jsonObject.accumulate("remarks",parameter.getRemarks());
			jsonObject.accumulate("locationtype",parameter.getLocationType());
			jsonObject.accumulate("start_time",parameter.getStartTime());
			jsonObject.accumulate("end_time",parameter.getEndTime());
			jsonObject.accumulate("e_date",parameter.getDateEntry());
			jsonObject.accumulate("f_date",parameter.getStartDate());
			jsonObject.accumulate("t_date",parameter.getEndDate());
			jsonObject.accumulate("seap",parameter.getSeap());
			jsonObject.accumulate("eeap",parameter.getEeap());
		
			json=jsonObject.toString();
			StringEntity se=new StringEntity(json,HTTP.UTF_8);
			se.setContentType("application/json");
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse resp = httpclient.execute(httpPost);
			HttpEntity entity = resp.getEntity();
			inputStream = entity.getContent();
			
			// convert inputstream to string
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		}
		catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			result = null;
		}
		return result;
		
	}
	/**
	 * Joins the lines with no separator, so a multi-line body comes back as one line; the stream
	 * is closed only after it has been fully read.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
	/**
	 * Runs POST with the shared selectedAppointment and the logged-in email, then reports the
	 * result on the main thread.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			return POST(urls[0],selectedAppointment,AddAppointmentActivity.this.email);
		}
		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			// A null result means POST failed, so the screen stays open with its data for another
			// try.
			if (result == null) {
				showNetworkIssue();
				return;
			}
			Toast.makeText(getApplicationContext(), Utils.formattedResponseStatus(result), Toast.LENGTH_LONG)
					.show();
			// The static appointment is cleared before finishing so that the next opening of this
			// screen is not in edit mode.
			AddAppointmentActivity.selectedAppointment=null;
			AddAppointmentActivity.this.finish();
			pDialog.hide();
		}
	}
	/**
	 * Reports true only when an active network exists and is connected; no active network counts
	 * as offline.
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
	 * Finishes directly without going through the base class handling.
	 */
	public void onBackPressed(){
		finish();
	}

	public void onSync() {}
	/**
	 * Loads the diocese's venue lists, replacing earlier contents. Only the "parish_info" and
	 * "institutions" arrays are read, taking each entry's "val". It then starts LoadData in edit
	 * mode, so the edit data arrives after the lists it needs.
	 */
	private void LoadLocations(){
	 
		 // The diocese id read in onCreate is substituted into the configured URL pattern.
		 final String url=String.format(AppConfig.APPOINTMENT_CATEGORY, dioceseId);
		 StringRequest strReq=new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jerParent = new JSONObject(response);
							// Clearing first keeps a repeated load from duplicating venue names.
							parish_info.clear();
							in_house.clear();
							institutions.clear();
							JSONArray jObject_parent = jerParent.getJSONArray("parish_info");
							for(int i=0;i<jObject_parent.length();i++){
								JSONObject jObject_child=(JSONObject)jObject_parent.get(i);
								
								parish_info.add(jObject_child.getString("val"));
							}
							jObject_parent = jerParent.getJSONArray("institutions");
							for(int i=0;i<jObject_parent.length();i++){
								JSONObject jObject_child=(JSONObject)jObject_parent.get(i);
								institutions.add(jObject_child.getString("val"));

							}
							runOnUiThread( new Runnable() {
		
								public void run() {
									ArrayAdapter sub_category_adapter=new ArrayAdapter(AddAppointmentActivity.this.getApplicationContext(), R.layout.spinner_text,parish_info);
		
								}
		
							});
							// In edit mode the progress dialog is hidden here even though
							// LoadData's request is still running.
							pDialog.hide();
							if(selectedAppointment!=null){
								LoadData(selectedAppointment);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
							pDialog.hide();
							Toast.makeText(getApplicationContext(), "No data found. Please try after sometime.", Toast.LENGTH_LONG).show();
						}
					 	
					}
				}
				, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), error.getMessage(),
								Toast.LENGTH_LONG).show();
						pDialog.hide();
					}
				}) {

			@Override
			protected Map<String, String> getParams() { 
				Map<String, String> params = new HashMap<String, String>();
				params.put("password", "ffg");

				return params;
			}
		};
			AppController.getInstance().addToRequestQueue(strReq, "req_sevent");
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Rebuilds the venue control for the chosen location type: a spinner of Community or
	 * Institution venues, or a text field for In-House and Other Location. It also applies the
	 * venue remembered from LoadData, once for the text field and by name match for the spinner.
	 */
	@Override
	 public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		 String selectedType=selectLocation.getSelectedItem().toString();
		 final ArrayList<String> selectedItem=new ArrayList<String>();
			((View)location.getParent()).setVisibility(View.VISIBLE);
			manualLocation.setVisibility(View.GONE);
			label.setText("Select Venue");
			if(selectedType.equalsIgnoreCase("Community"))
					selectedItem.addAll(parish_info);
			if(selectedType.equalsIgnoreCase("Institution"))
				selectedItem.addAll(institutions);
			if(selectedType.equalsIgnoreCase("In-House")){
				 ((View)location.getParent()).setVisibility(View.GONE);
				 manualLocation.setVisibility(View.VISIBLE);
				 manualLocation.setText(sublocationselect);
				 // Cleared after prefilling so that switching types later does not bring the
				 // loaded venue back.
				 sublocationselect="";
				 label.setText("Enter Venue");
			}
			if(selectedType.equalsIgnoreCase("Other Location")){
				selectedItem.addAll(in_house);
				manualLocation.setVisibility(View.VISIBLE);
				((View)location.getParent()).setVisibility(View.GONE);
				 manualLocation.setText(sublocationselect);
				 sublocationselect="";
				 label.setText("Enter Venue");

			}
			runOnUiThread(new Runnable() {
		        public void run() {
		        	ArrayAdapter<String> location_adapter=new ArrayAdapter<String>(AddAppointmentActivity.this.getApplicationContext(), R.layout.spinner_text, selectedItem);
		        	// The adapter shares this list, so inserting the placeholder after creating
		        	// the adapter still shows it as the first row.
		        	selectedItem.add(0,"Please Select");
		        	location.setAdapter(location_adapter);
		        	// A remembered venue is selected by name, for example "B" in ["Please
		        	// Select","A","B"] gives 2; otherwise the placeholder at 0 is selected.
		        	int index=0;
		        	if(sublocationselect.trim().length() >0 && selectedItem.contains(sublocationselect))
		        		index=selectedItem.indexOf(sublocationselect);
		        	location.setSelection(index);
		        }
		    });
			
	 }
	 public void onNothingSelected(AdapterView<?> parent) {
	  }
}
