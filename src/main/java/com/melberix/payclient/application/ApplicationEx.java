/*
 * Holds process-wide state: a static instance, the session token, the terminal ID, a POS
 * controller, and bank code, bank mapping, product list and update-time values. onCreate sets the
 * instance, runs the initializers and, when loadOnStart is true, starts PreloadTask on a new
 * thread. That task parses three JSON assets and stores each result in memory and, through
 * PreferenceHelper, in the "Mishua_cache" store. Getters fall back to that store when the
 * in-memory value is null, empty or zero.
 */
package com.melberix.payclient.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melberix.payclient.common.AppStorage;
import com.melberix.payclient.common.PreferenceHelper;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankMapping;
import com.melberix.payclient.model.ProductModel;
import com.melberix.payclient.pos.PosData;
import com.melberix.payclient.pos.SFsdkManager;
import com.melberix.payclient.utils.AppInitializer;
import com.melberix.payclient.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存全局变量
 */
@SuppressWarnings("rawtypes")
public class ApplicationEx extends Application {

	/**
	 * This is set in onCreate, so getInstance returns null before the application is created.
	 */
	private static ApplicationEx instance;
	private static String packageName;
	private static Resources resources;
	// POS机控制对象
	public PosData posController;

	private String sessionToken;
	private String terminalId;

	/**
	 * This is the preference key for the first-run check; reading it through isFirstRun also
	 * clears it.
	 */
	public static final String FIRST_RUN_KEY = "isfirstrun1";
	// 加载配置时是否开启线程处理
	public static boolean loadOnStart = true;
	// 是否调试模式
	public static boolean isDebug = false;
	
	private BankCode bankCode;
	private BankMapping bankMapping;
	private long updateTime;
	/**
	 * loadProducts appends to this list without clearing it, so a second call adds every product
	 * again.
	 */
	private List<ProductModel> productList = new ArrayList<ProductModel>();

	public static ApplicationEx getInstance() {
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// This is assigned before the initializers and the preload thread start, so getInstance is
		// non-null from here on.
		instance = this;
		
		AppUtils.init(this);
		AppInitializer.init(this);
		initResources();
		// 多线程方式处理预处理项
		if (loadOnStart) {
			// The loads run on a separate thread, so until they finish the getters may return the
			// cached value or null; with loadOnStart false, they never start from here.
			Thread loadThread = new Thread(new PreloadTask(this));
			loadThread.start();
		}
		
	}

	private void initResources() {
		packageName = getPackageName();
		resources = getResources();
	}

	// SDKManager
	public SFsdkManager getSdkManager(boolean isTest) {
		return SFsdkManager.getInstance(this, isTest);
	}
	/*
	 * 通过程序sharedPreference文件中的key来获取 用户安装程序第一次运行的状态
	 * true：是第一次运行 false：不是第一次运行
	 */
	public static boolean isFirstRun() {
		// This defaults to true when the key is absent and then writes false at once with commit,
		// so only the first call while the key is absent returns true.
		boolean isFirst = AppStorage.getPrefs().getBoolean(FIRST_RUN_KEY,
				true);
		// 此时已经调用获取首次运行状态，将首次运行状态修改为否
		AppStorage.getPrefs().edit().putBoolean(FIRST_RUN_KEY, false)
				.commit();
		return isFirst;
	}

	public void createPosController() {
		posController = new PosData();
	}

