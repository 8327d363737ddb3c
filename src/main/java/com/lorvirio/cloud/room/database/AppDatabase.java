/*
 * Declares the Room database over four entities at schema version 1 and hands out one process-wide
 * instance, built lazily with double-checked locking. Room generates the implementation of each
 * abstract DAO getter.
 */
package com.lorvirio.cloud.room.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorvirio.cloud.room.dao.AccessTokenDao;
import com.lorvirio.cloud.room.dao.BicycleDao;
import com.lorvirio.cloud.room.dao.RegionDao;
import com.lorvirio.cloud.room.dao.VehicleDao;
import com.lorvirio.cloud.room.entity.AccessToken;
import com.lorvirio.cloud.room.entity.Bicycle;
import com.lorvirio.cloud.room.entity.Region;
import com.lorvirio.cloud.room.entity.Vehicle;

/**
 * 本地数据库，全局单例；查询在调用线程（多为主线程）执行
 */
@Database(entities = {AccessToken.class, Bicycle.class, Region.class, Vehicle.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "app_database";
    // volatile, so a thread that reads a non-null value also sees the fully built database.
    private static volatile AppDatabase instance;

    public abstract AccessTokenDao accessTokenDao();

    public abstract BicycleDao bicycleDao();

    public abstract RegionDao regionDao();

    public abstract VehicleDao vehicleDao();

    /**
     * Once built, the same instance is returned and the context is not read again.
     */
    public static AppDatabase getInstance(Context context) {
        // The unlocked first check keeps every call after the first cheap.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                // Rechecked under the lock, so two threads that both pass the first check still
                // build only one database.
                if (instance == null) {
                    // The application context is taken, so the singleton does not hold on to an
                    // activity passed in.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
