/*
 * Room DAO for stored tokens: reads every row, looks one up by its token string, and inserts or
 * deletes single entities through the generated implementation.
 */
package com.lorvirio.cloud.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lorvirio.cloud.room.entity.AccessToken;

import java.util.List;

/**
 * AccessToken Dao
 */
@Dao
public interface AccessTokenDao {

    @Query("SELECT * FROM AccessToken")
    List<AccessToken> findAll();

    @Query("SELECT * FROM AccessToken WHERE token = :token") //根据token查询
    AccessToken findByToken(String token);

    @Insert //添加
    void insert(AccessToken accessToken);

    @Delete //删除
    void delete(AccessToken accessToken);
}
