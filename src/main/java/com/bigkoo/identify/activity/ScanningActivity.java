/*
 * Reads an NFC-A tag while this screen is in front, authenticates the card through the VAN
 * library, and then checks the card id with the server before opening a success or failure result
 * screen. onResume enables foreground dispatch, so a scanned tag comes back to this single-top
 * activity through onNewIntent. onNewIntent shows the progress HUD and starts LoadTask, which runs
 * resovleIntent off the UI thread. LoadTask's onPostExecute then either calls cardidIndetfy or
 * opens the failure screen. cardId is written in the background step and read by the later UI and
 * network callbacks; address comes from the launching intent and is passed to every result screen.
 */
package com.bigkoo.identify.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tp.sv.vauthlib.VAN;

import com.bigkoo.identify.R;
import com.bigkoo.identify.baiduService.LocationService;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 开启nfc扫描校验
 */
public class ScanningActivity extends NfcActivity {

	private LinearLayout layoutScan;
	private TextView tvScan, tvNfcNull, tvCapture;
	private RelativeLayout rlScan, rlNfc;
	private SVProgressHUD mSVProgressHUD;
	private NfcAdapter nfcAdapter;
	private PendingIntent nfcPendingIntent;
	private IntentFilter[] tagFilters;
	private String[][] techList;
	/**
	 * Upper-case hex of the tag's id, set by resovleIntent; it is sent to the server as "code" and
	 * passed to the success screen.
	 */
	private String cardId;
	/**
	 * Scan location from the launching intent's "address" extra; it is sent as "location" and
	 * forwarded to the failure and manual capture screens.
	 */
	private String address;
	private LocationService locationService;

