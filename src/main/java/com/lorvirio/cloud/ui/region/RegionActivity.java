/*
 * Lets the user pick a province, then a city, then a district, and returns the chosen region's
 * code as the activity result. Each level lists the children of the region chosen one level up,
 * read from the Room table or else fetched from the API and written back to the table. A region
 * chosen earlier, passed in by code, checks its province, its city and itself as each level is
 * shown. Callers open the screen with skip and read the result with obtainResult, which turns the
 * code back into a Region from the table or the API.
 */
package com.lorvirio.cloud.ui.region;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.dao.RegionDao;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.room.entity.Region;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxTool;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行政区：省、市、区逐级选择，区域数据先查本地缓存，没有再请求接口并写入缓存
 */
@SuppressLint("CheckResult")
public class RegionActivity extends ActivityAdapterBase {
    public static final String EXTRA_CODE = "region_code";
    /**
     * 顶级（国家）编码，省份的 countryCode
     */
    public static final String COUNTRY_CODE = "100000";
    /**
     * Level i lists regions of TYPES[i] whose parent is the region chosen at level i - 1.
     */
    private static final String[] TYPES = {"province", "city", "district"};

    private ListView lvRegion;
    private RegionDao regionDao;
    private Region current;
    /**
     * Kept parallel to the adapter rows: entry i is the region whose name is row i, so a clicked
     * position maps back to its region.
     */
    private final List<Region> regions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * 打开选择页面，code 为当前已选的区域编码（可为空）
     */
    public static void skip(String code, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CODE, code);
        RxActivityTool.skipActivityForResult(RxActivityTool.currentActivity(), RegionActivity.class, bundle, requestCode);
    }

    /**
     * 读取选择结果
     */
    public static Observable<Region> obtainResult(Intent data) {
        String code = data.getStringExtra(EXTRA_CODE);
        // The table is read on the calling thread before anything subscribes; the API is asked
        // only when the code has no cached row.
        Region region = AppDatabase.getInstance(RxTool.getContext()).regionDao().getRegionByCode(code);
        if (region != null) {
            return Observable.just(region);
        }
        return DaLinkAppApis.getRegionByCode(code).map(ApiResult::getData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        initBackButton(R.id.rxTitle, "选择地区");
        lvRegion = findViewById(R.id.lv_region);

        regionDao = AppDatabase.getInstance(this).regionDao();
        String code = getIntent().getStringExtra(EXTRA_CODE);
        // Without a matching cached row, current stays null and no row is pre-checked.
        current = code == null ? null : regionDao.getRegionByCode(code);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        lvRegion.setAdapter(adapter);
        lvRegion.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvRegion.setOnItemClickListener((parent, view, position, id) -> choose(regions.get(position)));
        showLevel(0, COUNTRY_CODE, null);
    }

    private void choose(Region region) {
        // indexOf returns TYPES.length for an unknown type, so level becomes 4 and that region is
        // returned at once. A district gives 2 + 1 = 3, which also ends the choice.
        int level = indexOf(region.type) + 1;
        if (level >= TYPES.length) {
            finishWith(region);
        } else {
            showLevel(level, region.code, region);
        }
    }

    /**
     * A region without children at the next level is itself the result.
     */
    private void showLevel(int level, String parentCode, Region parent) {
        loadRegions(TYPES[level], parentCode).subscribe(list -> {
            // At the province level parent is null, so an empty list is shown rather than
            // finishing.
            if (list.isEmpty() && parent != null) {
                finishWith(parent);
                return;
            }
            regions.clear();
            regions.addAll(list);
            adapter.clear();
            lvRegion.clearChoices();
            for (int i = 0; i < list.size(); i++) {
                adapter.add(list.get(i).name);
                // For a current district with province P and city C, the province list checks P,
                // the city list checks C and the district list checks the district itself.
                if (current != null && isOnPath(list.get(i))) {
                    lvRegion.setItemChecked(i, true);
                }
            }
        });
    }

    private boolean isOnPath(Region region) {
        return region.code.equals(current.code) || region.code.equals(current.provinceCode) || region.code.equals(current.cityCode);
    }

    private Observable<List<Region>> loadRegions(String type, String parentCode) {
        List<Region> cached = regionDao.getRegionList(type, parentCode);
        // An empty cached list counts as a miss, so a parent with no children goes to the API on
        // every visit.
        if (!cached.isEmpty()) {
            return Observable.just(cached);
        }
        // The fetched list is stored before it reaches showLevel, so the next visit to this parent
        // reads from the table.
        return DaLinkAppApis.getRegionList(type, parentCode)
                .map(ApiResult::getData)
                .doOnNext(list -> regionDao.insertAll(list.toArray(new Region[0])));
    }

    private void finishWith(Region region) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CODE, region.code);
        setResult(RESULT_OK, intent);
        RxActivityTool.finishActivity(this);
    }

    private static int indexOf(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        return TYPES.length;
    }
}
