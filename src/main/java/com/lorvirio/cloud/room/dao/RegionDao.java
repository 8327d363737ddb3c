/*
 * Room DAO for regions: bulk insert, a list of regions of one type whose country, province or city
 * code equals a given code, and a lookup of one region by its own code.
 */
package com.lorvirio.cloud.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lorvirio.cloud.room.entity.Region;

import java.util.List;

/**
 * 行政区 Dao
 */
@Dao
public interface RegionDao {

    @Insert
    void insertAll(Region... regions);

    @Query("SELECT * FROM Region WHERE type = :type AND (countryCode = :code OR provinceCode = :code OR cityCode = :code)")
    List<Region> getRegionList(String type, String code);

    @Query("SELECT * FROM Region WHERE code = :code")
    Region getRegionByCode(String code);
}
