/*
 * Shows house ads inside a RelativeLayout supplied by the caller. getHouseAdView requests a fresh
 * ad list when more than HOUSE_MINS minutes have passed since the last stored fetch, then renders
 * the ad text cached in MyPreferences right away. The server reply arrives later in run, which
 * caches it, renders again if it changed, and stores the fetch time. The cached text is split on
 * "--" into entries that HouseAd.setInfo parses. Banner entries replace the layout's content with
 * a clickable image; dialog entries open an alert whose button opens the ad link.
 */
package com.seltalin.facebooklock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltalin.facebooklock.objects.HouseAd;
import com.seltalin.facebooklock.utils.CustomDialog;
import com.seltalin.facebooklock.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementing MyRunnable lets this object be the GetFromServer callback that receives the ad
 * response in run.
 */
public class HouseAdLoader implements MyRunnable{
	ErrorReporter er;
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_DIALOG = 2;
	/**
	 * NewAd has no case for this type, so such entries reach the default branch and show nothing.
	 */
	public static final int TYPE_DIALOG_BLOCK = 3;
	public static String HOUSE_URL = "http://ads.example/house/newad.php";
	public static String DEFAULT_APP_PACKAGE_FOR_HOUSE = "com.seltalin.fullapplock";
	/**
	 * The comparison is strictly greater, so with 1 a new fetch starts only after more than 60
	 * seconds.
	 */
	private static int HOUSE_MINS = 1;
	private Context ctx;
	RelativeLayout HouseAdRLay;
	ImageLoader imgloader;
	
	public HouseAdLoader(Context _ctx)
	{
		ctx = _ctx;
		er = ErrorReporter.getInstance();
		
		imgloader = ImageLoader.getInstance(ctx,1);
	}
	
	public View getHouseAdView(RelativeLayout rLay) {
		HouseAdRLay = rLay;
		try {
			// Minutes since the last stored fetch: 90,000 ms gives 1.5, which is above 1 and
			// triggers a fetch.
			float mins = (System.currentTimeMillis() - MyPreferences.getHouseTime(ctx)) / (60000.0f);

			if (mins > HOUSE_MINS) {
				LoadHouseAd();
			}

			// The cached ads are rendered right away, even when a fetch was just started; a
			// changed reply renders again later in run. This also runs after a reported exception,
			// so the layout is still filled.
			NewAd();
		}
		catch (Exception e) {
			er.sendToServer(e, Utils.APP_CODE +".getHouseAd");
			NewAd();
		}
		
		return HouseAdRLay;
	}

	private void LoadHouseAd() {
		// The reporter's device fields are refreshed first, because the ctry and v parameters read
		// them.
		er.RecoltInformations(ctx);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String country;
		// An empty SIM country is sent as "xx".
		if(er.tCountry.equals(""))		
			country = "xx";
		else country = er.tCountry;
		
		nvps.add(new BasicNameValuePair("ctry", country ));
		nvps.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
		nvps.add(new BasicNameValuePair("app", Utils.APP_CODE));
		nvps.add(new BasicNameValuePair("v", er.VersionName));
		Utils u = new Utils();
		Log.i("QUERY","?ctry="+country + "&lang=" + Locale.getDefault() + "&app=" + Utils.APP_CODE + "&v=" +er.VersionName);
		// Passing this as the callback routes the reply to run.
		u.new GetFromServer(nvps,this).execute(new String[]{HOUSE_URL});
		
	}	
	
	private void NewAd() 
	{
		
		ArrayList<HouseAd> hAdList = getHouseAd();
		
		for (final HouseAd hAd : hAdList) {
			// getDefaultAd returns null, so the fallback entry is skipped here and nothing is
			// shown for it.
			if (hAd == null)
				continue;
			
			switch (hAd.getType()) 
			{
				case TYPE_BANNER:
					final ImageView imageView = new ImageView(ctx);
					// The image string is first looked up as a resource name in this package. An
					// identifier of 0 means there is no such resource, and the image is then
					// loaded through ImageLoader.
					int imageResource = ctx.getResources().getIdentifier(hAd.getImgUrl(), null, ctx.getPackageName());
					if(imageResource!=0)
						imageView.setImageResource(imageResource);
					else
						imgloader.DisplayImage(hAd.getImgUrl(), imageView, true);
					
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
		        			
		        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hAd.getLink()));
		        			ctx.startActivity(intent);
										
						}
					});
					
					// Each banner clears the layout before adding its image, so when there are
					// several banners only the last one stays visible.
					HouseAdRLay.removeAllViews();
					HouseAdRLay.addView(imageView);
					break;
				case TYPE_DIALOG:
					CustomDialog dlg = new CustomDialog();
					CustomDialog.iSimpleAlert_Dlg dr = new CustomDialog.iSimpleAlert_Dlg() {
						
						@Override
						public void neutral() {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hAd.getLink()));
		        			ctx.startActivity(intent);
							
						}
					};
					
					dlg.createGraphicAlertDialog(
													  R.drawable.attention,
													  ctx, 
													  hAd.getTitle(), 
													  hAd.getDes(),
													  hAd.getImgUrl(),
													  ctx.getString(R.string.Ok),
													  dr, false);
					break;
					default:
						break;
			};
		}	
	}
	
	
	@Override
	public void run(String response) {
		Log.i("RETURN","---"+response);
		// Only replies containing "|" are accepted. Any other reply leaves both the cache and the
		// timestamp unchanged, so the next getHouseAdView call fetches again.
		if (response != null && response.contains("|")) {
			if(!response.equals(MyPreferences.getHouseStr(ctx)))
			{
				MyPreferences.setHouseStr(ctx, response);
				NewAd();
			}
			
			// The fetch time is stored even when the reply matches the cache, which postpones the
			// next fetch.
			MyPreferences.setHouseTime(ctx,System.currentTimeMillis());
		}

	}
	
	/**
	 * Always returns at least one element, which may be the null default entry. For example, a
	 * cached "a|b--c|d" is split into two entries, and only those that setInfo accepts are kept.
	 */
	public ArrayList<HouseAd> getHouseAd() 
	{
		ArrayList<HouseAd> adList = new ArrayList<HouseAd>();
		try
		{
			String houseStr =  MyPreferences.getHouseStr(ctx);
			if(!houseStr.equals("") && houseStr.contains("|"))
			{
				String lines[] = houseStr.split("--");
				
				for (String line : lines) {
					HouseAd tmpAd = new HouseAd();
					if(tmpAd.setInfo(line))
					adList.add(tmpAd);
				}
				
				if(adList.isEmpty())
					adList.add(getDefaultAd());
			}
			else			
				adList.add(getDefaultAd());
		}catch (Exception e) {
			er.sendToServer(e, Utils.APP_CODE +".getHouseAd");
			adList.add(getDefaultAd());
		}
		
		return adList;
	}
	
	public HouseAd getDefaultAd()
	{
		return null;
	}

}
