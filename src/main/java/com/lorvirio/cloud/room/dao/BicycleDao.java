/*
 * Room DAO for the Bicycle table, whose only column is bicycleId: list all rows, fetch one by id,
 * and insert or delete single entities.
 */
package com.lorvirio.cloud.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lorvirio.cloud.room.entity.Bicycle;

import java.util.List;

/**
 * 车辆 Dao
 */
@Dao
public interface BicycleDao {
    @Query("SELECT * FROM Bicycle")
    List<Bicycle> findAll();

    @Query("SELECT * FROM Bicycle WHERE bicycleId = :bicycle") //根据车辆ID查询
    Bicycle findBicycle(String bicycle);

    @Insert //添加
    void insert(Bicycle bicycle);

    @Delete //删除
    void delete(Bicycle bicycle);
}
