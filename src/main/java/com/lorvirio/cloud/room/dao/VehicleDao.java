package com.lorvirio.cloud.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorvirio.cloud.room.entity.Vehicle;

import java.util.List;

import io.reactivex.Single;

/**
 * Vehicle Dao
 */
@Dao
public interface VehicleDao {

    /**
     * One-shot query, run on the thread that subscribes.
     */
    @Query("SELECT * FROM Vehicle")
    Single<List<Vehicle>> query();

    /**
     * Blocking, so call it off the main thread; Room refuses main-thread queries unless allowed.
     */
    @Query("SELECT * FROM Vehicle")
    List<Vehicle> queryList();

    /**
     * A vehicle with the same ccu id replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVehicle(Vehicle vehicle);

    /**
     * Matches on ccu_id only; the other fields of the argument are ignored.
     */
    @Delete
    void delete(Vehicle vehicle);
}