	// arg1 == 1 表示卡验证通过
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				tvCapture.setText("卡验证通过");
				Logger.d("验证通过");
			} else {
				tvCapture.setText("卡验证失败");
				Logger.d("验证失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before init, because nfcCheck (called from init) sets the visibility
		// of views that initView looks up.
		initView();
		init();
		initEvent();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_scanning);
		initTitleBar();
		layoutScan = (LinearLayout) findViewById(R.id.layoutScan);
		tvScan = (TextView) findViewById(R.id.tvScan);
		rlScan = (RelativeLayout) findViewById(R.id.rlScan);
		tvNfcNull = (TextView) findViewById(R.id.tvNfcNull);
		tvCapture = (TextView) findViewById(R.id.tvCapture);
		rlNfc = (RelativeLayout) findViewById(R.id.rlNfc);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitle(R.string.Title_scanning);
	}

	@Override
	protected void init() {
		mSVProgressHUD = new SVProgressHUD(this);
		// 获得扫码地址
		address = getIntent().getStringExtra("address");
		
		//1.实例化Nfc对象
		nfcAdapter=NfcAdapter.getDefaultAdapter(this);
		//2.初始化PendingIntent，当有nfc设备连接上的时候，就交给当前Activity处理
		nfcPendingIntent=PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		//3.指定扫描nfc设备范围
		techList=new String[][]{{NfcA.class.getName()}};
		// tagFilters and techList are only stored here; onResume passes them to
		// enableForegroundDispatch.
		IntentFilter ndefDetected=new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		tagFilters=new IntentFilter[]{ndefDetected};
		
		//判断手机nfc是否开启
		nfcCheck();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rlNfc.setOnClickListener(this);
		tvCapture.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each delivered tag starts a new LoadTask, because authentication does tag I/O and
		// network work that must stay off the UI thread; onPostExecute dismisses this HUD on both
		// outcomes.
		mSVProgressHUD.showWithStatus("正在验证");
		LoadTask task=new LoadTask();
		task.execute(intent);
	}

	/**
	 * 解析intent数据，得到物理地址
	 * @param it getIntent
	 * @return
	 */
	private int resovleIntent(Intent it)
	{
		// Stays 0 unless authenticate returns true; any exception during connect or authentication
		// also leaves it 0, which LoadTask treats as failure.
		int auth = 0;
		Tag tag=(Tag) it.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		byte[] mTagId=tag.getId();
		// For example, tag id bytes {0x04, 0xA1} give cardId "04A1".
		cardId=ByteArrayToHexString(mTagId);
		Logger.d("cardid:"+cardId);

		// 为扫描到的Tag创建NFC-A（Type A Tech）Tech类.
		Tag oTag = (Tag) it.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		NfcA oNfcA = NfcA.get(oTag);
		VAN theVAN = new VAN(oTag, oNfcA);

		// 执行VAN认证
		try {
			Logger.d("开始验证");
			// The NfcA connection must be open before authenticate; the finally block closes it
			// whether or not authentication threw, and a failing close is only logged.
			oNfcA.connect();
			// 配置VAN认证的网络模式（POST或者GET）,TransactionType根据需要使用
			theVAN.usePostMethod = true;
			theVAN.TransactionType = 1;
			// 执行认证过程
			boolean authOk = theVAN.authenticate("http://app.tagcheck.example/mobile/tag/auth1.jhtml", "http://app.tagcheck.example/mobile/tag/auth2.jhtml");
			Logger.d("auth:"+authOk);
			// 成功认证后的后续处理
			if (authOk) {
				auth = 1;
			}
		} catch (Exception nfcEx) {
			//提示验证失败
			Logger.d( "状态代码:" + theVAN.StatusCode+"\n"+"异常原因:" + theVAN.Reason.toString());
		} finally {
			try {
				oNfcA.close();
			} catch (IOException e) {
				Logger.d(e.toString());
			}
		}
		return auth;
	}
	
	private void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.rlNfc:
			// Opens the system NFC settings screen; when the user returns, onResume runs nfcCheck
			// again and updates the layout.
			Intent intent = new Intent("android.settings.NFC_SETTINGS");
			startActivity(intent);
			break;
		case R.id.tvCapture:
			//传递地址参数，返回到手动扫描界面
			bundle = new Bundle();
			bundle.putString("address", address);
			startActivity(CaptureActivity.class, bundle);
			break;
		}
	}

	/**
	 * 判断手机nfc是否开启
	 */
	private void nfcCheck() {
		// Uses a local adapter from NfcManager: the scan layout is shown only when an adapter
		// exists and is enabled, otherwise the rlNfc prompt is shown instead.
		NfcManager nfcManager = (NfcManager) getSystemService(NFC_SERVICE);
		NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
		// 判断是否开启NFC功能
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			layoutScan.setVisibility(View.VISIBLE);
			rlNfc.setVisibility(View.GONE);
		} else {
			rlNfc.setVisibility(View.VISIBLE);
			layoutScan.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证访客权限
	 * 
	 * @param code
	 *            验证码
	 */
	private void cardidIndetfy(String code) {
		// Dismisses the HUD and sends code=cardId and location=address. Logged-in users send their
		// token header; others send no header. Both branches handle the reply the same way: server
		// code 1 opens ScanResultTrueActivity with the card id, while any other code or a network
		// error opens ScanResultFlaseActivity with the address.
		mSVProgressHUD.dismiss();
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("code", cardId);//等于在地址加上参数
		 params.put("location",address);
		
		MyInfoBean myInfoBean=MyInfoBean.getInstance();
		if(myInfoBean.isLogin()){
			OkHttpClientManager.getAsynWithHeader("http://app.tagcheck.example/mobile/tag/check.jhtml",Headers.of("token", myInfoBean.getToken()),
					params,new OkHttpClientManager.ResultCallback<String>() {
	
						@Override
						public void onError(Request request, Exception e) {
							// 扫码成功到网络失败结果页面
							Bundle bundle = new Bundle();
							bundle.putString("address", address);
							startActivity(ScanResultFlaseActivity.class, bundle);
						}
	
						@Override
						public void onResponse(String response) {
	
							HttpResultUtil result = new HttpResultUtil(response);
							Logger.d("response" + response);
							if (result.getCode() == 1) {
								Bundle bundle = new Bundle();
								bundle.putString("code", cardId);
								startActivity(ScanResultTrueActivity.class, bundle);
							} else {
								// 扫码成功到权限受限结果页面
								Bundle bundle = new Bundle();
								bundle.putString("address", address);
								startActivity(ScanResultFlaseActivity.class, bundle);
							}
						}
					});
		}else{
			OkHttpClientManager.getParamsAsyn("http://app.tagcheck.example/mobile/tag/check.jhtml",
					params,new OkHttpClientManager.ResultCallback<String>() {
	
						@Override
						public void onError(Request request, Exception e) {
							// 扫码成功到网络失败结果页面
							Bundle bundle = new Bundle();
							bundle.putString("address", address);
							startActivity(ScanResultFlaseActivity.class, bundle);
						}
	
						@Override
						public void onResponse(String response) {
	
							HttpResultUtil result = new HttpResultUtil(response);
							Logger.d("response" + response);
							if (result.getCode() == 1) {
								Bundle bundle = new Bundle();
								bundle.putString("code", cardId);
								startActivity(ScanResultTrueActivity.class, bundle);
							} else {
								// 扫码成功到权限受限结果页面
								Bundle bundle = new Bundle();
								bundle.putString("address", address);
								startActivity(ScanResultFlaseActivity.class, bundle);
							}
						}
					});
		}
	
	}

	@Override
	public void onResume() {
		super.onResume();
		//再次检查NFC是否开启
		nfcCheck();
		
		//6.再次开启前台发布系统
		if(nfcAdapter!=null){
			// Dispatch is on only while the activity is resumed; onPause turns it off again, so
			// the two calls stay paired.
			nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, tagFilters, techList);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//7.当前Activity不处理Nfc设备
		if(nfcAdapter!=null){
			nfcAdapter.disableForegroundDispatch(this);
		}
		
		MobclickAgent.onPause(this);
	}

	// 字符序列转换为16进制字符串
	public static String ByteArrayToHexString(byte[] inarray) {
		// Each byte is masked with 0xff so negative bytes work: (byte)0xA1 is -95, masked to 161,
		// whose high nibble 10 gives "A" and low nibble 1 gives "1". An empty array returns "".
		int i, j, in;
		String[] hex = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A",
				"B", "C", "D", "E", "F" };
		String out = "";
		for (j = 0; j < inarray.length; ++j) {
			in = (int) inarray[j] & 0xff;
			i = (in >> 4) & 0x0f;
			out += hex[i];
			i = in & 0x0f;
			out += hex[i];
		}
		return out;
	}
	
	class LoadTask extends AsyncTask<Intent, Integer, Integer>{
		@Override
		protected Integer doInBackground(Intent... params) {
			// A null intent is only logged and is still passed to resovleIntent.
			if(params[0]==null){
				Logger.d("params null");
			}
			int atuth = resovleIntent(params[0]);
			Logger.d("atuth:"+atuth);
			return atuth;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Logger.d(result+"");
			// A result of 1 moves on to the server check. Any other value shows a toast and opens
			// the failure screen with the scan address.
			if(result == 1 ){
				Logger.d("验证成功");
				cardidIndetfy(cardId);
				Logger.d("cardId:"+cardId);
				mSVProgressHUD.dismiss();
			}else{
				mSVProgressHUD.dismiss();
				Logger.d("验证失败");
				showToast("验证失败!");
				Bundle bundle = new Bundle();
				bundle.putString("address", address);
				Logger.d("scanneraddresss"+address);
				startActivity(ScanResultFlaseActivity.class, bundle);
			}
		}
	}
}
