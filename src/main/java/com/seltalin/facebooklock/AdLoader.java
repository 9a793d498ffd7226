package com.seltalin.facebooklock;

import android.app.Activity;
import android.view.View;

import com.adsdk.sdk.banner.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the ad network configuration, keeps it in preferences, and builds one banner view from
 * it. The server reply comes back through run().
 */
public class AdLoader implements MyRunnable {

	private static String AD_CONFIG_URL = "http://ads.example/appsconfig/adconfig.php";
	public static String AD_DEFAULT = "100|mobfox|MOBFOX_PUBLIC_HASH|-1";
	private static int AD_MINS = 15;

	Activity ctx;
	ErrorReporter er;
	private String pkgName;
	private int _pos;

	public AdLoader(Activity _ctx) {
		ctx = _ctx;
		er = ErrorReporter.getInstance();
		
		// Obtenemos el pkgName
		pkgName = ctx.getPackageName();
	}
	
	public int getPos(){
		return _pos;
	}

	public View getAdView(boolean walled) {
		View adView = null;

		/* ACTUALIZACION DE PUBLICIDAD */

		float mins = (System.currentTimeMillis() - MyPreferences.getAdTime(ctx)) / 60000.0f;

		// The server is asked again only after more than 15 minutes. For example, 1,200,000 ms
		// elapsed gives 20.0 minutes, which triggers a fetch. The request is asynchronous, so this
		// call still uses the stored config and a new one applies on a later call.
		if (mins > AD_MINS) {
			// Recuperamos la info del teléfono
			er.RecoltInformations(ctx);

			// OBJECTO POST
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// An empty country is sent as "xx".
			String country = er.tCountry.equals("") ? "xx" : er.tCountry;
			nvps.add(new BasicNameValuePair("country", country));
			nvps.add(new BasicNameValuePair("app", Utils.APP_CODE));
			nvps.add(new BasicNameValuePair("pkg", pkgName));

			// HACEMOS EL POST O GET
			Utils u = new Utils();
			u.new GetFromServer(nvps, this).execute(new String[] { AD_CONFIG_URL });
		}

		/* RECUPERO LA CONFIG DE PUBLICIDAD */
		String adStr = MyPreferences.getAdPref(ctx);
		// A stored value with no '|' cannot hold a single config line, so the default is used
		// instead.
		if (adStr.equals("") || !adStr.contains("|")){
			// Configuracion por defecto, Mobfox
			adStr = AD_DEFAULT;
		}

		String network = "";
		String code = "";
		// Una linea por red: porcentaje|red|codigo|posicion


		String[] lines = adStr.split("\n"); // primer split

		// Obtenemos un valor entre 0 y 100, que decide la red que elegiremos
		System.gc();
		try {
			double dice = Math.random() * 100;

			for (String line : lines) {
				String[] parts = line.split("\\|"); // Con doble backslash
				// obtenemos los valores dados
				int percentage = Integer.parseInt(parts[0]);
				// Percentages act as cumulative upper bounds: the first line with dice <=
				// percentage wins. Lines must be in ascending order, and the last one should be
				// 100.
				if (dice <= percentage) {
					network = parts[1];
					code = parts[2];
					// This field is read by callers through getPos() to decide where the banner
					// goes. Lines without a fourth field throw, and the error is reported below.
					_pos = Integer.parseInt(parts[3]);
					break; // Salimos del for
				}
			}

			// Elegida la red, solicitamos el banner a la misma con el codigo
			// correspondiente
			if (network.equals("inmobi")) {
				adView = getInMobiAdView(code);
			} else if (network.equals("airpush")) {
				adView = getAirPushAdView("");
			} else if (network.equals("mobfox")) {
				adView = getMobfoxAdView(code);
			} else if (network.equals("mediation") || network.equals("admob")) {
				adView = getGoogleAdView(code);
			} else {
				// Fallo la APP
				adView = getMobfoxAdView(Utils.AD_CODE);
			}

			// Falla Mobfox (el recurso) ...
		} catch (Exception e) {
			er.sendToServer(e, Utils.APP_CODE + ".getAdView");
		}

		// Si fallo el metodo, y sigue siendo null, devolvemos mobfox si o si
		if (adView == null) {
			adView = getMobfoxAdView(Utils.AD_CODE);
		}
		return adView;
	}

	public View getGoogleAdView(String code) {
		return null;
	}

	public View getInMobiAdView(String code) {
		return null;
	}

	public View getMobfoxAdView(String code) {
		AdView adView = null;

		try {
			adView = new AdView(ctx, "http://my.mobfox.com/request.php", code, true, true);
			adView.setAdspaceHeight(50);
		} catch (Exception e) {
			er.sendToServer(e, Utils.APP_CODE + ".getMobfoxView");
		}
		return adView;
	}

	public View getAirPushAdView(String code) {
		return null;
	}

	@Override
	public void run(String str) {
		if (str == null)
			return;

		String[] lines = str.split("\n"); // primer split
		if (lines.length > 0) {
			String[] parts = lines[0].split("\\|"); // Separar por |
			// Only a reply whose first line has exactly four fields is stored. Any other reply
			// leaves the ad time unchanged, so the next call fetches again.
			if (parts.length == 4) {
				MyPreferences.setAdTime(ctx, System.currentTimeMillis());
				MyPreferences.setAdPref(ctx, str);
			}
		}
	}
}
