/*
 * Lets the user add or edit a delivery address, picking province, city and district on three
 * linked wheels and sending the result through FindingApi. An optional "address" extra switches
 * the screen to edit mode, which prefills the form and moves the wheels to that address's names.
 * The province, city and district tree is built once from three asset text files. Moving an upper
 * wheel rebuilds the wheels below it, keeps the chosen names in the inherited mCurrent fields and
 * shows them in et_provincial_city. Saving validates the form and sends an add or update request,
 * and mHandler finishes with RESULT_OK when the reply's code is 100.
 */
package com.calrenor.finding.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.base.WheelActivity;
import com.calrenor.finding.bean.Address;
import com.calrenor.finding.bean.City;
import com.calrenor.finding.bean.District;
import com.calrenor.finding.bean.Province;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.widget.wheel.OnWheelChangedListener;
import com.calrenor.finding.widget.wheel.WheelView;
import com.calrenor.finding.widget.wheel.adatper.ArrayWheelAdapter;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;

public class AddAddressActivity extends WheelActivity implements
		OnWheelChangedListener {

	/**
	 * mProvinces is the full tree, while mCities and mDistricts are the child lists of the current
	 * province and city; they back the city and district wheels, so wheel indexes are indexes into
	 * them.
	 */
	private ArrayList<Province> mProvinces;
	private ArrayList<City> mCities;
	private ArrayList<District> mDistricts;
	/**
	 * Null means add mode; it picks the title, the wheel prefill and which API call is made on
	 * save.
	 */
	private Address address;
	/**
	 * These four are captured in onClick and read back in mHandler's success path to update the
	 * edited address.
	 */
	private Province selectProvince;
	private City selectCity;
	private String selectDistrictId;
	private String selectDistrictName;
	
    /**
     * Assigned directly by the view injector, so they must stay package-visible and keep these
     * names.
     */
    TextView tv_title;
    TextView tv_right_text;
    ImageView iv_back;
	WheelView mViewProvince;
	WheelView mViewCity;
	WheelView mViewDistrict;
    LinearLayout ll_wheel;
    EditText et_provincial_city;
    EditText et_detailed_address;
    EditText et_receiver;
    EditText et_phone;
    EditText et_zip_code;
    
    private ArrayWheelAdapter arrayWheelAdapter;

    /**
     * address must be read before setUpData, because setUpData and the init methods use it to
     * prefill the form and position the wheels.
     */
    @Override
    public void initView() {
    	tv_title.setText(getString(R.string.address_manager));
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText(getString(R.string.done));
        address = (Address) getIntent().getSerializableExtra("address");
        setUpListener();
		setUpData();
    }

    private void setUpListener() {
    	// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		
		// On focus the wheel panel appears and an empty field is filled with the current names
		// joined without a separator; on blur the panel turns INVISIBLE and keeps its layout
		// space.
		et_provincial_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ll_wheel.setVisibility(View.VISIBLE);
					if (et_provincial_city.getText().toString().isEmpty()){
						et_provincial_city.setText(mCurrentProvinceName+mCurrentCityName+mCurrentDistrictName);
					}
				} else {
					ll_wheel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
    
	/**
	 * initCities runs last because it reads the province wheel's current item, which must already
	 * be positioned.
	 */
	private void setUpData() {
		//初始化数据
		mProvinces = getProvinceList();
		arrayWheelAdapter = new ArrayWheelAdapter<Province>(this, mProvinces);
		mViewProvince.setViewAdapter(arrayWheelAdapter);
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		
		//初始化界面
		if(address != null) {
			tv_title.setText(getString(R.string.edits_address));
			et_receiver.setText(address.getReceiverName());
			et_phone.setText(address.getReceiverPhone());
			et_detailed_address.setText(address.getAddress());
			et_zip_code.setText(address.getZipcode());
			Province province;
			// Provinces are matched by name, not ID; with no match the wheel's position is not set
			// here.
			for(int i=0; i<mProvinces.size(); i++) {
				province = mProvinces.get(i);
				if (province.getName().equals(address.getProvinceName())) {
					Logger.d("wfl", "i=" + i + ";address=" + address );
					mViewProvince.setCurrentItem(i);
					break;
				}
			}
			
		}
		initCities();
	}
	
	/**
	 * Builds the tree in three passes that must keep this order: districts, then cities that claim
	 * their districts, then provinces that claim their cities. Each file holds one comma-separated
	 * record per line, and blank lines are skipped.
	 */
	private ArrayList<Province> getProvinceList() {
		// 存放区县
		ArrayList<District> districts = new ArrayList();
		// 存放城市
		ArrayList<City> cities = new ArrayList();
		// 存放省份
		ArrayList<Province> provinces = new ArrayList();

		InputStream is = null;
		try {
			is = getAssets().open("district.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStreamReader districtReader = new InputStreamReader(is);
		BufferedReader districtBufferedReader = new BufferedReader(districtReader);
		String str  = null;
		try {
			while ((str = districtBufferedReader.readLine()) != null) {
				if (!str.trim().isEmpty()) {
					String[] s = str.split("\\,");
					District district = new District(s[0],s[1], s[2]);
					districts.add(district);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
			districtReader.close();
			districtBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger.d("wfl", "districts=" + districts);

		is = null;
		try {
			is = getAssets().open("city.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStreamReader cityReader = new InputStreamReader(is);
		BufferedReader cityBufferedReader = new BufferedReader(cityReader);
		try {
			while ((str = cityBufferedReader.readLine()) != null) {
				if (!str.trim().isEmpty()) {
					ArrayList districtList = new ArrayList();
					String[] s = str.split("\\,");
					// A city line's first field is its ID: every remaining district whose
					// getCityId equals it moves into this city's list and is removed from
					// districts, so each district goes to at most one city. For example, with
					// districts whose city IDs are A, B, A and a city line starting with A, the
					// city gets the first and third, leaving only the B district.
					Iterator<District> iterator = districts.iterator();
					District district;
					while(iterator.hasNext()) {
						district = iterator.next();
						if(district.getCityId().equals(s[0])) {
							districtList.add(district);
							iterator.remove();
						}
					}
					City city = new City(s[0], s[1], s[2], districtList);
					Logger.d("wfl", "city=" + city);
					cities.add(city);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
			cityReader.close();
			cityBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		is = null;
		try {
			is = getAssets().open("province.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStreamReader provinceReader = new InputStreamReader(is);
		BufferedReader provinceBufferedReader = new BufferedReader(provinceReader);
		try {
			while ((str = provinceBufferedReader.readLine()) != null) {
				if (!str.trim().isEmpty()) {
					ArrayList cityList = new ArrayList();
					String[] s = str.split("\\,");
					// The same claiming step one level up: cities whose getProvinceId equals the
					// province line's first field move into that province.
					Iterator<City> cityIterator = cities.iterator();
					City city;
					while(cityIterator.hasNext()) {
						city = cityIterator.next();
						if(city.getProvinceId().equals(s[0])) {
							cityList.add(city);
							cityIterator.remove();
						}
					}
					Province province = new Province(s[0], s[1], cityList);
					Logger.d("wfl", "province=" + province);
					provinces.add(province);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
			provinceReader.close();
			provinceBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Entries still in these lists matched no parent and are not reachable from the returned
		// tree.
		Logger.d("wfl", "districts=" + districts);
		Logger.d("wfl", "cities=" + cities);
		Logger.d("wfl", "provinces=" + provinces);
		return provinces;
	}

	/**
	 * 根据当前的市，更新区（县）信息
	 */
	private void initAreas() {
		// Called only during setup: unlike updateAreas it selects the district named in the edited
		// address, and then reads the name from the wheel's current item. A null or empty district
		// list leaves the name empty.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCities.get(pCurrent).getName();
		mDistricts = mCities.get(pCurrent).getDistricts();
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<District>(this, mDistricts));
		// 默认为第一个区县
		if(mDistricts != null && mDistricts.size() > 0) {
			if (address != null) {
				District district;
				for(int i=0; i<mDistricts.size(); i++) {
					district = mDistricts.get(i);
					if (district.getName().equals(address.getAreaName())) {
						Logger.d("wfl", "i=" + i + ";address=" + address );
						mViewDistrict.setCurrentItem(i);
						break;
					}
				}
			} else {
				mViewDistrict.setCurrentItem(0);
			}
			mCurrentDistrictName = mDistricts.get(mViewDistrict.getCurrentItem()).getName();
		} else {
			mCurrentDistrictName  = "";
		}
	}

	/**
	 * 根据当前的市，更新区（县）信息
	 */
	private void updateAreas() {
		// Runs when the city wheel moves or the province changes: the district wheel is rebuilt
		// for the new city and reset to its first entry.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCities.get(pCurrent).getName();
		mDistricts = mCities.get(pCurrent).getDistricts();
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<District>(this, mDistricts));
		// 默认为第一个区县
		mViewDistrict.setCurrentItem(0);
		if(mDistricts != null && mDistricts.size() > 0) {
			mCurrentDistrictName = mDistricts.get(0).getName();
		} else {
			mCurrentDistrictName  = "";
		}
	}

	/**
	 * 根据当前的省，更新市信息
	 */
	private void initCities() {
		// The setup counterpart of updateCities: it selects the edited address's city by name, or
		// the first city when adding, then hands over to initAreas.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProvinceName = mProvinces.get(pCurrent).getName();
		mCities = mProvinces.get(pCurrent).getCities();
		mViewCity.setViewAdapter(new ArrayWheelAdapter<City>(this, mCities));
		if (address != null) {
			City city;
			for(int i=0; i<mCities.size(); i++) {
				city = mCities.get(i);
				if (city.getName().equals(address.getCityName())) {
					Logger.d("wfl", "i=" + i + ";address=" + address );
					mViewCity.setCurrentItem(i);
					break;
				}
			}
		} else {
			mViewCity.setCurrentItem(0);
		}
		initAreas();

	}

	/**
	 * 根据当前的省，更新市信息
	 */
	private void updateCities() {
		// Resets the city wheel to index 0 and cascades to updateAreas, so a province change also
		// resets the district.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProvinceName = mProvinces.get(pCurrent).getName();
		mCities = mProvinces.get(pCurrent).getCities();
		mViewCity.setViewAdapter(new ArrayWheelAdapter<City>(this, mCities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the moved wheel and those below it are refreshed; a district change just reads the
		// new name. With province P, city C and district D the field then reads "PCD".
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			int pCurrent = mViewDistrict.getCurrentItem();
			mCurrentDistrictName = mDistricts.get(pCurrent).getName();
		}
		et_provincial_city.setText(mCurrentProvinceName+mCurrentCityName+mCurrentDistrictName);
	}
	
	@Override
	public void initData() {
		
	}
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                AddAddressActivity.this.finish();
    			break;
            case R.id.tv_right_text:
    			if (doCheck()) {
    				showDialog();
    				// Selections come from the wheel positions, not from the text of
    				// et_provincial_city, which only has to be non-empty.
    				selectProvince = mProvinces.get(mViewProvince.getCurrentItem()); 
    				selectCity = mCities.get(mViewCity.getCurrentItem());
    				if(mDistricts != null && mDistricts.size() > 0) {
    					int pCurrent = mViewDistrict.getCurrentItem();
    					District selectDistrict = mDistricts.get(pCurrent);
    					selectDistrictId = selectDistrict.getId();
    					selectDistrictName = selectDistrict.getName();
    				} else {
    					// A city with no districts is sent with district ID "0" and an empty name.
    					selectDistrictId = "0";
    					selectDistrictName = "";
    				}
    				// Edit mode sends the existing address ID and default flag, while add mode
    				// sends "0" as the default flag; the user ID is read from the stored
    				// "user.userId" property.
    				if(address != null) {
    					FindingApi.updateAddress(selectProvince.getId(), selectProvince.getName(), selectCity.getId(), 
    						selectCity.getName(), selectDistrictId, selectDistrictName, et_detailed_address.getText().toString().trim(), 
    						et_zip_code.getText().toString().trim(), et_receiver.getText().toString().trim(), et_phone.getText().toString().trim(), 
    						AppContext.getInstance().getProperty("user.userId"), address.getIsDefault(), address.getAddId(), mHandler);
    				} else {
    					FindingApi.addAddress(selectProvince.getId(), selectProvince.getName(), selectCity.getId(), 
    						selectCity.getName(), selectDistrictId, selectDistrictName, et_detailed_address.getText().toString().trim(), 
    						et_zip_code.getText().toString().trim(), et_receiver.getText().toString().trim(), et_phone.getText().toString().trim(), 
    						AppContext.getInstance().getProperty("user.userId"), "0", mHandler);
    				}
    			}
            default:
                break;
        }
    }

	/**
	 * Checks the trimmed fields in form order and stops at the first empty one, showing its
	 * message; it returns true only when all five are filled.
	 */
	private boolean doCheck() {
		String name = et_receiver.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String city = et_provincial_city.getText().toString().trim();
		String detailAddress = et_detailed_address.getText().toString().trim();
		String zipCode = et_zip_code.getText().toString().trim();
		if (name == null || name.isEmpty()) {
			AppContext.showToast(getString(R.string.name_can_not_be_empty));
		} else if (phone == null || phone.isEmpty()) {
			AppContext.showToast(getString(R.string.phone_can_not_be_empty));
		} else if (city == null || city.isEmpty()) {
			AppContext.showToast(getString(R.string.city_can_not_be_empty));
		} else if (detailAddress == null || detailAddress.isEmpty()) {
			AppContext.showToast(getString(R.string.address_can_not_be_empty));
		} else if (zipCode == null || zipCode.isEmpty()) {
			AppContext.showToast(getString(R.string.zipe_can_not_be_empty));
		} else {
			return true;
		}
		return false;
	}
	
	/**
     * http请求回调信息
     */
	TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		
		// Any HTTP failure closes the progress dialog, shows a network error toast and leaves the
		// form open.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hideDialog();
			Logger.i("wfl", "statusCode="+statusCode);
			AppContext.showToast(R.string.net_error);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			hideDialog();
			int code = 0;
			StringBuilder builder = new StringBuilder();
			builder.append(responseString);
			Logger.i("wfl", "builder="+builder);
			String jsonText = jsonTokener(builder.toString());
			JSONObject jsonObject_create = new JSONObject();
			try {
				jsonObject_create = JSONObject.parseObject(jsonText);
				// code stays 0 if parsing throws or the reply is empty or has no code, which leads
				// to the failure toast below.
				if (jsonObject_create != null) {
					code = jsonObject_create.getIntValue("code");
					jsonObject_create.getString("body");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// On code 100 in edit mode, the address object gets the form text and the selections
			// captured at save time and is returned with the caller's "position" extra (-1 if
			// absent). In add mode only RESULT_OK is returned.
			if (100 == code) {
                AppContext.showToast(getString(R.string.add_success));
                if (address != null) {
                	address.setReceiverName(et_receiver.getText().toString().trim());
    				address.setReceiverPhone(et_phone.getText().toString().trim());
    				address.setProvinceId(selectProvince.getId());
    				address.setProvinceName(selectProvince.getName());
    				address.setCityId(selectCity.getId());
    				address.setCityName(selectCity.getName());
    				address.setAreaId(selectDistrictId);
    				address.setAreaName(selectDistrictName);
    				address.setAddress(et_detailed_address.getText().toString().trim());
    				address.setZipcode(et_zip_code.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("position", getIntent().getIntExtra("position", -1));
                    setResult(Activity.RESULT_OK,intent);
                } else {
                    setResult(Activity.RESULT_OK);
                }
				finish();
			} else if(103 == code) {
				// no toast for this code
			}else {
				// Reached for every code except 100 and 103, including the 0 left when parsing
				// fails.
				AppContext.showToast(R.string.login_fail);
			}
		}
	};
	 
}
