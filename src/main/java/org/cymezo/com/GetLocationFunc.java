/*
 * Decides two stored flags, showFlash and showGame, from a server ad-settings reply and the
 * device's region. getAdShow fetches the settings, keeps region lists in the instance fields,
 * writes AdDelayTime and ShowAdType, and on is_show 1 starts the IP138 lookup; otherwise, or on
 * request failure, both flags become false. Each lookup task sets a flag false when the country,
 * province or city occurs in that flag's list, true otherwise. The IP138 and
 * GetLocationViaXinlangTask lookups fall back to GetNetIpViaTaoBao on failure, and every task
 * reads the lists getAdShow stored, so its reply must arrive first.
 */
package org.cymezo.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import leqi.app.twod.edu.utils.AsyncRequest;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationFunc {
	Context mContext;

	/**
	 * Created lazily by getInstance; the lookup tasks are inner classes of this instance and read
	 * its list fields.
	 */
	public static GetLocationFunc _instance = null;

	/**
	 * Region lists from the ad settings, matched by substring: a city named B is found in a list
	 * A,B, and a city named A is also found in a list AB.
	 */
	String _stopFlash;
	String _showGame;
	/**
	 * Only checked for a marker text that sets ShowAdType to 0.
	 */
	String _showAd;

	public static GetLocationFunc getInstance() {
		if (_instance == null) {
			_instance = new GetLocationFunc();
			return _instance;
		}
		return _instance;
	}

	void setContext(Context _context) {
		mContext = _context;
	}

	/**
	 * True when any network whose type name is WIFI is connected; false when the connectivity
	 * service or its network list is missing.
	 */
	static public boolean isWiFiActive(Context inContext) {
		Context context =  inContext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Lookup used as the last fallback: it starts no other lookup, so a failure here leaves both
	 * flags as they were.
	 */
	class GetLocationTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... paramses) {
			try {
				String address = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
				URL url = new URL(address);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				// Caches are off so each call asks the service afresh.
				connection.setUseCaches(false);

				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();

					// 下面对获取到的输入流进行读取
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder retJSON = new StringBuilder();
					String tmpString = "";
					// Lines are joined with newlines, which the JSON parser treats as whitespace.
					while ((tmpString = reader.readLine()) != null) {
						retJSON.append(tmpString + "\n");
					}

					JSONObject jsonObject = new JSONObject(retJSON.toString());
					int code = jsonObject.getInt("code");
					// A nonzero code only logs, leaving both flags unchanged.
					if (code == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						// Each of these getString calls throws if its key is missing, which lands
						// in the catch below with no flag written.
						String jsonIP = data.getString("ip")
								+ "(" + data.getString("country")
								+ data.getString("area") + "区"
								+ data.getString("region")
								+ data.getString("city")
								+ data.getString("isp") + ")";
						// Empty parts become "null", as in the IP138 task: contains("") is always true.
						for (String key : new String[] { "country", "region", "city" }) {
							if (data.getString(key).length() == 0) {
								data.put(key, "null");
							}
						}
						// Example: with _stopFlash holding A,B and city B, bFind becomes true and
						// showFlash is stored false. If getAdShow has not stored the lists yet,
						// contains throws and the catch leaves the flags unchanged.
						boolean bFind = false;
				        //需要隐藏广告的域
						if (_stopFlash.contains(data.getString("country")) || _stopFlash.contains(data.getString("region"))
								||_stopFlash.contains(data.getString("city"))){
							bFind = true;
						}
				        //不需要隐藏广告的域
						if (!bFind){
							Cocos2dxHelper.setBoolForKey("showFlash",true);
						}
						else{
							Cocos2dxHelper.setBoolForKey("showFlash",false);
						}
				        //需要隐藏游戏的域
						bFind = false;
						// Same test against the game list, independent of the result for
						// showFlash.
						if (_showGame.contains(data.getString("country")) || _showGame.contains(data.getString("region"))
								||_showGame.contains(data.getString("city"))){
							bFind = true;
						}
				        //不需要隐藏游戏的域
						if (!bFind){
							Cocos2dxHelper.setBoolForKey("showGame",true);
						}
						else{
							Cocos2dxHelper.setBoolForKey("showGame",false);
						}
					}
					else {
						Log.e("提示", "IP接口异常，无法获取IP地址！");
					}
				}
				else {
					Log.e("提示", "网络连接异常，无法获取IP地址！");
				}
			}
			catch (Exception e) {
				Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(Integer var) {
		}
	}

	/**
	 * A new task each time, since an AsyncTask instance can be executed only once.
	 */
	public void GetNetIpViaTaoBao(){
		GetLocationTask getLocationTask = new GetLocationTask();
		getLocationTask.execute();
	}

	/**
	 * Same as getAdShow.
	 */
	public void GetShowCommand(){
		getAdShow();
	}

	public void getAdShow(){
		String _url = "http://api.example/api/adsetting?package_name=qimeng.app.children.edu";
		try {

			// The request is asynchronous; this method returns at once and the handler's callbacks
			// decide the flags later.
			AsyncRequest.getInstance().get(_url,null,new JsonHttpResponseHandler(){
				// Both failure overloads turn both features off, so a failed settings request
				// leaves neither shown.
				@Override public void onFailure(int statusCode, Header[] headers,
												Throwable throwable, JSONObject errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Cocos2dxHelper.setBoolForKey("showFlash",false);
					Cocos2dxHelper.setBoolForKey("showGame",false);
				}
				@Override public void onFailure(int statusCode, Header[] headers,
												String responseString, Throwable throwable)
				{
					super.onFailure(statusCode, headers, responseString, throwable);
					Cocos2dxHelper.setBoolForKey("showFlash",false);
					Cocos2dxHelper.setBoolForKey("showGame",false);

				}
				@Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					try {
						JSONObject _data = response.getJSONObject("data");
						int		isShow = _data.getInt("is_show");
						Log.e("adSetting",_data.toString());

						// These keys fill the list fields the lookup tasks match against; a
						// missing key throws into the catch, which sets only showGame false.
						_stopFlash = _data.getString("planceid_chuilei");
						_showGame = _data.getString("placeid_kaipin");
						_showAd = _data.getString("placeid_hengfu");
						int delaytime = _data.getInt("update_flag");

						// An update_flag of 1 is stored as 25 minutes; any other value is stored
						// as is and read by AppActivity.CheckAdTimerRestart as a delay in minutes.
						if (delaytime == 1) {
							delaytime = 25;
						}
						Cocos2dxHelper.setIntegerForKey("AdDelayTime",
								delaytime);

						int adType = _data.getInt("ad_type");
						Cocos2dxHelper.setIntegerForKey(
								"ShowAdType", adType);
						// The marker text in the banner field forces ShowAdType to 0, overriding
						// the ad_type just written.
						if (_showAd.contains("关闭广告V7")){
							Cocos2dxHelper.setIntegerForKey("ShowAdType",0);
						}

						// Only is_show 1 goes on to the location lookup; any other value hides
						// both features without one.
						if (isShow==1) {
							GetLocationViaIP138();
						}else{
							Cocos2dxHelper.setBoolForKey("showFlash",false);
							Cocos2dxHelper.setBoolForKey("showGame",false);
						}
					} catch (Exception e) {
						// showFlash keeps whatever value it had before.
						Cocos2dxHelper.setBoolForKey("showGame",false);
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			// Catches only errors raised while issuing the request; errors inside the callbacks
			// happen later and are handled there.
			Cocos2dxHelper.setBoolForKey("showGame",false);
			e.printStackTrace();
		}

	}

	/**
	 * Reads country, province and city from the top level of the reply; a non-200 status or any
	 * exception, such as a missing key, starts GetNetIpViaTaoBao instead.
	 */
	public class GetLocationViaXinlangTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... paramses) {
			try {
				String address = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
				URL url = new URL(address);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setUseCaches(false);

				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();

					// 下面对获取到的输入流进行读取
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder retJSON = new StringBuilder();
					String tmpString = "";
					while ((tmpString = reader.readLine()) != null) {
						retJSON.append(tmpString + "\n");
					}

					JSONObject data = new JSONObject(retJSON.toString());

					// Empty parts become "null", as in the IP138 task: contains("") is always true.
					for (String key : new String[] { "country", "province", "city" }) {
						if (data.getString(key).length() == 0) {
							data.put(key, "null");
						}
					}
					boolean bFind = false;
					//需要隐藏广告的域
					if (_stopFlash.contains(data.getString("country")) || _stopFlash.contains(data.getString("province"))
							||_stopFlash.contains(data.getString("city"))){
						bFind = true;
					}
					//不需要隐藏广告的域
					if (!bFind){
						Cocos2dxHelper.setBoolForKey("showFlash",true);
					}
					else{
						Cocos2dxHelper.setBoolForKey("showFlash",false);
					}
					//需要隐藏游戏的域
					bFind = false;
					if (_showGame.contains(data.getString("country")) || _showGame.contains(data.getString("province"))
							||_showGame.contains(data.getString("city"))){
						bFind = true;
					}
					//不需要隐藏游戏的域
					if (!bFind){
						Cocos2dxHelper.setBoolForKey("showGame",true);
					}
					else{
						Cocos2dxHelper.setBoolForKey("showGame",false);
					}

				}
				else {
					Log.e("提示", "网络连接异常，无法获取IP地址！");
					GetNetIpViaTaoBao();
				}
			}
			catch (Exception e) {
				Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
				GetNetIpViaTaoBao();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(Integer var) {
		}
	}

	/**
	 * A fresh task per call, as with the other lookups.
	 */
	public void GetLocationViaXLCommand(){
		GetLocationViaXinlangTask getLocationTask = new GetLocationViaXinlangTask();
		getLocationTask.execute();
	}

	/**
	 * Expects ret equal to ok and a data string holding a JSON array of country, province and city
	 * in that order.
	 */
	public class GetLocationViaIP138Task extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected Integer doInBackground(Void... paramses) {
			try {
				String address = "http://api.ip138.com/query/?datatype=jsonp&token=YOUR_IP138_TOKEN";
				URL url = new URL(address);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setUseCaches(false);

				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					// 下面对获取到的输入流进行读取
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder retJSON = new StringBuilder();
					String tmpString = "";
					while ((tmpString = reader.readLine()) != null) {
						retJSON.append(tmpString + "\n");
					}

					JSONObject response = new JSONObject(retJSON.toString());
					String dataStr = response.getString("data");
					String ret = response.getString("ret");
					// A ret other than ok falls back to GetNetIpViaTaoBao and writes no flag here.
					if (!ret.equals("ok")){
						GetNetIpViaTaoBao();
						return null;
					}
					if (dataStr==null)
					{
						return null;
					}
					JSONArray data = new JSONArray(dataStr);
					// An empty array ends with neither a flag nor a fallback; an array of one or
					// two entries passes this check, but get(1) or get(2) then throws and the
					// catch starts the fallback.
					if (data.length()<=0)
					{
						return null;
					}
					Log.e("first",data.get(0).toString());//国家

					String _city = data.get(2).toString();
					String _province = data.get(1).toString();
					String _country = data.get(0).toString();
					Log.e("location is ",_country + _province + _city);
					// Same empty-to-null substitution the other tasks make in their loops.
					if (_country.length()==0){
						_country = "null";
					}
					if (_city.length()==0){
						_city = "null";
					}
					if (_province.length()==0){
						_province = "null";
					}
					// Example: country X, province P and city C with _showGame holding P store
					// showGame false, while showFlash depends only on _stopFlash.
					boolean bFind = false;
					//需要隐藏广告的域
					if (_stopFlash.contains(_country) || _stopFlash.contains(_province)
							||_stopFlash.contains(_city)){
						bFind = true;
					}
					//不需要隐藏广告的域
					if (!bFind){
						Cocos2dxHelper.setBoolForKey("showFlash",true);
					}
					else{
						Cocos2dxHelper.setBoolForKey("showFlash",false);
					}
					//需要隐藏游戏的域
					bFind = false;
					if (_showGame.contains(_country) || _showGame.contains(_province)
							||_showGame.contains(_city)){
						bFind = true;
					}
					//不需要隐藏游戏的域
					if (!bFind){
						Cocos2dxHelper.setBoolForKey("showGame",true);
					}
					else{
						Cocos2dxHelper.setBoolForKey("showGame",false);
					}
				}
				else {
					// Any non-200 status also falls back to GetNetIpViaTaoBao.
					Log.e("提示", "网络连接异常，无法获取IP地址！");
					GetNetIpViaTaoBao();
				}
			}
			catch (Exception e) {
				Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
				GetNetIpViaTaoBao();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}
		@Override
		protected void onPostExecute(Integer var) {
		}
	}

	/**
	 * Started from getAdShow's success callback when is_show is 1.
	 */
	public void GetLocationViaIP138() {
		Log.e("location", "GetLocationViaIP138");
		GetLocationViaIP138Task getLocationTask = new GetLocationViaIP138Task();
		getLocationTask.execute();
	}

	public native static void UpdateUi();

	public native static void UpdateFlash();
}
