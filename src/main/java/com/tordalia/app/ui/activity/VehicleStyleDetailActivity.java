/*
 * Shows the configuration of one car model as a list with sticky section headers. onCreate reads
 * the Car parcel from the intent, adds a right button that opens BuyCarCalculateActivity with a
 * price, and posts "vehicleStyleDetail" with no bean class, so the reply arrives as raw JSON.
 * parseDic takes the group layout from the bundled newcarparam plist and fills each group's rows
 * with values from the JSON detail object. While adding rows it records in findLinesArr the row
 * where each plist group starts. The onClick* methods then scroll the list to those rows, so they
 * only point at real sections after a parse has run.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter;
import com.tordalia.app.info.Car;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.PlistHandler;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 类描述 车型配置详情
 */
public class VehicleStyleDetailActivity extends BaseActivtiy {

	StickyListHeadersListView mListview;
	VehilceStyleDetailAdapter mAdapter;
	Car car;
	/**
	 * Start row of each plist group, indexed by the group's position in the plist; the click
	 * handlers read indexes 0 to 12. Until the first parse every slot is Java's default 0, so
	 * every handler scrolls to the top.
	 */
	int[] findLinesArr =new int[13];
	/**
	 * Row count of the previous field group, used to place the next one. It starts at 1 because
	 * the size group before the first field group adds exactly one row.
	 */
	private int lastFindLines=1;
	private SlidingPanel mSlidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyledetail);

		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		mSlidingPanel.setOpen(true, false);

		car = (Car) getIntent().getParcelableExtra("car");
		setTitles(car.name);
		mActionBar.hideCar();
		setRightBtn(R.string.buycarcalculate, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VehicleStyleDetailActivity.this, BuyCarCalculateActivity.class);
				// Passes the merchant price when it is non-empty, otherwise the recommended price.
				intent.putExtra("CarReferPrice", TextUtils.isEmpty(car.merchantPrice) ? car.reCommondPrice : car.merchantPrice);
				startActivity(intent);
			}
		});
		mListview = (StickyListHeadersListView) findViewById(R.id.stickystylelist);
		mAdapter = new VehilceStyleDetailAdapter(this);
		mListview.setAdapter(mAdapter);

		getStyleDetail();
	}

	/**
	 * 获取车型详情
	 */
	private void getStyleDetail() {
		showProgressHUD("", "vehicleStyleDetail");
		// A null bean class means no bean is built; uiSuccess reads msg.rjson.detail directly.
		netPost("vehicleStyleDetail", PackagePostData.vehicleStyleDetail(car.iD), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// This screen sends only one request, so every success is taken to be the style detail.
		parseDic(msg.rjson.detail);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	/**
	 * 解析数据
	 * 
	 * @param root 车型详情数据
	 */
	private void parseDic(JSONObject root) {
		// Clearing first keeps a repeated parse from appending a second copy of every row.
		mAdapter.getData().clear();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			PlistHandler handler = new PlistHandler();
			// The plist supplies each group's name, GroupID and field list, and so fixes their
			// order; the JSON supplies only the values.
			InputStream is = getResources().openRawResource(R.raw.newcarparam);
			parser.parse(is, handler);
			is.close();
			@SuppressWarnings("unchecked")
			ArrayList<Map<String,Object>>list = (ArrayList<Map<String, Object>>) handler.getArrayResult();
			// -1 marks groups not yet placed; the size branch below checks slot 0 for it to tell
			// whether a colour row was added.
			Arrays.fill(findLinesArr, -1);
			for (int i = 0; i < list.size(); i++) {
				Map<String,Object> map = list.get(i);
				String headString = (String) map.get("Name");
				String GroupID = (String) map.get("GroupID");
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> Fields = (ArrayList<Map<String, Object>>) map.get("Fields");
				// A non-numeric GroupID throws here and ends the whole parse in the outer catch;
				// rows from earlier groups stay, since each group is notified as it finishes.
				int headID = Integer.parseInt(GroupID);

				// Group 0 is the colour group: it becomes one row holding every colour, and only
				// when the JSON has at least one colour.
				if (headID == 0) {
					JSONArray CarColorList = root.getJSONArray("CarColorList");
					if (CarColorList.length() > 0) {
						findLinesArr[i]=0;
						VehilceStyleDetailAdapter.StyleDetailInfo info = mAdapter.new StyleDetailInfo();
						info.headID = headID;
						info.headtitle = headString;
						info.carcolors = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>();
						for (int j = 0; j < CarColorList.length(); j++) {
							JSONObject temp = CarColorList.getJSONObject(j);
							VehilceStyleDetailAdapter.Colorinfo cinfo = mAdapter.new Colorinfo();
							cinfo.ID = temp.getString("ID");
							cinfo.Name = temp.getString("Name");
							cinfo.RGB = temp.getString("RGB");
							cinfo.Url = temp.getString("Url");
							info.carcolors.add(cinfo);
						}

						mAdapter.getData().add(info);
					}
				}else if (headID == 1) {
					// If no colour row was added, the size row becomes row 0, and slot 0 is set to
					// 0 so the colour button still scrolls to the top. Otherwise the size row is
					// row 1.
					if (findLinesArr[0]==-1) {
						findLinesArr[0]=0;//如果头部title加在中间需要特殊处理
						findLinesArr[i]=0;
					}else {
						findLinesArr[i]=1;
					}
					// Each dimension has its own try, so a missing key only leaves that field
					// empty. Empty or missing values become the "nothing" string. Others get " mm"
					// added, so a length of 4500 shows as "4500 mm".
					VehilceStyleDetailAdapter.CarSizeInfo carInfo = mAdapter.new CarSizeInfo();
					try {
						carInfo.OutSet_Length = root.getString("OutSet_Length");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_Length = TextUtils.isEmpty(carInfo.OutSet_Length) ? getString(R.string.nothing) : carInfo.OutSet_Length + " mm";
					try {
						carInfo.OutSet_Height = root.getString("OutSet_Height");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_Height = TextUtils.isEmpty(carInfo.OutSet_Height) ? getString(R.string.nothing) : carInfo.OutSet_Height + " mm";
					try {
						carInfo.OutSet_Width = root.getString("OutSet_Width");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_Width = TextUtils.isEmpty(carInfo.OutSet_Width) ? getString(R.string.nothing) : carInfo.OutSet_Width + " mm";
					try {
						carInfo.OutSet_WheelBase = root.getString("OutSet_WheelBase");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_WheelBase = TextUtils.isEmpty(carInfo.OutSet_WheelBase) ? getString(R.string.nothing) : carInfo.OutSet_WheelBase + " mm";
					try {
						carInfo.OutSet_FrontTread = root.getString("OutSet_FrontTread");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_FrontTread = TextUtils.isEmpty(carInfo.OutSet_FrontTread) ? getString(R.string.nothing) : carInfo.OutSet_FrontTread + " mm";
					try {
						carInfo.OutSet_BackTread = root.getString("OutSet_BackTread");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_BackTread = TextUtils.isEmpty(carInfo.OutSet_BackTread) ? getString(R.string.nothing) : carInfo.OutSet_BackTread + " mm";
					try {
						carInfo.OutSet_NearCorner = root.getString("OutSet_NearCorner");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The two corner values are shown without a unit, unlike the other dimensions.
					carInfo.OutSet_NearCorner = TextUtils.isEmpty(carInfo.OutSet_NearCorner) ? getString(R.string.nothing) : carInfo.OutSet_NearCorner;
					try {
						carInfo.OutSet_AwayCorner = root.getString("OutSet_AwayCorner");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_AwayCorner = TextUtils.isEmpty(carInfo.OutSet_AwayCorner) ? getString(R.string.nothing) : carInfo.OutSet_AwayCorner;
					try {
						carInfo.OutSet_MinGapFromEarth = root.getString("OutSet_MinGapFromEarth");
					} catch (Exception e) {
						e.printStackTrace();
					}
					carInfo.OutSet_MinGapFromEarth = TextUtils.isEmpty(carInfo.OutSet_MinGapFromEarth) ? getString(R.string.nothing) : carInfo.OutSet_MinGapFromEarth
							+ " mm";

					// The whole size group is a single row carrying every dimension.
					VehilceStyleDetailAdapter.StyleDetailInfo info = mAdapter.new StyleDetailInfo();
					info.headID = headID;
					info.headtitle = headString;
					info.carSizesinfo = carInfo;

					mAdapter.getData().add(info);
				} else {
					// A field group starts where the previous group started plus that group's row
					// count. With colours at 0 and size at 1, group 2 starts at 1+1=2. If group 2
					// has 10 fields, group 3 starts at 2+10=12.
					findLinesArr[i]=findLinesArr[i-1]+lastFindLines;
					lastFindLines=Fields.size();
					for (int j = 0; j < Fields.size(); j++) {
						Map<String,Object> fieldmaps = Fields.get(j);

						VehilceStyleDetailAdapter.StyleDetailInfo info = mAdapter.new StyleDetailInfo();
						info.headID = headID;
						info.headtitle = headString;
						String key = (String) fieldmaps.get("Key");
						info.keytxt = (String) fieldmaps.get("Title");
						String Units = (String) fieldmaps.get("Units");
						String values = "";

						try {
							// Key may name several JSON fields separated by commas; their values
							// are joined with no separator. If any named field is missing,
							// getString throws, and the row keeps the text collected so far,
							// without its unit.
							String[] keys = key.split(",");
							if (keys.length > 0) {
								for (String tempkey : keys) {
									values += root.getString(tempkey);
								}
							} else {
								values = root.getString(key);
							}

							// The unit is added only when both the value and the unit are
							// non-empty, after two spaces.
							if (!TextUtils.isEmpty(values) && !TextUtils.isEmpty(Units)) {
								// For exhaust volume, the unit is left off when the raw value
								// contains "T".
								if ("Engine_ExhaustForFloat".equals(key)) {
									if (!root.getString(key).contains("T"))
										values = values + "  " + Units;
								} else {
									values = values + "  " + Units;
								}
								// The reference price row shows the car's own price instead of the
								// JSON value: the recommended price when there is no merchant
								// price, otherwise the merchant price under the dealer-price
								// title.
								if ("CarReferPrice".equals(key) ) {
									if (TextUtils.isEmpty(car.merchantPrice)) {
										values = car.reCommondPrice + "  " + Units;
									}else {
										info.keytxt=getString(R.string.dealerprice);
										values = car.merchantPrice + "  " + Units;
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Missing or empty values display as the "nothing" string rather than a
						// blank cell.
						values = TextUtils.isEmpty(values) ? getString(R.string.nothing) : values;
						info.valuetxt = values;
						mAdapter.getData().add(info);
					}
				}
				// Notifying after each group keeps the rows added so far on screen even if a later
				// group throws.
				mAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each onClick handler scrolls to the recorded start row of the plist group at a fixed index;
	 * this one uses group 0, the colour group.
	 */
	public void onClickBodyColor(View view) {
		mListview.setSelection(findLinesArr[0]);
	}

	public void onClickBodyStructure(View view) {
		mListview.setSelection(findLinesArr[4]);
	}

	public void onClickExternalConfiguration(View view) {
		mListview.setSelection(findLinesArr[8]);
	}

	public void onClickSecurityConfiguration(View view) {
		mListview.setSelection(findLinesArr[12]);
	}

	public void onClickBasicDimen(View view) {
		mListview.setSelection(findLinesArr[1]);
	}

	public void onClickInternalDimen(View view) {
		mListview.setSelection(findLinesArr[5]);
	}

	public void onClickInterior(View view) {
		mListview.setSelection(findLinesArr[9]);
	}

	public void onClickBasicInfo(View view) {
		mListview.setSelection(findLinesArr[2]);
	}

	public void onClickEngine(View view) {
		mListview.setSelection(findLinesArr[6]);
	}

	public void onClickAudioAir(View view) {
		mListview.setSelection(findLinesArr[10]);
	}

	public void onClickBasicPerformance(View view) {
		mListview.setSelection(findLinesArr[3]);
	}

	public void onClickChassisManipulation(View view) {
		mListview.setSelection(findLinesArr[7]);
	}

	public void onClickConvenienceFeatures(View view) {
		mListview.setSelection(findLinesArr[11]);
	}
}
