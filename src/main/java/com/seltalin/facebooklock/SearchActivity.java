/*
 * search puts the query under q and posts it through Utils.GetFromServer, with this activity as
 * the MyRunnable. run then gets the body on the UI thread, refills results and refreshes the grid.
 * results is the one list read by the adapter, the click handler and run, so each change to it
 * must be followed by notifyDataSetChanged. Thumbnails come from the shared ImageLoader, which
 * purges disk copies older than one day.
 */
package com.seltalin.facebooklock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.seltalin.facebooklock.utils.CustomDialog;
import com.seltalin.facebooklock.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Searches pictures for the lock screen: the server answers one image URL a line; a tap on a
 * result opens it in DigitalConsoleShow.
 */
public class SearchActivity extends Activity implements MyRunnable {
	public static String SEARCH_URL = "http://images.example/search.php";
	private EditText txtSearch;
	private ArrayList<ImageResult> results = new ArrayList<ImageResult>();
	private ResultAdapter adapter;
	private ImageLoader imgloader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		imgloader = ImageLoader.getInstance(this, 1);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		GridView grid = (GridView) findViewById(R.id.gridResults);
		adapter = new ResultAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent show = new Intent(SearchActivity.this, DigitalConsoleShow.class);
				// Passing the result as an extra works because ImageResult is Serializable.
				show.putExtra("result", results.get(position));
				startActivity(show);
			}
		});
	}

	public void search(View v) {
		String query = txtSearch.getText().toString();
		// Only an exactly empty query is refused; a query of spaces is still sent.
		if (query.equals("")) {
			new CustomDialog().createToast(this, getString(R.string.search_empty), 2000);
			return;
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("q", query));
		new Utils().new GetFromServer(nvps, this).execute(new String[]{SEARCH_URL});
	}

	@Override
	public void run(String response) {
		// Cleared first, so a failed request (null) leaves the grid empty rather than showing the
		// previous results.
		results.clear();
		if (response != null) {
			// Blank lines and surrounding spaces are dropped; for example, "a.jpg\n\n b.jpg \n"
			// gives two results.
			for (String line : response.split("\n")) {
				if (!line.trim().equals(""))
					results.add(new ImageResult(line.trim()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is a bare ImageView, so a recycled convertView can be cast directly; new
			// cells are 240 px high and cropped to fill.
			ImageView img = (ImageView) convertView;
			if (img == null) {
				img = new ImageView(SearchActivity.this);
				img.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// true keeps the download on disk; the loader shows a recycled cell only its latest
			// URL.
			imgloader.DisplayImage(results.get(position).getFullUrl(), img, true);
			return img;
		}
	}
}
