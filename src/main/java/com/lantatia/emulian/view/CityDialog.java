/*
 * Builds a bottom-anchored area picker of up to two columns: a TabLayout over a NoScrollViewPager
 * whose pages are ListViews, hosted in a Dialog created on the first show(). Area data comes from
 * AppCache at once when present and is then refreshed through AddressApi. Page 0 lists top-level
 * areas, and page 1 lists the children of the area at first_position. Picking in the last column
 * dismisses the dialog and passes the concatenated tab titles and the chosen areaid to
 * OnSelectCityListener. MAX_COLUMN is static, so its value is shared by every instance.
 */
package com.lantatia.emulian.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SelectListAdapter;
import com.lantatia.emulian.api.AddressApi;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择城市
 * 
 */
public class CityDialog extends LinearLayout {

	private Context mContext;
	private LoadingView loadingView;
	private TabLayout tabLayout;
	private NoScrollViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private ArrayList<String> tabs;
	private List<AreaInfo> mAreaList;
	private Dialog dialog;
	private OnSelectCityListener onSelectCityListener;
	/**
	 * Index in mAreaList of the top-level area whose children fill the second page; it is set only
	 * when that area has children.
	 */
	private int first_position;
	/**
	 * Column count of the current selection: 2 when the chosen top-level area has children, 1
	 * otherwise. It is also passed as the offscreen page limit.
	 */
	public static int MAX_COLUMN = 2;

	public CityDialog(Context context) {
		this(context, null);
	}

	public CityDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CityDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
		LayoutInflater.from(mContext).inflate(R.layout.dialog_city_address, this);
		loadingView = findViewById(R.id.loading_view);
		LinearLayout contentView = findViewById(R.id.city_layout);
		tabLayout = findViewById(R.id.tab_layout);
		mViewPager = findViewById(R.id.view_pager);
		findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		loadingView.setRetryListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		// The picker content takes half the screen height.
		contentView.getLayoutParams().height = heightPixels / 2;
		initData();
		initView();
	}

	private void initData() {
		mAreaList = AppCache.getReceiveAddressAreas();
		// Cached areas are shown at once; the network load below still runs to refresh them.
		if (mAreaList != null && mAreaList.size() > 0) {
			initView();
		} else {
			loadingView.loading();
		}

		AddressApi.loadAreas(mContext, new ApiClient.Callback() {
			@Override
			public void onSuccess(String data) throws JSONException {
				List<AreaInfo> list = GsonProvider.getGson().fromJson(data, new TypeToken<List<AreaInfo>>() {
				}.getType());
				if (list != null && list.size() > 0) {
					AppCache.setReceiveAddressAreas(list);
					// Refilling the existing list in place keeps page 0's adapter, which holds
					// this same list reference, in step with the new data.
					if (mAreaList != null) {
						mAreaList.clear();
						mAreaList.addAll(list);
					} else {
						mAreaList = list;
						initView();
						loadingView.hide();
					}
					mPagerAdapter.notifyDataSetChanged();
				}
				// Only an empty result with nothing already shown counts as a network error.
				if (ListUtils.isEmpty(list) && ListUtils.isEmpty(mAreaList)) {
					loadingView.netErr();
				}
			}

			@Override
			public void onFail(String msg) {
				if (ListUtils.isEmpty(mAreaList))
					loadingView.netErr();
			}
		});

	}

	private void initDialog() {
		dialog = new Dialog(mContext, R.style.CityDialog);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		// A full-width window sized to its content and anchored at the bottom.
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(wl);
		// The view itself becomes the dialog content, so show() builds the dialog once and reuses
		// it afterwards.
		dialog.setContentView(this);
	}

	private void initView() {
		tabs = new ArrayList<String>();
		// Starts with a single placeholder tab, so the pager shows one page until a top-level area
		// is picked.
		tabs.add("请选择");
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOffscreenPageLimit(MAX_COLUMN);
		tabLayout.setupWithViewPager(mViewPager);
	}

	private void refreshList(int position) {
		// Takes the pager child at that index, refills its adapter in place with the children of
		// first_position, and scrolls it to the top. A page that does not exist yet is skipped.
		ListView listView = (ListView) mViewPager.getChildAt(position);
		if (listView != null) {
			((SelectListAdapter) listView.getAdapter()).updateItems(mAreaList.get(first_position).arrchild);
			listView.setSelection(0);
		}
	}

	public void setOnSelectCityListener(OnSelectCityListener onSelectCityListener) {
		this.onSelectCityListener = onSelectCityListener;
	}

	public void show() {
		if (dialog == null)
			initDialog();
		dialog.show();
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default keeps existing pages through notifyDataSetChanged, which is why
			// refreshList updates a list in place instead of the page being rebuilt.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup vg, final int pager_position) {
			ListView listView = new ListView(mContext);
			mViewPager.setTag(pager_position);
			final List<AreaInfo> mList;
			if (pager_position == 0) {
				// Shares the mAreaList reference, so the in-place refresh in initData reaches this
				// page.
				mList = mAreaList;
			} else {
				// Later pages list a copy of the children of the area chosen in the first column, as
				// refreshList refills this list in place.
				mList = new ArrayList<AreaInfo>(mAreaList.get(first_position).arrchild);
			}
			final SelectListAdapter mAdapter = new SelectListAdapter<AreaInfo>(mContext, mList, "left", false);
			listView.setAdapter(mAdapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setDivider(null);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A top-level area without children makes the first column the last one.
					if (pager_position == 0) {
						List<AreaInfo> arrchild = mAreaList.get(position).arrchild;
						if (arrchild != null && arrchild.size() > 0) {
							first_position = position;
							MAX_COLUMN = 2;
						} else {
							MAX_COLUMN = 1;
						}
					}
					mAdapter.setSelectedPosition(position);
					// Last column reached, so titles are finalised and the result delivered. With
					// top-level tab A and child B, the listener gets "AB" and B's areaid.
					if (pager_position == MAX_COLUMN - 1) {
						for (int i = pager_position + 1; i < getCount(); i++) {
							tabs.remove(i);
						}
						tabs.set(MAX_COLUMN - 1, mList.get(position).areaname);
						notifyDataSetChanged();
						dialog.dismiss();
						if (onSelectCityListener != null) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < MAX_COLUMN; i++) {
								sb.append(tabs.get(i));
							}
							onSelectCityListener.selectCity(sb.toString(), mList.get(position).areaid);
						}
					} else {
						// Otherwise the picker advances: it fills the next list, names this tab
						// after the pick, adds or resets the next tab to the placeholder, trims
						// later tabs, and moves to that page.
						refreshList(pager_position + 1);
						if (pager_position == getCount() - 1)
							tabs.add("请选择");
						tabs.set(pager_position, mList.get(position).areaname);
						tabs.set(pager_position + 1, "请选择");

						for (int i = pager_position + 2; i < getCount(); i++) {
							tabs.remove(i);
						}
						notifyDataSetChanged();
						mViewPager.setCurrentItem(pager_position + 1);
					}
				}
			});
			vg.addView(listView);
			return listView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position);
		}
	}

	/**
	 * 城市选中回调接口
	 */
	public interface OnSelectCityListener {
		void selectCity(String name, int cityId);
	}
}