	public void clearPosController() {
		posController = null;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void showToast(String toastMsg) {
		Toast mToast = Toast.makeText(getApplicationContext(), toastMsg,
				Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	/**
	 * This opens the home screen and then ends the whole process with System.exit(0), so code
	 * after this call in the caller does not run.
	 */
	public void exitToHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		System.exit(0);
	}
	
	/**
	 * 加载银行代码
	 */
	public void loadBankCode() {
		// Lines are joined with no separator, which does not matter for JSON; a read failure is
		// only logged, and whatever text was read still goes to Gson.
		String json = "";
		Gson gson = new Gson();
		try (InputStream is = getResources().getAssets().open("BankCode.json")) {
			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader br = new BufferedReader(isr);
			String line = null;
			
			while ((line = br.readLine()) != null) {
				json += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		BankCode bankCodeInfo = gson.fromJson(json, BankCode.class);
		setBankCode(bankCodeInfo);
	}
	
	/**
	 * 加载银行代码映射
	 */
	public void loadBankMapping() {
		// This follows the same read-then-parse steps as loadBankCode, for the mapping asset.
		String json = "";
		Gson gson = new Gson();
		try (InputStream is = getResources().getAssets().open("BankMapping.json")) {
			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader br = new BufferedReader(isr);
			String line = null;
			
			while ((line = br.readLine()) != null) {
				json += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		BankMapping bankMappingInfo = gson.fromJson(json, BankMapping.class);
		setBankMapping(bankMappingInfo);
	}
	
	/**
	 * 加载商品列表
	 */
	public void loadProducts() {
		String json = "";
		Gson gson = new Gson();
		
		try (InputStream is = getResources().getAssets().open("Product.json")) {
			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ( (line = br.readLine()) != null) {
				json += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// Every entry needs all six keys; a missing key or a non-numeric price throws
			// JSONException, which ends the loop, keeps the products added so far and still saves
			// them.
			JSONArray jsArr = new JSONArray(json);
	
			for(int k = 0 ; k < jsArr.length() ; k++){
				JSONObject jsObj = jsArr.getJSONObject(k);
				ProductModel p = new ProductModel();
				p.setIconPath(jsObj.getString("iconPath"));
				p.setImgname(jsObj.getString("imgname"));
				p.setIntrol(jsObj.getString("introl"));
				p.setName(jsObj.getString("name"));
				p.setPrice(jsObj.getDouble("price"));
				p.setSpecification(jsObj.getString("specification"));
				productList.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setProductList(productList);
	}

	public List<ProductModel> getProductList() {
		// This falls back to the cached list when the field is null or empty, passing null as the
		// default, so the result can still be null.
		if(productList == null || productList.size() == 0){
			productList = (List<ProductModel>) PreferenceHelper.getObject(this, "Mishua_cache",
					"productlist", null);
		}
		return productList;
	}
	public void setProductList(List<ProductModel> productList) {
		this.productList = productList;
		PreferenceHelper.put(this, "Mishua_cache", "productlist",
				this.productList);
	}
	
	public BankCode getBankCode() {
		// Only a non-null cached object replaces the field, so this can still return null.
		if(bankCode == null){
			Object obj = PreferenceHelper.getObject(this, "Mishua_cache",
					"bankCode", null);
			if(obj != null) {
				bankCode = (BankCode) obj;
			}
		}
		return bankCode;
	}
	public void setBankCode(BankCode bankCode) {
		this.bankCode = bankCode;
		PreferenceHelper.put(this, "Mishua_cache", "bankCode",
				this.bankCode);
	}
	
	public BankMapping getBankMapping() {
		if (bankMapping == null) {
			Object obj = PreferenceHelper.getObject(this, "Mishua_cache",
					"bankMapping", null);
			if(obj != null) {
				bankMapping = (BankMapping) obj;
			}
		}
		return bankMapping;
	}
	public void setBankMapping(BankMapping bankMapping) {
		this.bankMapping = bankMapping;
		PreferenceHelper.put(this, "Mishua_cache", "bankMapping",
				this.bankMapping);
	}
	
	public long getUpdateTime() {
		// Zero means not loaded, so a stored time of 0 is read from the cache again on every call.
		if (updateTime == 0) {
			updateTime = PreferenceHelper.getLong2(this, "Mishua_cache", "updateTime", 0L);
		}
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		PreferenceHelper.put(this, "Mishua_cache", "updateTime",
				Long.valueOf(this.updateTime));
	}
}
