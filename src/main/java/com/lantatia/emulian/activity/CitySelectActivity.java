/*
 * Three-step address picker backed by a local SQLite database opened through CityDBManager. It
 * lists provinces, then the cities whose pcode equals the chosen province's code, then the
 * districts of the chosen city. Each tap appends the name to the address label and moves one level
 * deeper. A district tap returns the joined text as "result", with the province as "state" and the
 * city as "city", under RESULT_OK. The cities list is shared with the adapter and is cleared and
 * refilled on each load.
 */
package com.lantatia.emulian.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.CityAdapter;
import com.lantatia.emulian.bean.City;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.CityDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */
public class CitySelectActivity extends BaseActivity {
    private static final int LEVEL_PROVINCE = 1;        // 省级
    private static final int LEVEL_CITY = 2;            // 市级
    private static final int LEVEL_DISTRICT = 3;        // 区级

    private CityDBManager dbManager;
    private SQLiteDatabase database;

    private TextView addressTextView;
    private ListView listView;
    private CityAdapter cityAdapter;
    private List<City> cities;

    /**
     * Starts at the province level and only moves forward, one level per tap.
     */
    private int level = LEVEL_PROVINCE;
    private String selectedProvince;
    private String selectedCity;

    /**
     * Opens the database for this call and closes it at the end; pcode is ignored for the province
     * query.
     */
    private void loadCities(int level, String pcode) {
        dbManager = new CityDBManager(mContext);
        dbManager.openDatabase();
        database = dbManager.getDatabase();
        cities.clear();

        try {
            String sql = "";
            String[] args = null;
            switch (level) {
                case LEVEL_PROVINCE:
                    sql = "select * from province";
                    break;
                case LEVEL_CITY:
                    sql = "select * from city where pcode=?";
                    args = new String[]{pcode};
                    break;
                case LEVEL_DISTRICT:
                    sql = "select * from district where pcode=?";
                    args = new String[]{pcode};
                    break;
            }
            // args stays null for the province query, which has no placeholder.
            Cursor cursor = database.rawQuery(sql, args);
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 2 holds the name as GBK-encoded bytes, decoded and trimmed; the code
                    // is read by column name.
                    byte[] nameBytes = cursor.getBlob(2);
                    City city = new City();
                    city.setName(new String(nameBytes, "gbk").trim());
                    city.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    cities.add(city);
                    cursor.moveToNext();
                }
            } finally {
                // Runs even if decoding fails, so the cursor is closed before the outer catch
                // handles the error.
                cursor.close();
            }
            cityAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            toast("未知错误");
            finish();
        }

        dbManager.closeDatabase();
        database.close();
    }

    @Override
    protected void findViews() {
        addressTextView = (TextView) findViewById(R.id.addr_tv);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        cities = new ArrayList<>();
        cityAdapter = new CityAdapter(mContext, cities);
        listView.setAdapter(cityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names are appended with no separator; e.g. taps on "A", "B" and "C" give "ABC".
                addressTextView.setText(addressTextView.getText() + cities.get(position).getName());
                switch (level) {
                    case LEVEL_PROVINCE:
                        selectedProvince = cities.get(position).getName();
                        // The level changes before loading, so the next tap is handled at the new
                        // level.
                        CitySelectActivity.this.level = LEVEL_CITY;
                        loadCities(LEVEL_CITY, cities.get(position).getCode());
                        break;
                    case LEVEL_CITY:
                        selectedCity = cities.get(position).getName();
                        CitySelectActivity.this.level = LEVEL_DISTRICT;
                        loadCities(LEVEL_DISTRICT, cities.get(position).getCode());
                        break;
                    case LEVEL_DISTRICT:
                        Intent intent = new Intent();
                        // The full label text, province plus city plus district, is returned as
                        // the result.
                        intent.putExtra("result", addressTextView.getText());
                        intent.putExtra("state", selectedProvince);
                        intent.putExtra("city", selectedCity);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });

        // First load of the province list; the empty pcode is not used at this level.
        loadCities(level, "");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_city_select);
    }

    @Override
    protected void initViews() {

    }
}
