/*
 * Binds TeacherClass entries to rows showing class, division and medium for
 * TeacherCatechismFamilyActivity, using the same row layout and target screens as
 * TeacherCatechismAdapter. Each row's roll, download and lesson labels start the matching screen.
 * The tapped entry goes along as a Parcelable under extra_object.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

class TeacherCatechismFamilyAdapter extends BaseAdapter {
	/**
	 * Holds a strong reference to the activity, which supplies the inflater and starts the target
	 * screens.
	 */
	TeacherCatechismFamilyActivity mContext;

	ArrayList<TeacherClass> navigation;

	public TeacherCatechismFamilyAdapter(TeacherCatechismFamilyActivity context, ArrayList<TeacherClass> naviagtion) {
		super();
		this.mContext = context;
		this.navigation = naviagtion;
	}

	@Override
	public int getCount() {
		return navigation.size();
	}

	@Override
	public Object getItem(int position) {
		return navigation.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so ids carry no meaning.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TeacherClass entry = navigation.get(position);

		// Each call inflates a fresh row and ignores convertView, so every scroll rebinds all text
		// and all three listeners.
		convertView = inflater.inflate(R.layout.item_teacher_catechism, null);

		TextView tv_class = (TextView) convertView.findViewById(R.id.tv_class);
		TextView tv_division = (TextView) convertView.findViewById(R.id.tv_division);
		TextView tv_medium = (TextView) convertView.findViewById(R.id.tv_medium);

		TextView tv_roll = (TextView) convertView.findViewById(R.id.tv_roll);
		TextView tv_download = (TextView) convertView.findViewById(R.id.tv_download);
		TextView tv_lession = (TextView) convertView.findViewById(R.id.tv_lession);

		tv_class.setText(entry.getTeacherClass());
		// Division shows the section value.
		tv_division.setText(entry.getSection());
		tv_medium.setText(entry.getLang());

		tv_roll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Roll, download and lesson taps differ only in the target class. Each sends
				// navigation.get(position) as read at tap time, not the entry captured above.
				Intent intent = new Intent(mContext, TeacherCatechismRollActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("extra_object", navigation.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		tv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeacherCatechismDownloadsActivity.class);
				Bundle bundle = new Bundle();
				// The downloads and lessons screens read this key in onCreate and send no request
				// if it is missing.
				bundle.putParcelable("extra_object", navigation.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		tv_lession.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeacherCatechismLessionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("extra_object", navigation.get(position));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;

	}

}
