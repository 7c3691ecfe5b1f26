/*
 * Lists the documents of the event registration screen, one row per MyEventDocument with an HTML
 * title and a download link. Each getView call inflates a new item_document row, renders the title
 * with the mode-taking Html.fromHtml on Android N and later, and makes links in the title
 * tappable. Tapping the download text opens the document's attach URL through ACTION_VIEW when
 * that URL is not empty.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

class EventDocumentsAdapter extends BaseAdapter {

	private ArrayList<MyEventDocument> documents;
	private EventsRegitrationActivity mContext;
	
	/**
	 * The list parameter is raw-typed, so an element that is not a MyEventDocument fails with
	 * ClassCastException only when getView reads it.
	 */
	public EventDocumentsAdapter(EventsRegitrationActivity context, ArrayList list){
		this.mContext = context;
		this.documents = list;
	}
	
	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		MyEventDocument document = documents.get(position);
		// A new row is inflated on every call with a null parent, so convertView is never reused.
		View v = inflater.inflate(R.layout.item_document, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		TextView tvDownload = (TextView) v.findViewById(R.id.tv_download);
		
		tvDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The document is read again at click time by position; an empty or null attach
				// URL makes the tap do nothing.
				if(!TextUtils.isEmpty(documents.get(position).getAttach())){
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(position).getAttach()));
					mContext.startActivity(i);
				}
			}
		});
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
			tvTitle.setText(Html.fromHtml(document.getTitle(), Html.FROM_HTML_MODE_LEGACY));
		else
			tvTitle.setText(Html.fromHtml(document.getTitle()));

		// LinkMovementMethod makes the anchors inside the HTML title respond to taps.
		tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
		return v;
	}
}
